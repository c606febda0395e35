/*
 * Lists US states and territories, Canadian provinces and territories, and Mexican states. Each
 * constant carries a display name, a two-letter code and its country. A constant's name and its
 * stateCode usually match, but the Mexican constants are prefixed MEX_ while their stateCode is
 * the bare two letters. Codes are not unique across countries, so a code alone does not always
 * identify one constant. Parsing from text goes through the String extension toRStateCountry.
 * hasIntrastateRules is a fixed membership test over a subset of US constants.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.util.toRStateCountry

/**
 * stateCode is the short code shown to users. country groups the constants. Neither field is
 * checked for uniqueness.
 */
enum class RStateCountry(val stateName: String, val stateCode: String, val country: RCountry) {
  AL("Alabama", "AL", RCountry.USA),
  AK("Alaska", "AK", RCountry.USA),
  AZ("Arizona", "AZ", RCountry.USA),
  AR("Arkansas", "AR", RCountry.USA),
  CA("California", "CA", RCountry.USA),
  CO("Colorado", "CO", RCountry.USA),
  CT("Connecticut", "CT", RCountry.USA),
  DE("Delaware", "DE", RCountry.USA),
  FL("Florida", "FL", RCountry.USA),
  GA("Georgia", "GA", RCountry.USA),
  HI("Hawaii", "HI", RCountry.USA),
  ID("Idaho", "ID", RCountry.USA),
  IL("Illinois", "IL", RCountry.USA),
  IN("Indiana", "IN", RCountry.USA),
  IA("Iowa", "IA", RCountry.USA),
  KS("Kansas", "KS", RCountry.USA),
  KY("Kentucky", "KY", RCountry.USA),
  LA("Louisiana", "LA", RCountry.USA),
  ME("Maine", "ME", RCountry.USA),
  MD("Maryland", "MD", RCountry.USA),
  MA("Massachusetts", "MA", RCountry.USA),
  MI("Michigan", "MI", RCountry.USA),
  MN("Minnesota", "MN", RCountry.USA),
  MS("Mississippi", "MS", RCountry.USA),
  MO("Missouri", "MO", RCountry.USA),
  MT("Montana", "MT", RCountry.USA),
  NE("Nebraska", "NE", RCountry.USA),
  NV("Nevada", "NV", RCountry.USA),
  NH("New Hampshire", "NH", RCountry.USA),
  NJ("New Jersey", "NJ", RCountry.USA),
  NM("New Mexico", "NM", RCountry.USA),
  NY("New York", "NY", RCountry.USA),
  NC("North Carolina", "NC", RCountry.USA),
  ND("North Dakota", "ND", RCountry.USA),
  OH("Ohio", "OH", RCountry.USA),
  OK("Oklahoma", "OK", RCountry.USA),
  OR("Oregon", "OR", RCountry.USA),
  PA("Pennsylvania", "PA", RCountry.USA),
  RI("Rhode Island", "RI", RCountry.USA),
  SC("South Carolina", "SC", RCountry.USA),
  SD("South Dakota", "SD", RCountry.USA),
  TN("Tennessee", "TN", RCountry.USA),
  TX("Texas", "TX", RCountry.USA),
  UT("Utah", "UT", RCountry.USA),
  VT("Vermont", "VT", RCountry.USA),
  VA("Virginia", "VA", RCountry.USA),
  WA("Washington", "WA", RCountry.USA),
  WV("West Virginia", "WV", RCountry.USA),
  WI("Wisconsin", "WI", RCountry.USA),
  WY("Wyoming", "WY", RCountry.USA),
  /**
   * These territories and DC belong to RCountry.USA like the states above, so any per-country
   * logic treats them the same way.
   */
  AS("American Samoa", "AS", RCountry.USA),
  DC("District of Columbia", "DC", RCountry.USA),
  GU("Guam", "GU", RCountry.USA),
  MP("Commonwealth of the Northern Mariana Islands", "MP", RCountry.USA),
  PR("Puerto Rico", "PR", RCountry.USA),
  VI("United States Virgin Islands", "VI", RCountry.USA),

  /**
   * The Canadian block is tagged RCountry.Canada, and each constant name equals its stateCode.
   */
  AB("Alberta", "AB", RCountry.Canada),
  BC("British Columbia", "BC", RCountry.Canada),
  MB("Manitoba", "MB", RCountry.Canada),
  NB("New Brunswick", "NB", RCountry.Canada),
  NL("Newfoundland and Labrador", "NL", RCountry.Canada),
  NS("Nova Scotia", "NS", RCountry.Canada),
  ON("Ontario", "ON", RCountry.Canada),
  PE("Prince Edward Island", "PE", RCountry.Canada),
  QC("Quebec", "QC", RCountry.Canada),
  SK("Saskatchewan", "SK", RCountry.Canada),
  CK("Canuck", "CK", RCountry.Canada),
  NU("Nunavut", "NU", RCountry.Canada),
  YT("Yukon", "YT", RCountry.Canada),
  NT("Northwest Territories", "NT", RCountry.Canada),

  /**
   * For Mexican constants, valueOf needs the MEX_ name, but stateCode holds only the two-letter
   * suffix. Lookups by name and lookups by code therefore take different strings.
   */
  MEX_AG("Aguascalientes", "AG", RCountry.Mexico),
  MEX_BN("Baja California Norte", "BN", RCountry.Mexico),
  MEX_BS("Baja California Sur", "BS", RCountry.Mexico),
  MEX_CH("Coahuila", "CH", RCountry.Mexico),
  MEX_CI("Chihuahua", "CI", RCountry.Mexico),
  MEX_CL("Colima", "CL", RCountry.Mexico),
  MEX_CP("Campeche", "CP", RCountry.Mexico),
  MEX_CS("Chiapas", "CS", RCountry.Mexico),
  MEX_DF("District of Federal", "DF", RCountry.Mexico),
  MEX_DG("Durango", "DG", RCountry.Mexico),
  MEX_GE("Guerrero", "GE", RCountry.Mexico),
  MEX_GJ("Guanajuato", "GJ", RCountry.Mexico),
  MEX_HD("Hidalgo", "HD", RCountry.Mexico),
  MEX_JA("Jalisco", "JA", RCountry.Mexico),
  MEX_MC("Michoacan", "MC", RCountry.Mexico),
  MEX_MR("Morelos", "MR", RCountry.Mexico),
  MEX_MX("Mexico", "MX", RCountry.Mexico),
  MEX_NA("Nayarit", "NA", RCountry.Mexico),
  /**
   * Shares the stateCode "NL" with the Canadian constant NL, so any lookup keyed on stateCode
   * alone can match either one.
   */
  MEX_NL("Nuevo Leon", "NL", RCountry.Mexico),
  MEX_OA("Oaxaca", "OA", RCountry.Mexico),
  MEX_PU("Puebla", "PU", RCountry.Mexico),
  MEX_QE("Queretaro", "QE", RCountry.Mexico),
  MEX_QI("Quinatana", "QI", RCountry.Mexico),
  MEX_SI("Sinalao", "SI", RCountry.Mexico),
  MEX_SL("San Luis Potosi", "SL", RCountry.Mexico),
  MEX_SO("Sonora", "SO", RCountry.Mexico),
  MEX_TA("Tamaulipas", "TA", RCountry.Mexico),
  MEX_TB("Tabasco", "TB", RCountry.Mexico),
  MEX_TL("Tlaxcala", "TL", RCountry.Mexico),
  MEX_VC("Veracruz", "VC", RCountry.Mexico),
  MEX_YU("Yucatan", "YU", RCountry.Mexico),
  MEX_ZA("Zacatecas", "ZA", RCountry.Mexico),
  ;
  
  /**
   * Returns true for exactly the 19 US constants listed. Every other constant, including all US
   * territories, DC and every Canadian and Mexican entry, returns false. To add a jurisdiction,
   * extend this list.
   */
  fun hasIntrastateRules(): Boolean {
    return when (this) {
      CA, NY, MD, FL, NH, NC, VT, TN, MI, IL, VA, PA, SC, MN, MA, TX, WI, AL, ND -> true
      else -> false
    }
  }
  
  companion object {
    /**
     * A null jurisdiction returns null straight away without calling the extension. A non-null
     * string is passed to toRStateCountry, and its result, null or not, is returned as is.
     */
    fun from(jurisdiction: String?) = if (jurisdiction == null) {
      null
    } else {
      jurisdiction.toRStateCountry()
    }
  }
  
}

/*
 * Lists the duty cycles a driver can be placed on. Each cycle carries a short label, a display
 * description and the country whose rules it falls under. The entries are grouped by country:
 * United States federal and state cycles, Canadian south and north cycles plus two provincial
 * ones, and a single Mexico cycle. Most names give an hour limit and a day span, so US70hr8days
 * reads as 70 hours over 8 days.
 */
package com.solnonia.hosrules.model

/**
 * label is the compact code, desc is the text shown to people, and country ties the cycle to one
 * jurisdiction.
 */
enum class RCycle(val label: String, val desc: String, val country: RCountry) {
    // USA
    US60hr7days("US60hr7days", "US 60hr7days", RCountry.USA),
    US70hr8days("US70hr8days", "US 70hr8days", RCountry.USA),
    /**
     * In state cycles, the label begins with the state's two-letter postal code, while the enum
     * name spells the state out in full.
     */
    Alaska70hr7days("AK70hr7days", "Alaska 70hr7days", RCountry.USA),
    Alaska80hr8days("AK80hr8days", "Alaska 80hr8days", RCountry.USA),
    Alabama60hr7days("AL60hr7days", "Alabama 60hr7days", RCountry.USA),
    Alabama70hr8days("AL70hr8days", "Alabama 70hr8days", RCountry.USA),
    California80hr8days("CA80hr8days", "California 80hr8days", RCountry.USA),
    /**
     * Unlike its neighbours, this desc leaves out the hour figure and names the cycle as
     * agricultural instead.
     */
    California112hr8days("CA112hr8days", "California 8days Agricultural", RCountry.USA),
    Florida70hr7days("FL70hr7days", "Florida 70hr7days", RCountry.USA),
    Florida80hr8days("FL80hr8days", "Florida 80hr8days", RCountry.USA),
    Illinois60hr7days("IL60hr7days", "Illinois 60hr7days", RCountry.USA),
    Illinois70hr8days("IL70hr8days", "Illinois 70hr8days", RCountry.USA),
    Maryland70hr7days("MD70hr7days", "Maryland 70hr7days", RCountry.USA),
    Maryland80hr8days("MD80hr8days", "Maryland 80hr8days", RCountry.USA),
    Massachusetts60hr7days("MA60hr7days", "Massachusetts 60hr7days", RCountry.USA),
    Massachusetts70hr8days("MA70hr8days", "Massachusetts 70hr8days", RCountry.USA),
    Michigan60hr7days("MI60hr7days", "Michigan 60hr7days", RCountry.USA),
    Michigan70hr8days("MI70hr8days", "Michigan 70hr8days", RCountry.USA),
    Minnesota60hr7days("MN60hr7days", "Minnesota 60hr7days", RCountry.USA),
    Minnesota70hr8days("MN70hr8days", "Minnesota 70hr8days", RCountry.USA),
    NewHampshire60hr7days("NH60hr7days", "New Hampshire 60hr7days", RCountry.USA),
    NewHampshire70hr8days("NH70hr8days", "New Hampshire 70hr8days", RCountry.USA),
    NewYork60hr7days("NY60hr7days", "New York 60hr7days", RCountry.USA),
    NewYork70hr8days("NY70hr8days", "New York 70hr8days", RCountry.USA),
    NorthCarolina70hr7days("NC70hr7days", "North Carolina 70hr7days", RCountry.USA),
    NorthCarolina80hr8days("NC80hr8days", "North Carolina 80hr8days", RCountry.USA),
    NorthDakota70hr7days("ND70hr7days", "North Dakota 70hr7days", RCountry.USA),
    Pennsylvania60hr7days("PA60hr7days", "Pennsylvania 60hr7days", RCountry.USA),
    Pennsylvania70hr8days("PA70hr8days", "Pennsylvania 70hr8days", RCountry.USA),
    SouthCarolina70hr7days("SC70hr7days", "SouthCarolina 70hr7days", RCountry.USA),
    SouthCarolina80hr8days("SC80hr8days", "SouthCarolina 80hr8days", RCountry.USA),
    Tennessee60hr7days("TN60hr7days", "Tennessee 60hr7days", RCountry.USA),
    Tennessee70hr8days("TN70hr8days", "Tennessee 70hr8days", RCountry.USA),
    Texas70hr7days("TX70hr7days", "Texas 70hr7days", RCountry.USA),
    Vermont60hr7days("VT60hr7days", "Vermont 60hr7days", RCountry.USA),
    Vermont70hr8days("VT70hr8days", "Vermont 70hr8days", RCountry.USA),
    Virginia70hr7days("VA70hr7days", "Virginia 70hr7days", RCountry.USA),
    Virginia80hr8days("VA80hr8days", "Virginia 80hr8days", RCountry.USA),
    Wisconsin70hr7days("WI70hr7days", "Wisconsin 70hr7days", RCountry.USA),
    Wisconsin80hr8days("WI80hr8days", "Wisconsin 80hr8days", RCountry.USA),

    // Canada
    Can70hr7daysSouth("CanS70hr7days", "Canada 70hr7days South (Cycle 1)", RCountry.Canada),
    /**
     * The CanS and CanN label prefixes keep the south and north variants apart even when their
     * hours and days match, as with the two 120-hour cycles.
     */
    Can120hr14daysSouth("CanS120hr14days", "Canada 120hr14days South (Cycle 2)", RCountry.Canada),
    Can80hr7daysNorth("CanN80hr7days", "Canada 80hr7days North (Cycle 1)", RCountry.Canada),
    Can120hr14daysNorth("CanN120hr14days", "Canada 120hr14days North (Cycle 2)", RCountry.Canada),
    /**
     * The Alberta and BritishColumbia entries carry no hour or day figure in their names or
     * labels.
     */
    Alberta("Alberta", "Alberta Province", RCountry.Canada),
    /**
     * This label contains spaces and is identical to its desc, unlike the compact codes of every
     * other entry.
     */
    BritishColumbia("British Columbia Logging", "British Columbia Logging", RCountry.Canada),

    // Mexico
    Mexico("Mexico", "Mexico", RCountry.Mexico);


    /**
     * This empty companion object lets extension functions be declared on RCycle.Companion and
     * then called as RCycle.name().
     */
    companion object
}

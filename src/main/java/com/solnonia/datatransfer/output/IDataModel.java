package com.solnonia.datatransfer.output;

import com.solnonia.hos.model.IAsset;
import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos.model.IUser;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.LocalTime;
import com.solnonia.hosrules.time.TimeZone;

import java.util.List;
import java.util.Set;

/**
 * Read-only view of everything an output file needs about the carrier, driver, vehicle and ELD.
 * Implementations supply values; this interface defines no ordering or null rules for them.
 */
public interface IDataModel {
  String getCarrierName();
  
  String getCarrierUsDotNumber();
  
  String getCmvUnitNumber();
  
  String getCmvVin();
  
  DateTime getCurrentDateTime();
  
  String getDriverFirstName();
  
  String getDriverLastName();
  
  String getDriverSuffix();
  
  String getDriverLicenseIssuingState();
  
  String getDriverLicenseNumber();
  
  List<IDriverHistory> getDriverHistoryList();
  
  String getDriverUsername();
  
  String getEldAuthenticationValue();
  
  String getEldId();
  
  String getEldRegistrationId();
  
  String getFileComment();
  
  String getMultiDayBasisUsed();
  
  String getNineDigitFileNameSuffix();
  
  String getShippingDocNumber();
  
  /**
   * Combined with getTimezone to decide where each day begins when splitting records.
   */
  LocalTime getStartTimeOfDay();
  
  TimeZone getTimezone();
  
  List<String> getTrailerNumbers();
  
  List<IDriverHistory> getUnidentifiedDriverHistoryList();
  
  List<IUser> getUsers();
  
  Set<IAsset> getVehicles();
  
  boolean isExemptDriverConfig();
}

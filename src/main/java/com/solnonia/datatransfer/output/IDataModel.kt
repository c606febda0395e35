package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone

/**
 * Read-only view of everything an output file needs about the carrier, driver, vehicle and ELD.
 * Implementations supply values; this interface defines no ordering for them, and the nullable
 * ones may be absent.
 */
interface IDataModel {
  val carrierName: String?

  val carrierUsDotNumber: String?

  val cmvUnitNumber: String?

  val cmvVin: String?

  val currentDateTime: DateTime

  val driverFirstName: String?

  val driverLastName: String

  val driverSuffix: String

  val driverLicenseIssuingState: String?

  val driverLicenseNumber: String

  /**
   * The generator lists events in this order and takes the last element as the latest record.
   */
  val driverHistoryList: List<IDriverHistory>

  /**
   * Null gives an empty field in the header.
   */
  val driverUsername: String?

  val eldAuthenticationValue: String?

  val eldId: String?

  val eldRegistrationId: String?

  val fileComment: String?

  val multiDayBasisUsed: String?

  val nineDigitFileNameSuffix: String?

  val shippingDocNumber: String?

  /**
   * Combined with timezone to decide where each day begins when splitting records.
   */
  val startTimeOfDay: LocalTime

  /**
   * Its getOffset result is treated as milliseconds.
   */
  val timezone: TimeZone

  /**
   * Joined with spaces into one field; an empty list gives an empty field.
   */
  val trailerNumbers: List<String>

  val unidentifiedDriverHistoryList: List<IDriverHistory>

  /**
   * A user's position plus one is the order number written on their events.
   */
  val users: List<IUser>

  /** The day's co-driver, if the driver has one. */
  val coDriver: IUser?

  val vehicles: Set<IAsset>

  /**
   * Formatted into the header's exempt driver field.
   */
  val isExemptDriverConfig: Boolean
}

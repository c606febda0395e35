/*
 * Bundles, as one immutable value object, the carrier, driver, vehicle, ELD and event-history
 * values that IDataModel exposes, plus a few extra vehicle and address values.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone

/**
 * Four properties are not overrides: current odometer, current engine hours, home terminal address
 * and principal place of business. Code typed only as IDataModel cannot see them. Being a data
 * class, it gets structural equality and copy. Nullable fields such as coDriver,
 * nineDigitFileNameSuffix and carrierUsDotNumber may be absent.
 */
data class CanDataModel(
    override val carrierName: String,
    override val cmvUnitNumber: String,
    override val cmvVin: String,
    override val currentDateTime: DateTime,
    override val driverFirstName: String,
    override val driverHistoryList: List<IDriverHistory>,
    override val driverLastName: String,
    override val driverLicenseIssuingState: String,
    override val driverLicenseNumber: String,
    override val driverUsername: String,
    override val driverSuffix: String,
    override val eldAuthenticationValue: String,
    override val eldId: String,
    override val eldRegistrationId: String,
    override val vehicles: Set<IAsset>,
    override val isExemptDriverConfig: Boolean,
    override val fileComment: String,
    override val multiDayBasisUsed: String,
    override val nineDigitFileNameSuffix: String?,
    override val startTimeOfDay: LocalTime,
    override val timezone: TimeZone,
    override val trailerNumbers: List<String>,
    override val unidentifiedDriverHistoryList: List<IDriverHistory>,
    override val users: List<IUser>,
    override val coDriver: IUser?,
    val currentTotalOdometerKm: Double?,
    val currentTotalEngineHours: Duration?,
    val homeTerminalAddress: String,
    val principalPlaceOfBusiness: String,
    override val carrierUsDotNumber: String?,
    override val shippingDocNumber: String?
) : IDataModel

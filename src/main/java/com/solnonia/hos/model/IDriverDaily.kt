/*
 * Describes one driver's log for a single day: driver, vehicle and trailers (current and over the
 * day), carrier and cargo, duty totals, cycles and time zone, certification and co-drivers. As an
 * IModel, each daily also carries a local id, a server id, a sync state and a version number. The
 * top-level isCurrentDay property tests whether now lies in the half-open span from toStartOfDay
 * to toEndOfDay, and the two functions after it give Java callers the same test under distinct
 * names.
 */
package com.solnonia.hos.model

import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.model.impl.UnlistedTrailer

import java.io.Serializable

interface IDriverDaily : Comparable<IDriverDaily>, IModel, Serializable {

    var driverFullName: String

    var username: String

    var userServerId: Long

    var vehicle: IAsset?

    /**
     * The history lists cover everything used during the day, while vehicle and the attached
     * lists hold what is current.
     */
    var vehicleHistory: List<IAsset>

    var unlistedTrailerHistory: List<UnlistedTrailer>

    var unlistedTrailersAttached: MutableList<UnlistedTrailer>

    var trailerHistory: List<IAsset>

    var trailersAttached: MutableList<IAsset>

    var carrier: String

    var carrierDotNumber: String

    var cargo: RCargo

    var totalOnDutyNDHours: Duration?

    var totalWaitingAtWellSiteHours: Duration?

    var totalSleeperHours: Duration?

    var totalDrivingHours: Duration?

    var totalOffDutyHours: Duration?

    var logDate: LocalDate

    var useGpsOdometer: Boolean

    var certified: Boolean

    var certifyTimestamp: DateTime?

    var pdfToken: String?


    var shippingDocsShipperCommodity: String

    var shippingDocsManifest: String

    var exceptionRemarks: String?

    var iosSoftwareVersion: String?

    var iosOsVersion: String?

    var androidSoftwareVersion: String?

    var androidOsVersion: String?

    var operatingZone: ROperatingZone

    var homeTerminalTimeZone: TimeZone

    var homeTerminalAddress: String

    var mainOfficeAddress: String

    fun getCycle(country: RCountry): RCycle

    fun setCycle(cycle: RCycle)


    var cycleUsa: RCycle

    var cycleMex: RCycle

    var startTimeOfDay: LocalTime

    var manualLog: Boolean

    var exceptions: Set<RHosException>

    var canPCLimitReachedTs: DateTime?

    var canTotalPCDist: Double

    var cycleCan: RCycle

    var canOffDutyDeferDay: CanOffDutyDeferDay

    /**
     * isCurrentDay treats this as inclusive and toEndOfDay as exclusive, so a time exactly at the
     * end does not count as within the day.
     */
    fun toStartOfDay(): DateTime

    fun toEndOfDay(): DateTime

    var coDrivers: List<IUser>

    var coDriverHistory: List<IUser>

}

/** The daily of the log day that is under way: now lies between its start and its end. */
val IDriverDaily.isCurrentDay: Boolean
    get() = DateTime.now().let { now -> now >= toStartOfDay() && now < toEndOfDay() }

/**
 * The isCurrentDay property's getter compiles to a static isCurrentDay(IDriverDaily), the same JVM
 * signature as this function, so the JvmName is needed for the file to compile. Java sees this
 * function as isCurrentDayCall.
 */
@JvmName("isCurrentDayCall")
fun IDriverDaily.isCurrentDay(): Boolean = isCurrentDay

/**
 * This function has the same clash, with a plain parameter instead of a receiver; Java sees it as
 * isCurrentDayOf.
 */
@JvmName("isCurrentDayOf")
fun isCurrentDay(daily: IDriverDaily): Boolean = daily.isCurrentDay

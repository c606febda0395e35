/*
 * A serializable daily driver log record that implements IDriverDaily. It holds carrier, driver,
 * vehicle, trailer, per-country cycle and duty-total data for one logDate, and a nested Builder
 * fills every field with defaults before copying them into a new instance. Records sort by logDate
 * alone. Equality and hashing cover the declared fields except operatingZone, and
 * shouldIncrementVersionNumber turns inequality into a yes/no signal. toStartOfDay and toEndOfDay
 * derive the day's bounds from logDate and startTimeOfDay. The lateinit fields must be assigned,
 * as build does, before equals, hashCode, compareTo or the day-bound methods touch them, or an
 * UninitializedPropertyAccessException is thrown.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.IllegalInstantException
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone

import java.io.Serializable

class DriverDaily : Model(), Serializable, IDriverDaily {

    override var androidOsVersion: String? = null
    override var androidSoftwareVersion: String? = null
    /**
     * Defaults to None; it is included in equality and hashing like the other scalar fields.
     */
    override var canOffDutyDeferDay = CanOffDutyDeferDay.None
    /**
     * Held as a primitive Double. equals compares it with ==, and hashCode folds in its Double
     * hash.
     */
    override var canTotalPCDist = 0.0
    override var canPCLimitReachedTs: DateTime? = null
    /**
     * Like every lateinit property here, reading carrier before it is assigned throws.
     * Builder.build always assigns it, defaulting to an empty string.
     */
    override lateinit var carrier: String
    override lateinit var carrierDotNumber: String
    override var certified = false
    override var certifyTimestamp: DateTime? = null
    /**
     * Starts as an empty read-only list. Equality compares list contents in order, so the same
     * co-drivers in a different order make two records unequal.
     */
    override var coDrivers: List<IUser> = listOf()
    override var coDriverHistory: List<IUser> = listOf()
    /**
     * The three cycle fields each hold the cycle for one country. setCycle and getCycle route to
     * them by RCountry, so the defaults here apply until a cycle for that country is set.
     */
    override var cycleCan = RCycle.Can70hr7daysSouth
    override var cycleMex = RCycle.Mexico
    override var cycleUsa = RCycle.US70hr8days
    override var cargo = RCargo.PROPERTY
    override lateinit var driverFullName: String
    /**
     * Stored as a Set, so equality ignores the order in which exceptions were added.
     */
    override var exceptions: Set<RHosException> = setOf()
    override var exceptionRemarks: String? = null
    override var homeTerminalAddress = ""
    /**
     * No default here. Builder supplies TimeZone.UTC when none is given.
     */
    override lateinit var homeTerminalTimeZone: TimeZone
    override var iosOsVersion: String? = null
    override var iosSoftwareVersion: String? = null
    /**
     * The date this record covers. It is the sole ordering key for compareTo and the anchor for
     * the start and end of the log day.
     */
    override lateinit var logDate: LocalDate
    override lateinit var mainOfficeAddress: String
    override var manualLog = false
    /**
     * Not compared in equals and not hashed in hashCode, so two records that differ only in
     * operating zone are equal. Builder defaults it to USAZone.
     */
    override lateinit var operatingZone: ROperatingZone
    override var pdfToken: String? = null
    /**
     * Gson reads and writes this property under the JSON key shippingDocsManifestNo instead of the
     * Kotlin property name.
     */
    @SerializedName("shippingDocsManifestNo")
    override var shippingDocsManifest = ""
    override var shippingDocsShipperCommodity = ""
    /**
     * Wall-clock time at which the log day begins. Midnight makes the day a plain calendar date; a
     * later time shifts both bounds returned by toStartOfDay and toEndOfDay.
     */
    override var startTimeOfDay = LocalTime.MIDNIGHT
    /**
     * Mutable and hashed by content. Adding or removing trailers after the record is placed in a
     * hash-based collection changes its hashCode.
     */
    override var trailersAttached: MutableList<IAsset> = mutableListOf()
    override var trailerHistory: List<IAsset> = listOf()
    override var unlistedTrailersAttached: MutableList<UnlistedTrailer> = mutableListOf()
    override var unlistedTrailerHistory: List<UnlistedTrailer> = listOf()
    /**
     * The five duty totals are nullable and hash as 0 when null. Builder has no parameters for
     * them, so built instances keep null until they are assigned directly.
     */
    override var totalDrivingHours: Duration? = null
    override var totalOffDutyHours: Duration? = null
    override var totalOnDutyNDHours: Duration? = null
    override var totalSleeperHours: Duration? = null
    override var totalWaitingAtWellSiteHours: Duration? = null
    override var useGpsOdometer = false
    override lateinit var username: String
    /**
     * Gson maps this property to the JSON key userId.
     */
    @SerializedName("userId")
    override var userServerId: Long = 0
    override var vehicleHistory: List<IAsset> = listOf()
    /**
     * Nullable. A null vehicle contributes 0 to hashCode and equals only another null.
     */
    override var vehicle: IAsset? = null

    /**
     * Orders records by logDate only, so sorting a list yields chronological order. Two records
     * for the same date compare as 0 even when equals returns false for them.
     */
    override fun compareTo(other: IDriverDaily): Int {
        return logDate.compareTo(other.logDate)
    }

    /**
     * The cycle's own country selects which of the three fields it replaces. For example, setting
     * a Canadian cycle overwrites cycleCan and leaves cycleUsa and cycleMex untouched.
     */
    override fun setCycle(cycle: RCycle) {
        when (cycle.country) {
            RCountry.USA -> cycleUsa = cycle
            RCountry.Canada -> cycleCan = cycle
            RCountry.Mexico -> cycleMex = cycle
        }
    }

    /**
     * Written as a when expression, so every RCountry value must map to a field for this to
     * compile. It returns whatever setCycle or Builder last stored for that country.
     */
    override fun getCycle(country: RCountry): RCycle {
        return when (country) {
            RCountry.USA -> cycleUsa
            RCountry.Canada -> cycleCan
            RCountry.Mexico -> cycleMex
        }
    }

    /**
     * Combines logDate with startTimeOfDay. If that local time cannot be turned into an instant on
     * the date, IllegalInstantException is caught. The date's start of day is then offset by the
     * time's milliseconds of the day; for example, a start time of 02:30 adds 9,000,000 ms to the
     * day's start.
     */
    override fun toStartOfDay(): DateTime {
        return try {
            logDate.toDateTime(startTimeOfDay)
        } catch (e: IllegalInstantException) {
            val startMillis = startTimeOfDay.millisOfDay
            logDate.toDateTimeAtStartOfDay().plusMillis(startMillis)
        }
    }

    /**
     * Returns the start of the following log day. It adds one day to the current start and
     * re-anchors that moment at startTimeOfDay, because a start produced by the fallback path may
     * not sit at startTimeOfDay.
     */
    override fun toEndOfDay(): DateTime {
        val nextDayStart = toStartOfDay().plusDays(1)

        return try {
            // If startTimeOfDay cannot be represented on the next date, the catch below applies
            // the same offset-from-start-of-day fallback that toStartOfDay uses.
            nextDayStart.withTime(startTimeOfDay)
        } catch (e: IllegalInstantException) {
            val startMillis = startTimeOfDay.millisOfDay
            nextDayStart.withTimeAtStartOfDay().plusMillis(startMillis)
        }
    }

    /**
     * Folds the same fields that equals compares into a 31-multiplier hash, with each null
     * contributing 0. Any field added to or removed from equals must be changed here too, or equal
     * records could hash differently.
     */
    override fun hashCode(): Int {
        var result = androidOsVersion?.hashCode() ?: 0
        result = 31 * result + (androidSoftwareVersion?.hashCode() ?: 0)
        result = 31 * result + canOffDutyDeferDay.hashCode()
        result = 31 * result + canTotalPCDist.hashCode()
        result = 31 * result + (canPCLimitReachedTs?.hashCode() ?: 0)
        result = 31 * result + carrier.hashCode()
        result = 31 * result + carrierDotNumber.hashCode()
        result = 31 * result + certified.hashCode()
        result = 31 * result + (certifyTimestamp?.hashCode() ?: 0)
        result = 31 * result + coDrivers.hashCode()
        result = 31 * result + coDriverHistory.hashCode()
        result = 31 * result + cycleCan.hashCode()
        result = 31 * result + cycleMex.hashCode()
        result = 31 * result + cycleUsa.hashCode()
        result = 31 * result + cargo.hashCode()
        result = 31 * result + driverFullName.hashCode()
        result = 31 * result + exceptions.hashCode()
        result = 31 * result + (exceptionRemarks?.hashCode() ?: 0)
        result = 31 * result + homeTerminalAddress.hashCode()
        result = 31 * result + homeTerminalTimeZone.hashCode()
        result = 31 * result + (iosOsVersion?.hashCode() ?: 0)
        result = 31 * result + (iosSoftwareVersion?.hashCode() ?: 0)
        result = 31 * result + logDate.hashCode()
        result = 31 * result + mainOfficeAddress.hashCode()
        result = 31 * result + manualLog.hashCode()
        result = 31 * result + (pdfToken?.hashCode() ?: 0)
        result = 31 * result + shippingDocsManifest.hashCode()
        result = 31 * result + shippingDocsShipperCommodity.hashCode()
        result = 31 * result + startTimeOfDay.hashCode()
        result = 31 * result + trailersAttached.hashCode()
        result = 31 * result + trailerHistory.hashCode()
        result = 31 * result + unlistedTrailersAttached.hashCode()
        result = 31 * result + unlistedTrailerHistory.hashCode()
        result = 31 * result + (totalDrivingHours?.hashCode() ?: 0)
        result = 31 * result + (totalOffDutyHours?.hashCode() ?: 0)
        result = 31 * result + (totalOnDutyNDHours?.hashCode() ?: 0)
        result = 31 * result + (totalSleeperHours?.hashCode() ?: 0)
        result = 31 * result + (totalWaitingAtWellSiteHours?.hashCode() ?: 0)
        result = 31 * result + useGpsOdometer.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + userServerId.hashCode()
        result = 31 * result + vehicleHistory.hashCode()
        result = 31 * result + (vehicle?.hashCode() ?: 0)
        return result
    }

    /**
     * Rejects null and other types first, then uses the identity shortcut. Every field except
     * operatingZone is compared, and lateinit fields on both sides must be initialized for the
     * comparison to finish.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DriverDaily) return false
        if (other === this) return true

        return (androidOsVersion == other.androidOsVersion
            && androidSoftwareVersion == other.androidSoftwareVersion
            && canOffDutyDeferDay == other.canOffDutyDeferDay
            && canPCLimitReachedTs == other.canPCLimitReachedTs
            && canTotalPCDist == other.canTotalPCDist
            && carrier == other.carrier
            && carrierDotNumber == other.carrierDotNumber
            && certified == other.certified
            && certifyTimestamp == other.certifyTimestamp
            && coDrivers == other.coDrivers
            && coDriverHistory == other.coDriverHistory
            && cycleCan == other.cycleCan
            && cycleMex == other.cycleMex
            && cycleUsa == other.cycleUsa
            && cargo == other.cargo
            && driverFullName == other.driverFullName
            && exceptions == other.exceptions
            && exceptionRemarks == other.exceptionRemarks
            && homeTerminalAddress == other.homeTerminalAddress
            && homeTerminalTimeZone == other.homeTerminalTimeZone
            && iosOsVersion == other.iosOsVersion
            && iosSoftwareVersion == other.iosSoftwareVersion
            && logDate == other.logDate
            && mainOfficeAddress == other.mainOfficeAddress
            && manualLog == other.manualLog
            && pdfToken == other.pdfToken
            && shippingDocsManifest == other.shippingDocsManifest
            && shippingDocsShipperCommodity == other.shippingDocsShipperCommodity
            && startTimeOfDay == other.startTimeOfDay
            && trailersAttached == other.trailersAttached
            && trailerHistory == other.trailerHistory
            && unlistedTrailersAttached == other.unlistedTrailersAttached
            && unlistedTrailerHistory == other.unlistedTrailerHistory
            && totalDrivingHours == other.totalDrivingHours
            && totalOffDutyHours == other.totalOffDutyHours
            && totalOnDutyNDHours == other.totalOnDutyNDHours
            && totalSleeperHours == other.totalSleeperHours
            && totalWaitingAtWellSiteHours == other.totalWaitingAtWellSiteHours
            && useGpsOdometer == other.useGpsOdometer
            && username == other.username
            && userServerId == other.userServerId
            && vehicleHistory == other.vehicleHistory
            && vehicle == other.vehicle)
    }

    /**
     * Returns true whenever o is not equal to this record by equals, which includes o being any
     * type other than DriverDaily.
     */
    override fun shouldIncrementVersionNumber(o: Any): Boolean {
        return equals(o) == false
    }

    /**
     * Class to help create instances of [IDriverDaily].
     */
    class Builder(
        var androidOsVersion: String? = null,
        var androidSoftwareVersion: String? = null,
        var canOffDutyDeferDay: CanOffDutyDeferDay = CanOffDutyDeferDay.None,
        val canTotalPCDist: Double = 0.0,
        val canPCLimitReachedTs: DateTime? = null,
        var cargo: RCargo = RCargo.PROPERTY,
        var carrier: String = "",
        var carrierDotNumber: String = "",
        val certified: Boolean = false,
        val certifyTimestamp: DateTime? = null,
        var coDrivers: List<IUser> = listOf(),
        var coDriverHistory: List<IUser> = listOf(),
        var cycleCan: RCycle = RCycle.Can70hr7daysSouth,
        var cycleMex: RCycle = RCycle.Mexico,
        var cycleUsa: RCycle = RCycle.US70hr8days,
        var driverFullName: String = "",
        var exceptions: Set<RHosException> = setOf(),
        val exceptionRemarks: String? = null,
        var homeTerminalAddress: String = "",
        var homeTerminalTimeZone: TimeZone = TimeZone.UTC,
        val iosOsVersion: String? = null,
        val iosSoftwareVersion: String? = null,
        var logDate: LocalDate = LocalDate(0),
        var mainOfficeAddress: String = "",
        val manualLog: Boolean = false,
        var operatingZone: ROperatingZone = USAZone,
        val pdfToken: String? = null,
        var shippingDocsManifest: String = "",
        var shippingDocsShipperCommodity: String = "",
        var startTimeOfDay: LocalTime = LocalTime.MIDNIGHT,
        var trailersAttached: MutableList<IAsset> = mutableListOf(),
        var trailerHistory: List<IAsset> = listOf(),
        val unlistedTrailersAttached: MutableList<UnlistedTrailer> = mutableListOf(),
        val unlistedTrailerHistory: List<UnlistedTrailer> = listOf(),
        var vehicleHistory: List<IAsset> = listOf(),
        var vehicle: IAsset? = null,
        val useGpsOdometer: Boolean = false,
        var username: String = "",
        var userServerId: Long = 0,
        var brestState: RestState = RestState.NONE
    ) {
        // Each setter assigns one property and returns the same builder through apply so calls can
        // be chained. Properties declared with val in the constructor, such as certified or
        // manualLog, have no setter and can only be given as constructor arguments.
        fun androidOsVersion(androidOsVersion: String) = apply { this.androidOsVersion = androidOsVersion }
        fun androidSoftwareVersion(androidSoftwareVersion: String) = apply { this.androidSoftwareVersion = androidSoftwareVersion }
        fun canOffDutyDeferDay(canOffDutyDeferDay: CanOffDutyDeferDay) = apply { this.canOffDutyDeferDay = canOffDutyDeferDay }
        fun cargo(cargo: RCargo) = apply { this.cargo = cargo }
        fun carrier(carrier: String) = apply { this.carrier = carrier }
        fun carrierDotNumber(carrierDotNumber: String) = apply { this.carrierDotNumber = carrierDotNumber }
        fun coDrivers(coDrivers: List<IUser>) = apply { this.coDrivers = coDrivers }
        fun coDriverHistory(coDriverHistory: List<IUser>) = apply { this.coDriverHistory = coDriverHistory }
        fun cycleCan(cycleCan: RCycle) = apply { this.cycleCan = cycleCan }
        fun cycleMex(cycleMex: RCycle) = apply { this.cycleMex = cycleMex }
        fun cycleUsa(cycleUsa: RCycle) = apply { this.cycleUsa = cycleUsa }
        fun driverFullName(driverFullName: String) = apply { this.driverFullName = driverFullName }
        fun exceptions(exceptions: Set<RHosException>) = apply { this.exceptions = exceptions }
        fun homeTerminalAddress(homeTerminalAddress: String) = apply { this.homeTerminalAddress = homeTerminalAddress }
        fun homeTerminalTimeZone(homeTerminalTimeZone: TimeZone) = apply { this.homeTerminalTimeZone = homeTerminalTimeZone }
        fun logDate(logDate: LocalDate) = apply { this.logDate = logDate }
        fun mainOfficeAddress(mainOfficeAddress: String) = apply { this.mainOfficeAddress = mainOfficeAddress }
        fun operatingZone(operatingZone: ROperatingZone) = apply { this.operatingZone = operatingZone }
        fun shippingDocsManifest(shippingDocsManifest: String) = apply { this.shippingDocsManifest = shippingDocsManifest }
        fun shippingDocsShipperCommodity(shippingDocsShipperCommodity: String) = apply { this.shippingDocsShipperCommodity = shippingDocsShipperCommodity }
        fun startTimeOfDay(startTimeOfDay: LocalTime) = apply { this.startTimeOfDay = startTimeOfDay }
        fun trailersAttached(trailersAttached: MutableList<IAsset>) = apply { this.trailersAttached = trailersAttached }
        fun trailerHistory(trailerHistory: List<IAsset>) = apply { this.trailerHistory = trailerHistory }
        fun vehicleHistory(vehicleHistory: List<IAsset>) = apply { this.vehicleHistory = vehicleHistory }
        // Takes a nullable asset, so passing null clears a vehicle set earlier.
        fun vehicle(asset: IAsset?) = apply { this.vehicle = asset }
        fun username(username: String) = apply { this.username = username }
        fun userServerId(userServerId: Long) = apply { this.userServerId = userServerId }
        // Stores the value in brestState, which build copies into the record's restState.
        fun restState(restState: RestState) = apply { this.brestState = restState }

        // Creates a new DriverDaily on every call and copies every builder property into it. Lists
        // and sets are assigned by reference, so instances built from the same builder share those
        // collection objects with the builder and with each other. Because every lateinit property
        // is assigned here, the result can be compared, hashed and asked for its day bounds at
        // once.
        fun build(): IDriverDaily {
            val result = DriverDaily()

            result.androidOsVersion = androidOsVersion
            result.androidSoftwareVersion = androidSoftwareVersion
            result.canOffDutyDeferDay = canOffDutyDeferDay
            result.canTotalPCDist = canTotalPCDist
            result.canPCLimitReachedTs = canPCLimitReachedTs
            result.cargo = cargo
            result.carrier = carrier
            result.carrierDotNumber = carrierDotNumber
            result.certified = certified
            result.certifyTimestamp = certifyTimestamp
            result.coDrivers = coDrivers
            result.coDriverHistory = coDriverHistory
            result.cycleCan = cycleCan
            result.cycleMex = cycleMex
            result.cycleUsa = cycleUsa
            result.driverFullName = driverFullName
            result.exceptions = exceptions
            result.exceptionRemarks = exceptionRemarks
            result.homeTerminalAddress = homeTerminalAddress
            result.homeTerminalTimeZone = homeTerminalTimeZone
            result.iosOsVersion = iosOsVersion
            result.iosSoftwareVersion = iosSoftwareVersion
            result.logDate = logDate
            result.mainOfficeAddress = mainOfficeAddress
            result.manualLog = manualLog
            result.operatingZone = operatingZone
            result.pdfToken = pdfToken
            result.shippingDocsManifest = shippingDocsManifest
            result.shippingDocsShipperCommodity = shippingDocsShipperCommodity
            result.startTimeOfDay = startTimeOfDay
            result.trailersAttached = trailersAttached
            result.trailerHistory = trailerHistory
            result.unlistedTrailersAttached = unlistedTrailersAttached
            result.unlistedTrailerHistory = unlistedTrailerHistory
            result.vehicleHistory = vehicleHistory
            result.vehicle = vehicle
            result.useGpsOdometer = useGpsOdometer
            result.username = username
            result.userServerId = userServerId

            // restState is not declared in DriverDaily, so this assigns a member that the class
            // inherits. It is written last, after all declared properties.
            result.restState = brestState

            return result
        }

        // Identity first, then type. Unlike DriverDaily.equals, this compares operatingZone and
        // brestState as well as every other builder property.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) return false

            if (androidOsVersion != other.androidOsVersion
                || androidSoftwareVersion != other.androidSoftwareVersion
                || canOffDutyDeferDay != other.canOffDutyDeferDay
                || !canTotalPCDist.equals(other.canTotalPCDist)
                || canPCLimitReachedTs != other.canPCLimitReachedTs
                || cargo != other.cargo
                || carrier != other.carrier
                || carrierDotNumber != other.carrierDotNumber
                || certified != other.certified
                || certifyTimestamp != other.certifyTimestamp
                || coDrivers != other.coDrivers
                || coDriverHistory != other.coDriverHistory
                || cycleCan != other.cycleCan
                || cycleMex != other.cycleMex
                || cycleUsa != other.cycleUsa
                || driverFullName != other.driverFullName
                || exceptions != other.exceptions
                || exceptionRemarks != other.exceptionRemarks
                || homeTerminalAddress != other.homeTerminalAddress
                || homeTerminalTimeZone != other.homeTerminalTimeZone
                || iosOsVersion != other.iosOsVersion
                || iosSoftwareVersion != other.iosSoftwareVersion
                || logDate != other.logDate
                || mainOfficeAddress != other.mainOfficeAddress
                || manualLog != other.manualLog
                || operatingZone != other.operatingZone
                || pdfToken != other.pdfToken
                || shippingDocsManifest != other.shippingDocsManifest
                || shippingDocsShipperCommodity != other.shippingDocsShipperCommodity
                || startTimeOfDay != other.startTimeOfDay
                || trailersAttached != other.trailersAttached
                || trailerHistory != other.trailerHistory
                || unlistedTrailersAttached != other.unlistedTrailersAttached
                || unlistedTrailerHistory != other.unlistedTrailerHistory
                || vehicleHistory != other.vehicleHistory
                || vehicle != other.vehicle
                || useGpsOdometer != other.useGpsOdometer
                || username != other.username
                || userServerId != other.userServerId
                || brestState != other.brestState
            ) return false
            // Reached only when no property differs.
            return true
        }

        // Hashes the same properties that Builder.equals compares, with booleans contributing 1 or
        // 0 and nulls contributing 0. A builder never equals a built DriverDaily, so the two
        // hashes are unrelated.
        override fun hashCode(): Int {
            var result = androidOsVersion?.hashCode() ?: 0
            result = 31 * result + (androidSoftwareVersion?.hashCode() ?: 0)
            result = 31 * result + canOffDutyDeferDay.hashCode()
            result = 31 * result + canTotalPCDist.hashCode()
            result = 31 * result + (canPCLimitReachedTs?.hashCode() ?: 0)
            result = 31 * result + cargo.hashCode()
            result = 31 * result + carrier.hashCode()
            result = 31 * result + carrierDotNumber.hashCode()
            result = 31 * result + (if (certified) 1 else 0)
            result = 31 * result + (certifyTimestamp?.hashCode() ?: 0)
            result = 31 * result + coDrivers.hashCode()
            result = 31 * result + coDriverHistory.hashCode()
            result = 31 * result + cycleCan.hashCode()
            result = 31 * result + cycleMex.hashCode()
            result = 31 * result + cycleUsa.hashCode()
            result = 31 * result + driverFullName.hashCode()
            result = 31 * result + exceptions.hashCode()
            result = 31 * result + (exceptionRemarks?.hashCode() ?: 0)
            result = 31 * result + homeTerminalAddress.hashCode()
            result = 31 * result + homeTerminalTimeZone.hashCode()
            result = 31 * result + (iosOsVersion?.hashCode() ?: 0)
            result = 31 * result + (iosSoftwareVersion?.hashCode() ?: 0)
            result = 31 * result + logDate.hashCode()
            result = 31 * result + mainOfficeAddress.hashCode()
            result = 31 * result + (if (manualLog) 1 else 0)
            result = 31 * result + operatingZone.hashCode()
            result = 31 * result + (pdfToken?.hashCode() ?: 0)
            result = 31 * result + shippingDocsManifest.hashCode()
            result = 31 * result + shippingDocsShipperCommodity.hashCode()
            result = 31 * result + startTimeOfDay.hashCode()
            result = 31 * result + trailersAttached.hashCode()
            result = 31 * result + trailerHistory.hashCode()
            result = 31 * result + unlistedTrailersAttached.hashCode()
            result = 31 * result + unlistedTrailerHistory.hashCode()
            result = 31 * result + vehicleHistory.hashCode()
            result = 31 * result + (vehicle?.hashCode() ?: 0)
            result = 31 * result + (if (useGpsOdometer) 1 else 0)
            result = 31 * result + username.hashCode()
            result = 31 * result + userServerId.hashCode()
            result = 31 * result + brestState.hashCode()
            return result
        }

        // Lists every builder property, including brestState, in the same order as the
        // constructor, as name=value pairs inside Builder(...).
        override fun toString(): String {
            return "Builder(androidOsVersion=$androidOsVersion, androidSoftwareVersion=$androidSoftwareVersion" +
                ", canOffDutyDeferDay=$canOffDutyDeferDay, canTotalPCDist=$canTotalPCDist" +
                ", canPCLimitReachedTs=$canPCLimitReachedTs, cargo=$cargo, carrier=$carrier" +
                ", carrierDotNumber=$carrierDotNumber, certified=$certified, certifyTimestamp=$certifyTimestamp" +
                ", coDrivers=$coDrivers, coDriverHistory=$coDriverHistory" +
                ", cycleCan=$cycleCan, cycleMex=$cycleMex, cycleUsa=$cycleUsa" +
                ", driverFullName=$driverFullName, exceptions=$exceptions, exceptionRemarks=$exceptionRemarks" +
                ", homeTerminalAddress=$homeTerminalAddress, homeTerminalTimeZone=$homeTerminalTimeZone" +
                ", iosOsVersion=$iosOsVersion, iosSoftwareVersion=$iosSoftwareVersion" +
                ", logDate=$logDate, mainOfficeAddress=$mainOfficeAddress" +
                ", manualLog=$manualLog, operatingZone=$operatingZone, pdfToken=$pdfToken" +
                ", shippingDocsManifest=$shippingDocsManifest, shippingDocsShipperCommodity=$shippingDocsShipperCommodity" +
                ", startTimeOfDay=$startTimeOfDay, trailersAttached=$trailersAttached, trailerHistory=$trailerHistory" +
                ", unlistedTrailersAttached=$unlistedTrailersAttached, unlistedTrailerHistory=$unlistedTrailerHistory" +
                ", vehicleHistory=$vehicleHistory, vehicle=$vehicle, useGpsOdometer=$useGpsOdometer" +
                ", username=$username, userServerId=$userServerId, brestState=$brestState)"
        }
    }
}

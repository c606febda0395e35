/*
 * Converts daily log rows to and from DriverDaily models and lists a user's dailies by date. Most
 * fields map one column each, while vehicles, trailers and co-drivers are kept as comma-joined ids
 * and rebuilt on every read through AssetDbHelper and UserDbHelper, one lookup per id. Unlisted
 * trailers have no asset row and are kept as JSON instead. Since a read drops references it cannot
 * resolve, writing that model back stores the shortened lists.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.provider.VtContract.DbDriverDaily
import com.solnonia.vtlib.util.EnumUtils

/**
 * The drivers' daily logs. A daily refers to its vehicles and trailers by local asset id and to its
 * co-drivers by user server id; reading a daily looks them up in the asset and user tables, and
 * leaves out those no longer stored.
 */
class DriverDailyDbHelper(context: Context) :
    AbstractDbHelper<IDriverDaily>(context, DbDriverDaily.DRIVER_DAILY_CONTENT_URI, DbDriverDaily.AVAILABLE_COLUMNS) {

    /**
     * Rebuilds the vehicle and trailer references from their stored local asset ids; each id costs
     * one lookup per read.
     */
    private val assetDbHelper = AssetDbHelper(context)
    /**
     * Rebuilds co-drivers from their stored server ids.
     */
    private val userDbHelper = UserDbHelper(context)
    /**
     * Plain Gson without custom adapters, used only for the unlisted trailer lists.
     */
    private val gson = Gson()
    /**
     * Keeps the element type so Gson builds UnlistedTrailer objects instead of generic maps.
     */
    private val unlistedTrailerListType = object : TypeToken<List<UnlistedTrailer>>() {}.type

    /** Every daily of user [userServerId], oldest first. */
    fun getAll(userServerId: Long): List<IDriverDaily> =
        getListCloseCursor(contentResolver.query(contentUri, null, "userServerId=?", arrayOf(userServerId.toString()), "logDate ASC"))

    /**
     * Fills a new DriverDaily from the row after setupModel. Besides plain columns it calls
     * assets, users and unlistedTrailers, which run further queries or parse JSON.
     */
    override fun cursorToModel(cursor: Cursor): IDriverDaily = DriverDaily().apply {
        setupModel(cursor, this)
        androidOsVersion = cursor.getStringOrNull("androidOsVersion")
        androidSoftwareVersion = cursor.getStringOrNull("androidSoftwareVersion")
        canOffDutyDeferDay = EnumUtils.getEnum(CanOffDutyDeferDay::class.java, cursor.getStringOrNull("canOffDutyDeferDay"), CanOffDutyDeferDay.None)!!
        canTotalPCDist = cursor.getDoubleOrNull("canTotalPCDist") ?: 0.0
        canPCLimitReachedTs = cursor.getDateTimeOrNull("canPCLimitReachedTs")
        carrier = cursor.getStringOrNull("carrier") ?: ""
        carrierDotNumber = cursor.getStringOrNull("carrierDotNumber") ?: ""
        certified = cursor.getBooleanOrNull("certified") ?: false
        certifyTimestamp = cursor.getDateTimeOrNull("certifyTimestamp")
        // Co-drivers are stored by server id, not local id, and resolved through
        // userDbHelper.getByServerId.
        coDrivers = users(cursor.getStringOrNull("coDriverUserIds"))
        coDriverHistory = users(cursor.getStringOrNull("coDriverHistoryUserIds"))
        // Each country has its own cycle column, with its own default passed to getEnum.
        cycleCan = EnumUtils.getEnum(RCycle::class.java, cursor.getStringOrNull("cycleCan"), RCycle.Can70hr7daysSouth)!!
        cycleMex = EnumUtils.getEnum(RCycle::class.java, cursor.getStringOrNull("cycleMex"), RCycle.Mexico)!!
        cycleUsa = EnumUtils.getEnum(RCycle::class.java, cursor.getStringOrNull("cycleUsa"), RCycle.US70hr8days)!!
        cargo = EnumUtils.getEnum(RCargo::class.java, cursor.getStringOrNull("cargo"), RCargo.PROPERTY)!!
        driverFullName = cursor.getStringOrNull("driverFullName") ?: ""
        // split drops empty pieces, so an empty stored string gives an empty set, and names that
        // getEnum maps to null are left out.
        exceptions = split(cursor.getStringOrNull("exceptions"))
            .mapNotNull { EnumUtils.getEnum(RHosException::class.java, it, null) }.toSet()
        exceptionRemarks = cursor.getStringOrNull("exceptionRemarks")
        homeTerminalAddress = cursor.getStringOrNull("homeTerminalAddress") ?: ""
        // The zone is stored by its id; a null column reads as UTC.
        homeTerminalTimeZone = cursor.getStringOrNull("homeTerminalTimeZone")?.let { TimeZone.of(it) } ?: TimeZone.UTC
        iosOsVersion = cursor.getStringOrNull("iosOsVersion")
        iosSoftwareVersion = cursor.getStringOrNull("iosSoftwareVersion")
        // logDate has no default: a row without it fails here on the !!, so every stored daily
        // needs a date.
        logDate = LocalDate.parse(cursor.getStringOrNull("logDate")!!)
        mainOfficeAddress = cursor.getStringOrNull("mainOfficeAddress") ?: ""
        manualLog = cursor.getBooleanOrNull("manualLog") ?: false
        operatingZone = OPERATING_ZONES.firstOrNull { it.toString() == cursor.getStringOrNull("operatingZone") } ?: USAZone
        pdfToken = cursor.getStringOrNull("pdfToken")
        shippingDocsManifest = cursor.getStringOrNull("shippingDocsManifest") ?: ""
        shippingDocsShipperCommodity = cursor.getStringOrNull("shippingDocsShipperCommodity") ?: ""
        // Stored as milliseconds since midnight, for example 06:00 as 21,600,000; null reads as
        // midnight.
        startTimeOfDay = cursor.getLongOrNull("startTimeOfDay")?.let { LocalTime.fromMillisOfDay(it) } ?: LocalTime.MIDNIGHT
        // The attached trailer lists are copied into mutable lists, while the history lists are
        // assigned as returned.
        trailersAttached = assets(cursor.getStringOrNull("trailerIds")).toMutableList()
        trailerHistory = assets(cursor.getStringOrNull("trailerHistoryIds"))
        unlistedTrailersAttached = unlistedTrailers(cursor.getStringOrNull("unlistedTrailers")).toMutableList()
        unlistedTrailerHistory = unlistedTrailers(cursor.getStringOrNull("unlistedTrailerHistory"))
        // getLongOrNull only tests the column; getDuration then reads the same column, so it is
        // reached only when a value is present and a NULL total stays null.
        totalDrivingHours = cursor.getLongOrNull("totalDrivingHours")?.let { cursor.getDuration("totalDrivingHours") }
        totalOffDutyHours = cursor.getLongOrNull("totalOffDutyHours")?.let { cursor.getDuration("totalOffDutyHours") }
        totalOnDutyNDHours = cursor.getLongOrNull("totalOnDutyNDHours")?.let { cursor.getDuration("totalOnDutyNDHours") }
        totalSleeperHours = cursor.getLongOrNull("totalSleeperHours")?.let { cursor.getDuration("totalSleeperHours") }
        totalWaitingAtWellSiteHours = cursor.getLongOrNull("totalWaitingAtWellSiteHours")?.let { cursor.getDuration("totalWaitingAtWellSiteHours") }
        useGpsOdometer = cursor.getBooleanOrNull("useGpsOdometer") ?: false
        username = cursor.getStringOrNull("username") ?: ""
        userServerId = cursor.getLongOrNull("userServerId") ?: 0
        // The current vehicle is one local id, resolved through assetDbHelper's index operator; a
        // NULL column leaves vehicle null.
        vehicle = cursor.getLongOrNull("vehicleId")?.let { assetDbHelper[it] }
        vehicleHistory = assets(cursor.getStringOrNull("vehicleHistoryIds"))
    }

    /**
     * Mirror of cursorToModel on top of the base values from setupValues; references are written
     * as ids so that reading can resolve them again.
     */
    override fun modelToValues(model: IDriverDaily): ContentValues = setupValues(model).apply {
        putNull("androidOsVersion", model.androidOsVersion)
        putNull("androidSoftwareVersion", model.androidSoftwareVersion)
        put("canOffDutyDeferDay", model.canOffDutyDeferDay.name)
        put("canTotalPCDist", model.canTotalPCDist)
        putNull("canPCLimitReachedTs", model.canPCLimitReachedTs)
        put("carrier", model.carrier)
        put("carrierDotNumber", model.carrierDotNumber)
        put("certified", model.certified)
        putNull("certifyTimestamp", model.certifyTimestamp)
        // Co-drivers go out by serverId to match the getByServerId lookup in users: server ids 12
        // and 15 give "12,15".
        put("coDriverUserIds", model.coDrivers.joinToString(DELIMITER) { it.serverId.toString() })
        put("coDriverHistoryUserIds", model.coDriverHistory.joinToString(DELIMITER) { it.serverId.toString() })
        put("cycleCan", model.cycleCan.name)
        put("cycleMex", model.cycleMex.name)
        put("cycleUsa", model.cycleUsa.name)
        put("cargo", model.cargo.name)
        put("driverFullName", model.driverFullName)
        put("exceptions", model.exceptions.joinToString(DELIMITER) { it.name })
        putNull("exceptionRemarks", model.exceptionRemarks)
        put("homeTerminalAddress", model.homeTerminalAddress)
        put("homeTerminalTimeZone", model.homeTerminalTimeZone.id)
        putNull("iosOsVersion", model.iosOsVersion)
        putNull("iosSoftwareVersion", model.iosSoftwareVersion)
        // Written in its string form and parsed back with LocalDate.parse; getAll sorts on this
        // text.
        put("logDate", model.logDate.toString())
        put("mainOfficeAddress", model.mainOfficeAddress)
        put("manualLog", model.manualLog)
        put("operatingZone", model.operatingZone.toString())
        putNull("pdfToken", model.pdfToken)
        put("shippingDocsManifest", model.shippingDocsManifest)
        put("shippingDocsShipperCommodity", model.shippingDocsShipperCommodity)
        // millisOfDay pairs with LocalTime.fromMillisOfDay in cursorToModel.
        put("startTimeOfDay", model.startTimeOfDay.millisOfDay)
        // Trailers and vehicles go out by local asset id, the key that assets looks them up with.
        put("trailerIds", model.trailersAttached.joinToString(DELIMITER) { it.id.toString() })
        put("trailerHistoryIds", model.trailerHistory.joinToString(DELIMITER) { it.id.toString() })
        // Serialized as JSON arrays; an empty list writes "[]" and reads back as an empty list.
        put("unlistedTrailers", gson.toJson(model.unlistedTrailersAttached))
        put("unlistedTrailerHistory", gson.toJson(model.unlistedTrailerHistory))
        putNull("totalDrivingHours", model.totalDrivingHours)
        putNull("totalOffDutyHours", model.totalOffDutyHours)
        putNull("totalOnDutyNDHours", model.totalOnDutyNDHours)
        putNull("totalSleeperHours", model.totalSleeperHours)
        putNull("totalWaitingAtWellSiteHours", model.totalWaitingAtWellSiteHours)
        put("useGpsOdometer", model.useGpsOdometer)
        put("username", model.username)
        put("userServerId", model.userServerId)
        // A daily without a vehicle stores no vehicleId, which reads back as no vehicle.
        putNull("vehicleId", model.vehicle?.id)
        put("vehicleHistoryIds", model.vehicleHistory.joinToString(DELIMITER) { it.id.toString() })
    }

    /**
     * Splits on DELIMITER and drops empty pieces: "12,,15" gives ["12", "15"], and "" or null
     * gives an empty list.
     */
    private fun split(value: String?): List<String> = value?.split(DELIMITER)?.filter { it.isNotEmpty() } ?: emptyList()

    /**
     * Pieces that are not numbers, and ids whose lookup returns null, are dropped; the rest keep
     * the order of the stored string.
     */
    private fun assets(ids: String?): List<IAsset> = split(ids).mapNotNull { id -> id.toLongOrNull()?.let { assetDbHelper[it] } }

    /**
     * Same scheme as assets, but keyed by server id through the user table.
     */
    private fun users(serverIds: String?): List<IUser> =
        split(serverIds).mapNotNull { id -> id.toLongOrNull()?.let { userDbHelper.getByServerId(it) } }

    /**
     * A null column reads as an empty list; the text must be a JSON array of UnlistedTrailer
     * objects as modelToValues writes it.
     */
    private fun unlistedTrailers(json: String?): List<UnlistedTrailer> =
        json?.let { gson.fromJson<List<UnlistedTrailer>>(it, unlistedTrailerListType) } ?: emptyList()

    companion object {
        private const val DELIMITER = ","
        // Must list every zone a daily can hold; a zone left out would read back as USAZone.
        private val OPERATING_ZONES = listOf(USAZone, CanSouthZone, CanNorthZone, MexZone)
    }
}

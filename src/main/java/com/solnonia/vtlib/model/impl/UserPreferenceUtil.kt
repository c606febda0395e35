/*
 * Reads and writes one user's preferences as strings through a database helper, keyed by fixed
 * names, and turns them into booleans, numbers, enums, sets, lists and times with a default per
 * getter. Reads pass through a synchronized in-memory cache. A write stores to the database, then
 * updates the cache, then tells every registered listener which key changed, while reinitialize
 * only empties the cache so values reload. Absent or unparsable values fall back to the getter's
 * default, so only getCdlIssuingState and getLockScreenStyle can return null.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The preferences of user [userServerId], read from and written to [dbHelper] under the property
 * names as keys; values are cached until [reinitialize].
 */
class UserPreferenceUtil(
    private val dbHelper: UserPreferenceDbHelper,
    private val userServerId: Long
) : IUserPreferenceUtil {

    /**
     * Maps each key to its last read or written value; all access holds this map's lock.
     */
    private val cache = HashMap<String, String?>()
    /**
     * Copy-on-write, so adding the same listener twice keeps one entry, and a listener may
     * unregister while write is iterating.
     */
    private val listeners = CopyOnWriteArraySet<OnUserPreferenceChangeListener>()

    /**
     * Drops every cached value so the next reads go to the database again; listeners are not told.
     */
    override fun reinitialize() = synchronized(cache) { cache.clear() }

    /**
     * The database lookup runs while the lock is held. getOrPut treats a null result as missing,
     * so a key absent from the database is queried again on every read.
     */
    private fun read(key: String): String? = synchronized(cache) { cache.getOrPut(key) { dbHelper[userServerId, key] } }

    /**
     * The database is written first and the cache second, so a listener called afterwards reads
     * the new value; listeners run on the caller's thread and get only the key.
     */
    private fun write(key: String, value: String) {
        dbHelper[userServerId, key] = value
        synchronized(cache) { cache[key] = value }
        listeners.forEach { it.onUserPreferenceChanged(key) }
    }

    private fun string(key: String, default: String = "") = read(key) ?: default
    /**
     * Only the exact texts "true" and "false" parse; anything else, such as "TRUE" or "1", gives
     * the default.
     */
    private fun bool(key: String, default: Boolean = false) = read(key)?.toBooleanStrictOrNull() ?: default
    private fun int(key: String, default: Int) = read(key)?.toIntOrNull() ?: default
    private fun long(key: String, default: Long = 0) = read(key)?.toLongOrNull() ?: default
    /**
     * Absent or unparsable values give 0.0, so a stored zero cannot be told apart from no value.
     */
    private fun double(key: String) = read(key)?.toDoubleOrNull() ?: 0.0
    /**
     * Matches the stored text against each constant's name, so a renamed constant or unknown text
     * gives the default.
     */
    private inline fun <reified E : Enum<E>> enum(key: String, default: E): E =
        enumValues<E>().firstOrNull { it.name == read(key) } ?: default
    /**
     * An absent key gives the default, but a stored empty string gives an empty set, because its
     * single empty piece matches no constant; for example, "A,,B" keeps only the names that exist.
     */
    private inline fun <reified E : Enum<E>> enumSet(key: String, default: Set<E>): Set<E> =
        read(key)?.split(',')?.mapNotNull { n -> enumValues<E>().firstOrNull { it.name == n } }?.toSet() ?: default

    /**
     * first throws if no RCycle belongs to the country, and this default is computed even when a
     * value is stored.
     */
    private fun cycleOf(country: RCountry) = RCycle.values().first { it.country == country }

    override fun getAllowCarrierChange() = bool("allowCarrierChange")
    override fun getCarrierId() = long("carrierId")
    override fun setCarrierId(carrierServerId: Long) = write("carrierId", carrierServerId.toString())
    override fun getAllowCycleChange() = bool("allowCycleChange", true)
    /**
     * The default cycle follows the country of the current operating zone, so it changes when the
     * zone changes.
     */
    override fun getCycle() = enum("cycle", cycleOf(country))
    override fun setCycle(cycle: RCycle) = write("cycle", cycle.name)
    /**
     * Without a stored list every cycle is offered; after a stored empty list, none is.
     */
    override fun getAvailableCycles() = enumSet("availableCycles", RCycle.values().toSet())
    /**
     * Stored as the zone's toString, which setOperatingZone also writes, so a zone read back is
     * matched by that text; absent or unknown text gives USAZone.
     */
    override fun getOperatingZone(): ROperatingZone =
        listOf(USAZone, CanSouthZone, CanNorthZone, MexZone).firstOrNull { it.toString() == read("operatingZone") } ?: USAZone
    override fun setOperatingZone(newOperatingZone: ROperatingZone) = write("operatingZone", newOperatingZone.toString())
    override fun getUserServerId() = userServerId
    override fun getTollRoad() = bool("tollRoad")
    override fun setTollRoad(value: Boolean) = write("tollRoad", value.toString())
    override fun isOffRoad() = bool("offRoad")
    override fun setOffRoad(value: Boolean) = write("offRoad", value.toString())

    override fun getHomeTerminalStreet() = string("homeTerminalStreet")
    override fun setHomeTerminalStreet(homeTerminalStreet: String) = write("homeTerminalStreet", homeTerminalStreet)
    override fun getHomeTerminalCity() = string("homeTerminalCity")
    override fun setHomeTerminalCity(homeTerminalCity: String) = write("homeTerminalCity", homeTerminalCity)
    override fun getHomeTerminalState() = string("homeTerminalState")
    override fun setHomeTerminalState(convertFullStateToShortHandState: String) =
        write("homeTerminalState", convertFullStateToShortHandState)
    override fun getHomeTerminalZip() = string("homeTerminalZip")
    override fun setHomeTerminalZip(homeTerminalZip: String) = write("homeTerminalZip", homeTerminalZip)
    /**
     * The parts are joined even when some are empty, so the commas and space stay in the result.
     */
    override fun getHomeTerminalFullAddress() =
        "$homeTerminalStreet, $homeTerminalCity, $homeTerminalState $homeTerminalZip"
    /**
     * With no stored id the device's default time zone is returned; setHomeTerminalTimeZone stores
     * the zone's id.
     */
    override fun getHomeTerminalTimeZone(): TimeZone = read("homeTerminalTimeZone")?.let { TimeZone.of(it) } ?: TimeZone.getDefault()
    override fun setHomeTerminalTimeZone(homeTerminalTimeZone: TimeZone) = write("homeTerminalTimeZone", homeTerminalTimeZone.id)

    override fun getShowDriverLogs() = bool("showDriverLogs", true)
    override fun getCdlNumber() = string("cdlNumber")
    override fun getDriverSignature() = string("driverSignature")
    override fun setDriverSignature(sig: String) = write("driverSignature", sig)
    override fun getCargo() = enum("cargo", RCargo.PROPERTY)
    override fun setCargo(cargo: RCargo) = write("cargo", cargo.name)
    override fun getUse34HourRestart() = bool("use34HourRestart", true)
    override fun getWillPairOffSbPeriods() = bool("willPairOffSbPeriods")
    override fun setWillPairOffSbPeriods(willPairOffSbPeriods: Boolean) = write("willPairOffSbPeriods", willPairOffSbPeriods.toString())
    /**
     * Null when nothing is stored or the stored name matches no constant.
     */
    override fun getCdlIssuingState(): RStateCountry? = RStateCountry.values().firstOrNull { it.name == read("cdlIssuingState") }

    override fun getCycleUsa() = enum("cycleUsa", cycleOf(RCountry.USA))
    override fun setCycleUsa(r: RCycle) = write("cycleUsa", r.name)
    override fun getCycleCan() = enum("cycleCan", cycleOf(RCountry.Canada))
    override fun setCycleCan(r: RCycle) = write("cycleCan", r.name)
    override fun getCycleMex() = enum("cycleMex", cycleOf(RCountry.Mexico))
    /**
     * Derived from the operating zone, not stored under its own key.
     */
    override fun getCountry() = operatingZone.country
    /**
     * Stored as milliseconds of the day; an absent or unparsable value reads as 0 milliseconds.
     */
    override fun getStartTimeOfDay(): LocalTime = LocalTime.fromMillisOfDay(long("startTimeOfDay"))
    override fun setStartTimeOfDay(startTimeOfDay: LocalTime) = write("startTimeOfDay", startTimeOfDay.millisOfDay.toString())
    override fun getOdometerUnits() = enum("odometerUnits", OdometerUnits.MILES)
    override fun setOdometerUnits(odometerUnits: OdometerUnits) = write("odometerUnits", odometerUnits.name)

    override fun getVehicleAssetId() = long("vehicleAssetId")
    override fun setVehicleAssetId(vehicleAssetId: Long) = write("vehicleAssetId", vehicleAssetId.toString())
    /**
     * Unparsable pieces are dropped: "12,x,7" gives [12, 7], and an empty or absent value gives an
     * empty list.
     */
    override fun getAttachedTrailerIds(): List<Long> =
        string("attachedTrailerIds").split(',').mapNotNull { it.toLongOrNull() }
    override fun setAttachedTrailerIds(trailerServerIds: List<Long>) = write("attachedTrailerIds", trailerServerIds.joinToString(","))
    override fun getLogUncaughtExceptions() = bool("logUncaughtExceptions")
    override fun setLogUncaughtExceptions(value: Boolean) = write("logUncaughtExceptions", value.toString())

    override fun getPin() = string("pin")
    override fun setPin(s: String) = write("pin", s)
    override fun isLockScreenDisabled() = bool("lockScreenDisabled")
    override fun setLockScreenDisabled(lock: Boolean) = write("lockScreenDisabled", lock.toString())
    /**
     * Null when nothing is stored or the stored name matches no constant.
     */
    override fun getLockScreenStyle(): LockScreenStyle? = LockScreenStyle.values().firstOrNull { it.name == read("lockScreenStyle") }
    override fun setLockScreenStyle(lockScreenStyle: LockScreenStyle) = write("lockScreenStyle", lockScreenStyle.name)

    override fun getAobrdSpeedThreshold() = int("aobrdSpeedThreshold", 0)
    override fun setAobrdSpeedThreshold(aobrdSpeedThreshold: Int) = write("aobrdSpeedThreshold", aobrdSpeedThreshold.toString())
    override fun getCanSetAobrdSpeedThreshold() = bool("canSetAobrdSpeedThreshold")
    override fun isCargoSecurementEnabled() = bool("cargoSecurementEnabled")
    override fun setCargoSecurementEnabled(value: Boolean) = write("cargoSecurementEnabled", value.toString())
    override fun getVbusDataSyncEnabled() = bool("vbusDataSyncEnabled", true)
    override fun getShouldSetBreakAlarm() = bool("shouldSetBreakAlarm")
    override fun setShouldSetBreakAlarm(state: Boolean) = write("shouldSetBreakAlarm", state.toString())

    override fun getShowCommandAlkonActivity() = bool("showCommandAlkonActivity")
    override fun getShowJobSiteActivity() = bool("showJobSiteActivity")
    override fun getShowWorkOrderActivity() = bool("showWorkOrderActivity")
    override fun getShowPersonalConveyance() = bool("showPersonalConveyance")
    override fun getShowYardMoves() = bool("showYardMoves")
    override fun getYardMovesTerminationType() = enum("yardMovesTerminationType", YardMovesTerminationType.SPEED)
    override fun getGridViewEditIncrementMin() = int("gridViewEditIncrementMin", 15)
    override fun setGridViewEditIncrementMin(min: Int) = write("gridViewEditIncrementMin", min.toString())
    override fun getShowDebuggingFeatures() = bool("showDebuggingFeatures")
    override fun getInspectorType() = enum("inspectorType", InspectorType.DRIVER)
    override fun setInspectorType(inspectorType: InspectorType) = write("inspectorType", inspectorType.name)
    override fun isShowAllEvents() = bool("showAllEvents")
    override fun setShowAllEvents(b: Boolean) = write("showAllEvents", b.toString())
    override fun isExemptDriver() = bool("exemptDriver")
    override fun isDriverEditingEnabled() = bool("driverEditingEnabled", true)
    override fun getEmailLogsOnCertify() = bool("emailLogsOnCertify")
    override fun setEmailLogsOnCertify(b: Boolean) = write("emailLogsOnCertify", b.toString())

    override fun getShippingDocsShipperCommodity() = string("shippingDocsShipperCommodity")
    override fun setShippingDocsShipperCommodity(commodity: String) = write("shippingDocsShipperCommodity", commodity)
    override fun getShipmentDocsManifest() = string("shipmentDocsManifest")
    override fun setShipmentDocsManifest(manifest: String) = write("shipmentDocsManifest", manifest)
    override fun getExceptionLatitude() = double("exceptionLatitude")
    override fun setExceptionLatitude(latitude: Double) = write("exceptionLatitude", latitude.toString())
    override fun getExceptionLongitude() = double("exceptionLongitude")
    override fun setExceptionLongitude(longitude: Double) = write("exceptionLongitude", longitude.toString())
    override fun getShouldPerformIntrastateCheck() = bool("shouldPerformIntrastateCheck")
    override fun setShouldPerformIntrastateCheck(b: Boolean) = write("shouldPerformIntrastateCheck", b.toString())
    override fun isDebugCommandAlkon() = bool("debugCommandAlkon")
    override fun setDebugCommandAlkon(debugCommandAlkon: Boolean) = write("debugCommandAlkon", debugCommandAlkon.toString())

    override fun getWorkOrderDisplayAllUsers() = bool("workOrderDisplayAllUsers")
    override fun setWorkOrderDisplayAllUsers(workOrderDisplayAllUsers: Boolean) =
        write("workOrderDisplayAllUsers", workOrderDisplayAllUsers.toString())
    override fun getWorkOrderDisplayClosed() = bool("workOrderDisplayClosed")
    override fun setWorkOrderDisplayClosed(workOrderDisplayClosed: Boolean) =
        write("workOrderDisplayClosed", workOrderDisplayClosed.toString())
    override fun setServerPasswordChange(b: Boolean) = write("serverPasswordChange", b.toString())

    /**
     * Stored in milliseconds, defaulting to 30 × 60,000 = 1,800,000, read back as 1,800 seconds;
     * the integer division drops any part below a second, so 90,500 ms reads back as 90 s.
     */
    override fun getBreakDuration(): Duration = Duration.standardSeconds(long("breakDuration", 30 * 60_000L) / 1000)
    override fun setBreakDuration(newDuration: Duration) = write("breakDuration", newDuration.millis.toString())
    override fun isDisplayTimeWithSeconds() = bool("displayTimeWithSeconds")
    override fun setDisplayTimeWithSeconds(value: Boolean) = write("displayTimeWithSeconds", value.toString())
    /**
     * Reads the same key as getKeepScreenOn.
     */
    override fun isStayAwake() = keepScreenOn
    override fun getKeepScreenOn() = bool("keepScreenOn")
    override fun setKeepScreenOn(value: Boolean) = write("keepScreenOn", value.toString())
    override fun isUse5thLineForException() = bool("use5thLineForException")
    override fun setUse5thLineForException(value: Boolean) = write("use5thLineForException", value.toString())

    override fun getPdfGenerationMode() = enum("pdfGenerationMode", PdfGenerationMode.OPTIMIZED)
    override fun setPdfGenerationMode(pdfGenerationMode: PdfGenerationMode) = write("pdfGenerationMode", pdfGenerationMode.name)
    override fun getPdfReceiverEmail() = string("pdfReceiverEmail")
    override fun setPdfReceiverEmail(pdfReceiverEmail: String) = write("pdfReceiverEmail", pdfReceiverEmail)
    override fun getPdfSenderEmail() = string("pdfSenderEmail")
    override fun setPdfSenderEmail(pdfSenderEmail: String) = write("pdfSenderEmail", pdfSenderEmail)

    override fun getAvailableExceptions() = enumSet("availableExceptions", RHosException.values().toSet())
    /**
     * Unlike getAvailableExceptions, which defaults to every exception, no stored value means no
     * exception is in use.
     */
    override fun getHosExceptions() = enumSet("hosExceptions", emptySet<RHosException>())
    /**
     * Writes names joined by commas, the same format enumSet splits on when reading.
     */
    override fun setHosExceptions(hosExceptions: Set<RHosException>) =
        write("hosExceptions", hosExceptions.joinToString(",") { it.name })
    override fun isEditDrivingTimeEnabled() = bool("editDrivingTimeEnabled")
    override fun setEditDrivingTimeEnabled(value: Boolean) = write("editDrivingTimeEnabled", value.toString())

    override fun registerUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener) { listeners.add(listener) }
    override fun unregisterUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener) { listeners.remove(listener) }

    /**
     * Defaults to 60; the setter's parameter takes the value in seconds.
     */
    override fun getVbusUpdateInterval() = int("vbusUpdateInterval", 60)
    override fun setVbusUpdateInterval(seconds: Int) = write("vbusUpdateInterval", seconds.toString())
    override fun setVbusConnectionTimeout(milliSeconds: Long) = write("vbusConnectionTimeout", milliSeconds.toString())
}

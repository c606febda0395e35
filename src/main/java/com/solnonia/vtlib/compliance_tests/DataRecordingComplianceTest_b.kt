/*
 * Checks one driver history record for its required data elements and reports a missing-data
 * diagnostic through the base compliance test. The constructor builds a chain of checks.
 * Date/time, user name and VIN checks are always added. Location, engine hours and odometer checks
 * are added only when conditions met at construction time call for them. test() runs the chain and
 * records the names of failing elements, which note turns into a "Missing: ..." description. The
 * diagnostic hooks add per-record location diagnostics for earlier records and clear every active
 * missing-data diagnostic except the plain location one. shouldExecuteTest gates everything on ELD
 * mode, a known vehicle, a non-exempt driver and no active MalRecord malfunction.
 */
package com.solnonia.vtlib.compliance_tests

import android.text.TextUtils
import android.util.Log
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevPowerOnEventByDateTime
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.missingLocationHistories
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.requiresEngineHours
import com.solnonia.vtlib.vbus.managers.requiresOdometer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Checks all of the driver history's data elements and, if any are missing (e.g.: date/time, user name, location...), then create a
 * diagnostic event. The diagnostic event is cleared if no data elements are missing..
 */
class DataRecordingComplianceTest_b(
    private val activityInitializerFactory: ActivityInitializerFactory,
    applicationScope: CoroutineScope,
    private val history: IDriverHistory,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>

) : AbstractComplianceTest(applicationScope, userSession, DiagMissing, eldMalfunctionDbHelper, devicePrefs, syncHelper, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Filled once in init from the history and from the vbus state at that moment, so later
     * changes in speed or connection do not change which checks run.
     */
    private val testChain: MutableList<RecordingTest> = mutableListOf()
    /**
     * Holds the element names of failed checks; test() appends to it and note reads it.
     */
    private val missingElements = mutableListOf<String>()

    init {
        // Date/time and user name are checked for every record, whatever its event type.
        testChain.add(DateTimeTest(history))
        testChain.add(UsernameTest(history))

        val eventType = history.eventType
        // Location is checked only for duty-status, intermediate, PC/YM or power events, or for
        // operating-zone events when the user's zone is Canada. The vbus must also be connected
        // with speed above 8 km/h, and missing vbusData counts as 0. For example, a connected duty
        // status at 10 km/h is checked, but the same event at 5 km/h is not.
        val isTestingLocationRequired =
            ((eventType.isDutyStatus || eventType.isInterType || eventType.isPcOrYmType || eventType.isPowerType)
                    || (eventType.isOperatingZoneType && userPrefs.operatingZone.isCanada)) &&
                    (vbusConnectionChangedEvents.value.connectionStatus.isConnected && (vbusChangedEvents.value.vbusData?.speedKph ?: 0.0) > 8.0)

        if (isTestingLocationRequired) {
            testChain.add(LocationTest(activityInitializerFactory, history, userSession))

            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(Companion::class.qualifiedName!!, "Testing Location requirements for ${history.eventType.strName}}")
                Log.e(DataRecordingComplianceTest_b::class.qualifiedName!!, "Testing Location requirements for ${history.eventType.strName}}")
            }

        }

        val requiredVbusVars = devicePrefs.vbusRequiredVars

        if (requiredVbusVars.requiresEngineHours()) {
            // Takes the previous power-on event from the session's HOS list by this record's time.
            // If there is none, or it has no engine hours, diffEngineHours stays null.
            val prevPowerOn = userSession.rHosAlg.hosList.getPrevPowerOnEventByDateTime(history.eventTime)
            val prevPowerOnEngineHours = prevPowerOn?.engineHours
            val diffEngineHours = prevPowerOnEngineHours?.let { history.engineHours - it }

            // Is true only when a difference exists and exceeds HosGlobals.ENGINE_HOURS_LIMIT; a
            // null difference gives false.
            val isEngineHoursUnderLimit = diffEngineHours != null && diffEngineHours > HosGlobals.ENGINE_HOURS_LIMIT
            testChain.add(EngineHoursTest(history, diffEngineHours, isEngineHoursUnderLimit))
        }

        if (requiredVbusVars.requiresOdometer()) {
            testChain.add(OdometerTest(history))
        }

        // Always added, but VinTest itself fires only for power events.
        testChain.add(VinTest(history))
    }

    /**
     * Runs every check with no short-circuit, so all failures are recorded. For example, a blank
     * user name and a zero odometer give "Missing: UserName, Odometer". LocationTest may show a
     * dialog as a side effect.
     */
    override fun test(vbusData: VbusData): Boolean {
        var resultTested = false

        testChain.forEach { test ->
            if (test.test()) {
                resultTested = true
                missingElements.add(test.element)
            }
        }
        return resultTested
    }

    override val note: String
        get() = "Missing: ${missingElements.joinToString(", ")}"

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {

        // Depends on the note text containing "Location". Speed here comes from the current vbus
        // data, not the value seen at construction.
        if (note.contains(MissingDataElements.Location.name) && vbusData.speedKph > 8.0) { // Is moving
            val rHosAlg = userSession.rHosAlg
            // Finds the newest duty-status record that has a non-blank location. If there is none,
            // epoch 0 is used, so every earlier missing-location record qualifies.
            val lastHos = rHosAlg.hosList.reversed().firstOrNull { hos ->
                hos.isDutyStatusType && hos.location.isNotBlank()
            }

            val lastHosEventTime = lastHos?.eventTime ?: DateTime(0L)
            val location_missing_driver_hosList = rHosAlg.missingLocationHistories
            // Both bounds are strict, so the located record and this history itself are excluded.
            val misingLocationHosList = location_missing_driver_hosList.filter {
                it.eventTime > lastHosEventTime && it.eventTime < this.history.eventTime
            }

            for (missingLocationHistory in misingLocationHosList) {
                // Active malfunctions are re-read for each record, and one already linked to the
                // record's uuid prevents a second. The !! throws if vehicleAssetId is null.
                val activeMalfunction = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId!!, DiagMissing)
                    .firstOrNull { it.driverHistoryUUID == missingLocationHistory.uuid }

                if (activeMalfunction == null) {

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(Companion::class.qualifiedName!!, "Creating a malfunc for ${missingLocationHistory.eventType.strName} was at eventTime: ${missingLocationHistory.eventTime}}")
                        Log.e(DataRecordingComplianceTest_b::class.qualifiedName!!, "Creating a malfunc for ${missingLocationHistory.eventType.strName} was at eventTime: ${missingLocationHistory.eventTime}}")
                    }
                    // Creation is launched in the application scope, so the loop does not wait.
                    // Each event carries the record's uuid.
                    applicationScope.launch {
                        eventFactory.createDiagMalfunctionEvent(userSession, vbusData, DiagMissing, "Missing: ${MissingDataElements.Location.name}", DateTime.now(),
                            driverHistoryUuid = missingLocationHistory.uuid)
                    }
                }
            }
        }

        // The base class then handles the general missing-data diagnostic built from note.
        super.addDiagnosticsMalfunctions(vbusData)

    }

    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // Without a vehicle asset id nothing is cleared.
        vehicleAssetId ?: return

        applicationScope.launch {
            val activeDiags = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId!!, DiagMissing)

            for (eldMal in activeDiags) {
                // Compares without regard to case against the exact location-only description. A
                // combined description such as "Missing: Location, Vin" does not match and is
                // cleared.
                if (!eldMal.description.equals(
                        "Missing: ${MissingDataElements.Location.name}", true
                    )
                ) { // Don't clear the location if it is still there
                    eventFactory.createClearMalfunctionEvent(userSession, vbusData, eldMal)
                }
            }
            // Syncs once whenever any active diagnostic existed, even if the only ones found were
            // location diagnostics that were kept.
            if (activeDiags.isNotEmpty()) {
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    override fun shouldExecuteTest(): Boolean {
        // Exempt drivers and sessions without a vehicle asset id skip the test.
        val isELDAvailableAndUserUnExempted = vehicleAssetId != null && userPrefs.isExemptDriver.not()

        // An active MalRecord malfunction for the vehicle also suppresses the test. vehicleAssetId
        // is already known to be non-null here.
        return history.regulationMode.isELD && isELDAvailableAndUserUnExempted &&
                eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalRecord).not()
    }

    /**
     * Each check returns true when its element is missing. element is the enum name that goes into
     * note.
     */
    private abstract class RecordingTest {
        abstract val element: String

        abstract fun test(): Boolean
    }

    private class DateTimeTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.DateTime.name

        override fun test(): Boolean {
            // Zero milliseconds is taken as no timestamp.
            return history.eventTime.millis == 0L
        }
    }

    private class EngineHoursTest(
        private val history: IDriverHistory,
        private val elapsedEngineHours: Duration?,
        private val isAboveLimit: Boolean
    ) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.EngineHours.name

        override fun test(): Boolean {
            // Records entered by the driver or from edit requests are never flagged. Otherwise the
            // check fires when engine hours are zero and no previous power-on difference was
            // found, or when the difference exceeded the limit.
            return history.recordOrigin.isDriver.not() && history.recordOrigin.isEditRequest.not()
                    && ((history.engineHours == Duration.ZERO && elapsedEngineHours == null) || isAboveLimit)
        }
    }

    private class LocationTest(
        private val activityInitializerFactory: ActivityInitializerFactory,
        private val history: IDriverHistory,
        private val userSession: IUserSession
    ) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.Location.name

        override fun test(): Boolean {
            // Fewer than five characters counts as missing, so both "" and "abc" fail.
            val testResult = history.location.length < 5

            // A non-driving duty status without a location prompts the missing-location dialog. It
            // passes the cycle days of the drive limits for the user's cargo and cycle.
            if (testResult && history.eventType.isDutyStatus && !history.eventType.isDriving) {
                val driveLimit = RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, userSession.userPrefs.cycle)
                activityInitializerFactory.create(userSession).sendMissLocDialog(driveLimit.cycleDays.days)
            }

            return testResult
        }
    }

    private class OdometerTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.Odometer.name

        override fun test(): Boolean {
            // Applies the same driver/edit-request exemption as the engine hours check, here by
            // direct comparison. Only an exact 0.0 counts as missing.
            return history.recordOrigin != RecordOrigin.Driver
                    && history.recordOrigin != RecordOrigin.EditRequest
                    && history.odometerKm == 0.0
        }
    }

    private class UsernameTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.UserName.name

        override fun test(): Boolean {
            // Null or empty counts as missing.
            return TextUtils.isEmpty(history.username)
        }
    }

    private class VinTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.Vin.name

        override fun test(): Boolean {
            // A VIN that is empty or starts with "-" counts as missing, but only on power events.
            return history.eventType.isPowerType && (TextUtils.isEmpty(history.vin) || history.vin.startsWith("-"))
        }
    }

    /**
     * These names are matched as text in note and in stored descriptions, so renaming one changes
     * which diagnostics are created or kept.
     */
    enum class MissingDataElements {
        DateTime,
        EngineHours,
        Location,
        Odometer,
        UserName,
        Vin
    }

    companion object
}

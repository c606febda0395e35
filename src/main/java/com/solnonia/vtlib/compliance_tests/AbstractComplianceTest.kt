package com.solnonia.vtlib.compliance_tests

import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * An ELD self-test of one diagnostic or malfunction ([diagMalfunctionTypes]) on the vehicle of the
 * session's log. A run checks [shouldExecuteTest], then [test]: a failing test records the
 * diagnostic or malfunction (its event and the malfunction row, see [addDiagnosticsMalfunctions]),
 * a passing one clears the open ones (see [clearDiagnosticsMalfunctions]).
 */
abstract class AbstractComplianceTest(
    protected val applicationScope: CoroutineScope,
    protected val userSession: IUserSession,
    protected val diagMalfunctionTypes: MalDiag,
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    protected val devicePrefs: VtDevicePreferences,
    protected val syncHelper: SyncHelper,
    protected val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    protected val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    /**
     * Looked up on every access rather than held by the test.
     */
    private val appComponent get() = VtApplication.instance.appComponent

    protected val appState: ApplicationState get() = appComponent.applicationState
    protected val eventFactory: EventFactory get() = appComponent.eventFactory

    protected val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs

    /** The vehicle on the session's log for today; null when none is chosen. */
    protected val vehicleAssetId: Long?
        get() = userSession.driverDailyCache.getDaily(DateTime.now()).vehicle?.id

    /** How the vehicle keeps its logs; ELD when no vehicle is chosen. */
    protected val mode: RegulationMode
        get() = userSession.driverDailyCache.getDaily(DateTime.now()).vehicle?.regulationMode ?: RegulationMode.ELD

    /** The description recorded with the diagnostic or malfunction. */
    protected open val note: String
        get() = ""

    protected fun isVehiclePowerOn(): Boolean = appState.isVehiclePowerOn

    /** True when the diagnostic or malfunction is to be recorded. */
    abstract fun test(vbusData: VbusData): Boolean

    /** Runs only for an ELD vehicle. */
    open fun shouldExecuteTest(): Boolean = mode == RegulationMode.ELD && vehicleAssetId != null

    /** Runs the test on the latest vehicle-bus reading; see [execute]. */
    open fun executeTest(): Boolean = execute(vbusChangedEvents.value.vbusData)

    /**
     * Runs the test on [vbusData]; without a reading nothing is tested. Returns whether the test
     * failed (and the diagnostic or malfunction was recorded).
     */
    fun execute(vbusData: VbusData?): Boolean {
        // When nothing runs, nothing is recorded or cleared, and the result is false.
        if (vbusData == null || !shouldExecuteTest()) return false

        val failed = test(vbusData)
        if (failed) {
            addDiagnosticsMalfunctions(vbusData)
        } else {
            clearDiagnosticsMalfunctions(vbusData)
        }
        return failed
    }

    /** Records the diagnostic or malfunction now, with [note], and syncs it. */
    open fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // This returns before the event is written. Nothing here checks for an open one, so every
        // failing run records again.
        applicationScope.launch {
            eventFactory.createDiagMalfunctionEvent(userSession, vbusData, diagMalfunctionTypes, note, DateTime.now())
            // The sync runs after the event is written in the same coroutine, so it includes the
            // event.
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /** Clears the vehicle's open diagnostics or malfunctions of this test's type. */
    open fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // The vehicle is captured before launching, so the query uses the vehicle at test time.
        val vehicleAssetId = vehicleAssetId ?: return

        applicationScope.launch {
            val active = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId, diagMalfunctionTypes)
            for (eldMal in active) {
                eventFactory.createClearMalfunctionEvent(userSession, vbusData, eldMal)
            }
            // A sync is requested only when something was cleared.
            if (active.isNotEmpty()) {
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }
}

/*
 * Tracks driving time recorded for the unidentified driver on the current vehicle and raises or
 * clears the DiagUnidentified diagnostic. test() returns true only when at least 30 minutes of
 * automatic driving fall in the last 24 hours and no diagnostic exists or was cleared by the user;
 * addDiagnosticsMalfunctions then writes the event under the unidentified driver session. When
 * test() sees an open diagnostic and less than 15 minutes of such driving over 8 days (15 in
 * Canada), it writes the clear event and requests a sync itself. onStart starts a one-minute
 * recalculation loop on workerHandler, and onStop cancels it.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class UnidentifiedDriverComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractComplianceTest(
    applicationScope = applicationScope,
    userSession = userSession,
    diagMalfunctionTypes = DiagUnidentified,
    eldMalfunctionDbHelper = eldMalfunctionDbHelper,
    devicePrefs = devicePrefs,
    syncHelper = syncHelper,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
), IComplianceTest {

    /**
     * Limits the test to ELD mode with a known vehicle; test() dereferences vehicleAssetId with !!
     * and assumes this holds.
     */
    override fun shouldExecuteTest(): Boolean {
        return mode == RegulationMode.ELD && vehicleAssetId != null
    }

    override fun test(vbusData: VbusData): Boolean {
        val currentVehicleAsset = vehicleAssetId!!

        val hasDiagUnidentifiedEvent = eldMalfunctionDbHelper.hasMalfunction(
            vehicleAssetId = currentVehicleAsset,
            eventType = DiagUnidentified,
        )

        val hasClearedUnidentifiedDiagnostic = userSession.isHasClearedUnidentifiedDiagnostic
        val sumOfUnidentifiedDriverTimeOverTwentyFourHours =
            sumOfUnidentifiedDriverTimeOverPeriod(
                vehicleAssetId = currentVehicleAsset,
                timePeriod = 24.hours
            )

        // All three conditions must hold. For example, drives of 20 and 15 minutes in the last 24
        // hours sum to 35 minutes, which sets the diagnostic only when none exists and the user
        // has not cleared one.
        val shouldAddDiagnostic = !hasDiagUnidentifiedEvent && !hasClearedUnidentifiedDiagnostic &&
            sumOfUnidentifiedDriverTimeOverTwentyFourHours.isLongerThan(UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT)

        if (shouldAddDiagnostic) {
            return true
        } else {
            val lastDiagUnidentifiedEvent = eldMalfunctionDbHelper.getLastByEventType(
                vehicleAssetId = currentVehicleAsset,
                eventType = DiagUnidentified,
            )

            // Only an open diagnostic, one with no end timestamp, is a candidate for clearing.
            if (lastDiagUnidentifiedEvent != null && lastDiagUnidentifiedEvent.endTimestamp == null) {
                // The lookback window is 15 days for Canada and 8 days for every other country.
                val timePeriod = if (userPrefs.country == RCountry.Canada) {
                    Duration.standardDays(15L)
                } else {
                    Duration.standardDays(8L)
                }

                val unidentifiedDriverTimeOverPeriod =
                    sumOfUnidentifiedDriverTimeOverPeriod(
                        vehicleAssetId = currentVehicleAsset,
                        timePeriod = timePeriod
                    )

                val shouldClearDiagnostic =
                    unidentifiedDriverTimeOverPeriod.isShorterThan(
                        UNIDENTIFIED_DRIVER_CLEAR_LIMIT
                    )

                // Without an unidentified driver session nothing is cleared, and the check repeats
                // on the next run.
                if (shouldClearDiagnostic) {
                    val unidentifiedDriverSession = appState.unidentifiedDriverSession

                    if (unidentifiedDriverSession != null) {
                        // The clear event is written in a launched coroutine that is not awaited,
                        // so the sync request below may start before the event is stored.
                        applicationScope.launch {
                            eventFactory.createClearMalfunctionEvent(
                                userSession = unidentifiedDriverSession,
                                vbusData = vbusData,
                                malfunction = lastDiagUnidentifiedEvent,
                            )
                        }

                        syncHelper.syncEldMalfunction(
                            type = SyncRequestType.INCREMENTAL_SYNC,
                            userSession = unidentifiedDriverSession,
                        )
                    }
                }
            }
        }

        // Every path except adding a diagnostic returns false, including the path that has just
        // cleared one.
        return false
    }

    // The diagnostic is cleared from test() instead.
    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {}

    /**
     * Does nothing when there is no unidentified driver session; otherwise it writes the event
     * asynchronously, stamped with the current local time.
     */
    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        val unidentifiedDriverSession = appState.unidentifiedDriverSession

        if (unidentifiedDriverSession != null) {
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(
                    userSession = unidentifiedDriverSession,
                    vbusData = vbusData,
                    type = DiagUnidentified,
                    id = note,
                    localTime = DateTime.now(),
                )
            }
        }
    }

    private fun sumOfUnidentifiedDriverTimeOverPeriod(
        vehicleAssetId: Long,
        timePeriod: Duration
    ): Duration {
        // Falls back to -1 as the user id when no unidentified driver session exists.
        val currentUserId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
        var vehicleDriverHistory =
            driverHistoryDbHelper.getUnidentifiedDriverRecords(vehicleAssetId = vehicleAssetId, userId = currentUserId)
        val now = DateTime.now()
        // The window ends at the current time and reaches back timePeriod.
        val evaluationInterval = Interval(now.minus(timePeriod), now)
        var sumOfDriving = Duration(0L)

        // Only Driving records with automatic origin count; manual records and other event types
        // are ignored.
        vehicleDriverHistory.forEach { driverHistory ->
            if (driverHistory.eventType == Driving &&
                driverHistory.recordOrigin == RecordOrigin.Auto
            ) {
                // A record with no end is treated as still running, so it counts up to now.
                val eventEndTimestamp = driverHistory.autoEventEndTimestamp ?: DateTime.now()

                // Only the part inside the window counts. For example, with a 24-hour window
                // ending at 12:00 today, a drive from 11:00 to 13:00 yesterday adds one hour,
                // 12:00 to 13:00. A record whose start is not before its end adds nothing.
                val intervalToAdd =
                    if (driverHistory.eventTime < eventEndTimestamp)
                        evaluationInterval.overlap(
                            Interval(
                                driverHistory.eventTime,
                                eventEndTimestamp
                            )
                        )
                    else null

                if (intervalToAdd != null) {
                    sumOfDriving += intervalToAdd.toDuration()
                }
            }
        }

        return sumOfDriving
    }

    companion object {

        private val ONE_MINUTE = Duration.standardMinutes(1L)
        private val UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT = 30.minutes
        private val UNIDENTIFIED_DRIVER_CLEAR_LIMIT = 15.minutes
    }

    override fun onStart() {
        // The first run comes one minute after start, not immediately.
        workerHandler.postDelayed(recalculationRunnable, ONE_MINUTE.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    /**
     * Removing before posting keeps at most one pending copy of the runnable. Because this is done
     * in finally, the loop is rescheduled even when executeTest throws.
     */
    private val recalculationRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, ONE_MINUTE.millis)
            }
        }
    }
}

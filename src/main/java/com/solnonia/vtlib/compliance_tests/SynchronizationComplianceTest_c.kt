/*
 * Runs every five minutes on a worker handler while started and fails when engine synchronization
 * failures total more than 30 minutes. The total covers the past day, but only the part after the
 * last recorded MalSync malfunction ended, so time already counted toward a malfunction is not
 * counted again. A MalSync record already on file stops another from being added.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class SynchronizationComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalSync,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    private val FIVE_MINUTES = 5.minutes
    private val SYNCHRONIZATION_MALFUNCTION_LIMIT = 30.minutes

    // Runs the test and reschedules itself every five minutes
    private val recalculationRunnable = object : Runnable {
        // The finally block reschedules even when executeTest throws, and removing first keeps at
        // most one pending copy on the handler.
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, FIVE_MINUTES.millis)
            }
        }
    }

    override fun onStart() {
        // The first run comes five minutes after start, not immediately.
        workerHandler.postDelayed(recalculationRunnable, FIVE_MINUTES.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        // Replaces the base check rather than extending it: requires ELD regulation mode, a
        // vehicle asset id, vehicle power, and a vbus that has started before.
        return mode == RegulationMode.ELD &&
                vehicleAssetId != null &&
                isVehiclePowerOn() && devicePrefs.isVbusPreviouslyStarted
    }

    override fun test(vbusData: VbusData): Boolean {
        // E.g. SyncEngine records of 20 and 15 minutes sum to 35 minutes, over the 30-minute
        // limit.
        return sumOfSyncFailuresOverLast24Hours().isLongerThan(SYNCHRONIZATION_MALFUNCTION_LIMIT)
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalSync)) {
            return
        }

        super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun sumOfSyncFailuresOverLast24Hours(): Duration {
        val now = DateTime.now()
        val dayAgo = now - Duration.standardDays(1L)

        val lastMAlfunction = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId!!, MalSync)
        // The window starts at the later of one day ago and the end of the last MalSync
        // malfunction; e.g. if that malfunction ended 3 hours ago, only the last 3 hours count. An
        // open or missing malfunction leaves the full day.
        val queryStart = if (lastMAlfunction?.endTimestamp != null) maxOf(dayAgo, lastMAlfunction.endTimestamp!!) else dayAgo

        val malfunctions =
            eldMalfunctionDbHelper.getByEventTypeAndRange(
                SyncEngine,
                queryStart,
                now,
                vehicleAssetId!!
            )

        var sum = Duration(0L)
        for (m in malfunctions) {
            // Records that began before the window are clipped to its start, and open records
            // count up to now.
            val start = maxOf(queryStart, m.beginTimestamp)
            val end = m.endTimestamp ?: now
            sum += Duration(start, end)
        }
        return sum
    }
}

/*
 * Runs every five minutes on a worker handler while started, and only while the vehicle is
 * powered. It sums the power diagnostics stored for the vehicle over the past 24 hours and fails
 * when they exceed 30 minutes; a MalPower record already on file stops another from being added.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Power diagnostic test to evaluate power supplied to the ELD
 *
 * Fails when the power diagnostics of the last 24 hours add up to more than the compliance limit.
 */
class PowerComplianceTest_b(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler?,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalPower,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    companion object {
        private val FIVE_MINUTES_TEST_INTERVAL = 5.minutes
        private val POWER_COMPLIANCE_LIMIT = 30.minutes
    }

    // Runs the test and reschedules itself every five minutes
    private val recalculationRunnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler?.removeCallbacks(this)
                workerHandler?.postDelayed(this, FIVE_MINUTES_TEST_INTERVAL.millis)
            }
        }
    }

    override fun onStart() {
        // The first run comes five minutes after start, not immediately.
        workerHandler?.postDelayed(recalculationRunnable, FIVE_MINUTES_TEST_INTERVAL.millis)
    }

    override fun onStop() {
        workerHandler?.removeCallbacks(recalculationRunnable)
    }

    /**
     * Test only runs when the vehicle is on
     */
    override fun shouldExecuteTest(): Boolean {
        return super.shouldExecuteTest() && isVehiclePowerOn()
    }

    override fun test(vbusData: VbusData): Boolean {
        // E.g. a closed 20-minute diagnostic plus one open for 15 minutes gives 35 minutes, above
        // the 30-minute limit.
        return sumOfPowerDiagnosticsInLast24Hours().isLongerThan(POWER_COMPLIANCE_LIMIT)
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Returns early so no second MalPower record is added while one is already stored.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalPower)) {
            return
        }

        super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun sumOfPowerDiagnosticsInLast24Hours(): Duration {
        val now = DateTime.now()
        val dayAgo = now - 24.hours

        val powerDiags = eldMalfunctionDbHelper.getPowerDiagsByRange(dayAgo, now, vehicleAssetId!!)

        var powerAvailableDur = Duration.ZERO
        for (m in powerDiags) {
            // Each diagnostic counts from its stored begin to its end, or to now when still open.
            val begin = m.beginTimestamp
            val end = m.endTimestamp ?: now
            powerAvailableDur += Duration(begin, end)
        }

        return powerAvailableDur
    }
}

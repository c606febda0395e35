/*
 * Flags a clock-sync problem when the mobile device's clock and the GPS clock differ by more than
 * a set limit, recording it under the MalTime malfunction type. It works through the
 * AbstractComplianceTest base: test() decides whether the gap fails, and
 * addDiagnosticsMalfunctions adds the malfunction unless this vehicle already has one.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class TimingComplianceTest(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    private val gpsTimestamp: DateTime,
    private val mobileDeviceTimestamp: DateTime,
    private val timingComplianceLimit: Duration,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractComplianceTest(
    applicationScope = applicationScope,
    userSession = userSession,
    diagMalfunctionTypes = MalTime,
    eldMalfunctionDbHelper = eldMalfunctionDbHelper,
    devicePrefs = devicePrefs,
    syncHelper = syncHelper,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun test(vbusData: VbusData): Boolean {
        // Sorting puts the earlier timestamp first, so the gap is measured the same whichever
        // clock leads; for example, device 10:00:05 and GPS 10:00:00 give start 10:00:00, end
        // 10:00:05, a 5-second gap.
        val (start, end) = listOf(mobileDeviceTimestamp, gpsTimestamp).sorted()
        // The comparison is strict, so a gap exactly equal to the limit passes.
        return Duration(start, end) > timingComplianceLimit
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // An existing MalTime malfunction for this vehicle stops a duplicate from being added; the
        // !! throws if no vehicle is set.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalTime)) {
            return
        }
        super.addDiagnosticsMalfunctions(vbusData)
    }
}

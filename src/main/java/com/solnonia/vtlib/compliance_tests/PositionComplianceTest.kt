/*
 * Detects a position compliance fault when the vehicle has travelled farther than a zone limit
 * since its last position, and fails once GPS-no-fix time in the past 24 hours exceeds 60 minutes.
 * executeTest(distance) stores the distance in a field, and test() reads it from there. The fault
 * flag and its start time are seeded from applicationState.eldPos, and the flag's setter keeps the
 * two in step.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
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

open class PositionComplianceTest(
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalPos,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Start of the current fault, changed only by the isInPosComplianceFault setter; it becomes
     * the begin timestamp used to find or create the GpsNoFix record.
     */
    var posComplianceFaultTs: DateTime? = applicationState.eldPos.posComplianceFaultTs
        private set
    /**
     * NaN until executeTest(distance) stores a value.
     */
    private var distanceKmSinceLastPosition = Double.NaN

    var isInPosComplianceFault: Boolean = applicationState.eldPos.isInPosComplianceFault
        get() = field
        set(value) {
            // Repeated true assignments keep the first timestamp, so one continuous fault keeps a
            // single begin time; false clears it so the next fault starts fresh.
            field = value
            if (value && posComplianceFaultTs == null) {
                posComplianceFaultTs = DateTime.now()
            } else if (!value) {
                posComplianceFaultTs = null
            }
        }

    companion object {
        private val GPS_FAULT_MINUTES_UNTIL_MALFUNCTION = 60.minutes
        private val US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT = 5 * HosGlobals.MILES_TO_KM
    }

    fun executeTest(distanceKmSinceLastPosition: Double): Boolean {
        // Stored in a field because test() receives only vbus data.
        this.distanceKmSinceLastPosition = distanceKmSinceLastPosition
        return super.executeTest()
    }

    override fun test(vbusData: VbusData): Boolean {
        // Limits are in km: 8.0 for Canadian zones, otherwise five times HosGlobals.MILES_TO_KM.
        val distanceMax = if (userPrefs.operatingZone.isCanada) 8.0 else US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT

        if (distanceKmSinceLastPosition <= distanceMax) {
            isInPosComplianceFault = false
        } else {
            // Set before the lookup so posComplianceFaultTs is non-null;
            // insertGpsNoFixMonitoringEvent requires it.
            isInPosComplianceFault = true
            val gpsNoFixEvent =
                eldMalfunctionDbHelper.getByEventTypeAndTimestamp(vehicleAssetId!!, GpsNoFix, posComplianceFaultTs)
            if (gpsNoFixEvent == null) {
                insertGpsNoFixMonitoringEvent()
            } else {
                updateGpsNoFixEldEvent(gpsNoFixEvent)
            }
        }

        // Runs in both branches, so the test can still fail after the fault clears while earlier
        // no-fix time stays in the window; e.g. records of 40 and 30 minutes sum to 70 minutes,
        // longer than 60.
        val sumOfGpsNoFix = sumOfGpsNoFixTimeOverLast24Hours()
        return sumOfGpsNoFix.isLongerThan(GPS_FAULT_MINUTES_UNTIL_MALFUNCTION)
    }

    /**
     * Skips when a position malfunction is already recorded for the vehicle
     */
    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalPos)) {
            return
        }
        super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun insertGpsNoFixMonitoringEvent() {
        require(posComplianceFaultTs != null) { "Please set isInPosComplianceFault before inserting a GpsNoFix event" }
        eldMalfunctionDbHelper.insert(
            EldMalfunction.Builder()
                .vehicleAssetId(vehicleAssetId!!)
                .beginTimestamp(posComplianceFaultTs!!)
                .eventType(GpsNoFix)
                .endTimestamp(DateTime.now())
                .userServerId(userPrefs.userServerId)
                .build()
        )
    }

    private fun updateGpsNoFixEldEvent(malfunction: EldMalfunction) {
        // Copies the stored record and only moves its end to now, so each run during one fault
        // lengthens the same record.
        val update = EldMalfunction.Builder(malfunction)
            .endTimestamp(DateTime.now())
            .build()

        eldMalfunctionDbHelper.update(update)
    }

    private fun sumOfGpsNoFixTimeOverLast24Hours(): Duration {
        val now = DateTime.now()
        val dayAgo = now - 24.hours

        val malfunctions = eldMalfunctionDbHelper.getByEventTypeAndRange(GpsNoFix, dayAgo, now, vehicleAssetId!!)

        var sumOfDuration = Duration.ZERO
        for (m in malfunctions) {
            // A record that began before the window is clipped to its start, and an open one
            // counts up to now; e.g. one running from 25 to 23 hours ago adds one hour.
            val begin = maxOf(dayAgo, m.beginTimestamp)
            val end = m.endTimestamp ?: now
            sumOfDuration += Duration(begin, end)
        }
        return sumOfDuration
    }
}

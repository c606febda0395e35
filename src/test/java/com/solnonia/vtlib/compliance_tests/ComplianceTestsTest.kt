/*
 * Runs the ELD self-tests end to end under Robolectric. Each test signs a driver in on a TRACKIT
 * device and writes malfunction or history rows straight through the app component's database
 * helpers. It then either starts the vbus service or runs one check directly, and waits until the
 * expected malfunction or diagnostic row shows up. Time on the service's worker moves by idling
 * the shadow of its handler's looper, so checks scheduled there run without real delay. Every test
 * that starts the service destroys it before returning.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.sendReading
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.startVbusService
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The vbus service the app starts runs the ELD self-tests on its worker thread. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class ComplianceTestsTest {

    @Test
    fun powerDiagnosticsPastThirtyMinutesRecordThePowerMalfunction() {
        val (_, truck) = signIn(VbusDevice.TRACKIT)
        val c = app.appComponent
        val now = DateTime.now()
        // Two power diagnostics, 45 minutes from three hours ago and 25 minutes from two hours
        // ago, end 2 h 15 min and 1 h 35 min ago. Together they make 70 minutes within the last
        // three hours.
        for ((ago, length) in listOf(3.hours to 45.minutes, 2.hours to 25.minutes)) {
            c.eldMalfunctionDbHelper.insert(EldMalfunction.Builder().vehicleAssetId(truck.id).eventType(DiagPower).userServerId(7)
                .beginTimestamp(now - ago).endTimestamp(now - ago + length).build())
        }
        val service = startVbusService()
        // The shadow of the looper behind the vbus core's handler lets the test advance that
        // worker's clock; idleFor runs every task that falls due within the given span.
        val worker = shadowOf(service.get().vbusCoreFactory.handler.looper)

        // The truck's engine runs: its device reports readings.
        waitUntil { sendReading(); worker.idleFor(Duration.ofMinutes(1)); c.eldMalfunctionDbHelper.hasMalfunction(truck.id, MalPower) }
        service.destroy()
    }

    @Test
    fun readingsWithFixesRecordNoPositionMalfunctionAndReadingsWithoutThemPastTheHourDo() {
        val (_, truck) = signIn(VbusDevice.TRACKIT)
        val c = app.appComponent
        // Earlier today the truck went 59 min 59 s without a fix: one more second without one makes the hour.
        val now = DateTime.now()
        c.eldMalfunctionDbHelper.insert(EldMalfunction.Builder().vehicleAssetId(truck.id).eventType(GpsNoFix).userServerId(7)
            .beginTimestamp(now - 2.hours).endTimestamp(now - 2.hours + 60.minutes - 1.seconds).build())
        val service = startVbusService()

        // Readings with a position at 51.05, -114.07 go out until more than three seconds of real
        // time have passed since now. The block ends on that clock alone, not on any malfunction
        // state, so the assertion below sees whatever the checks did while fixes were arriving.
        waitUntil { sendReading(position = 51.05 to -114.07); DateTime.now() > now + 3.seconds }
        assertFalse(c.eldMalfunctionDbHelper.hasMalfunction(truck.id, MalPos))
        // The fix is lost and the truck runs on 10 km: past the 8 km that still count as near the last fix.
        waitUntil { sendReading(odometer = 1010.0); c.eldMalfunctionDbHelper.hasMalfunction(truck.id, MalPos) }
        service.destroy()
    }

    @Test
    fun aHistoryMissingItsLocationGetsOneLocationDiagnosticHoweverOftenTheCheckRuns() {
        val (session, truck) = signIn(VbusDevice.TRACKIT)
        val c = app.appComponent
        // add stores a driver history of the given type and time for this session's driver and
        // truck through the event actions, and returns the result of addHistory, whose uuid later
        // ties diagnostics to it.
        fun add(type: REventType, at: DateTime) = c.eldEventActions.addHistory(session, DriverHistory.Builder().eventType(type)
            .eventTime(at).username("driver@fleet").userServerId(session.userServerId).vehicleAssetId(truck.id).build())
        // Neither record is given a location; the diagnostic asserted below is the one tied to
        // this earlier on-duty record.
        val missing = add(OnDuty, DateTime.now() - 2.hours)
        val driving = add(Driving, DateTime.now() - 1.hours)
        // The same reading is both the stream's current vbus value and the argument to execute, so
        // both views of the vehicle agree.
        val moving = VbusData(DateTime.now(), 1500.0, 60.0, 1000.0, 50.0)

        // The check of the later record runs twice, each time with the vehicle moving and its work awaited.
        repeat(2) {
            // A fresh scope for each run, so the wait below sees only that run's coroutines; under
            // a SupervisorJob, one failing child does not cancel the others.
            val scope = CoroutineScope(SupervisorJob())
            DataRecordingComplianceTest_b(c.activityInitializerFactory, scope, driving, session, c.eldMalfunctionDbHelper,
                c.devicePrefs, c.syncHelper, MutableStateFlow(VbusConnectionChangedEvent(ConnectionStatus.DATA_RECEIVED)),
                MutableStateFlow(VbusChangedEvent(moving))).execute(moving)
            // A job's children are only its still-active child coroutines, so none left means this
            // run's work has finished before the next run starts.
            waitUntil { scope.coroutineContext.job.children.none() }
        }
        // Matching on the missing record's uuid keeps any other active DiagMissing rows for the
        // truck out of the count.
        val diags = c.eldMalfunctionDbHelper.getActiveMalfunctions(truck.id, DiagMissing).filter { it.driverHistoryUUID == missing.uuid }
        // Exactly one row with this description shows the second run added no duplicate.
        assertEquals(listOf("Missing: Location"), diags.map { it.description })
    }
}

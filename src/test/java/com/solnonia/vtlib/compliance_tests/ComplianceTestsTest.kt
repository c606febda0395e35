package com.solnonia.vtlib.compliance_tests

import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.sendReading
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.startVbusService
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import java.time.Duration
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
        // The malfunctions below are stored against this truck's id and user server id 7.
        val (_, truck) = signIn(VbusDevice.TRACKIT)
        val c = app.appComponent
        val now = DateTime.now()
        // Two power diagnostics. The 45-minute one alone is past thirty minutes; the 25-minute one
        // is not.
        for ((ago, length) in listOf(3.hours to 45.minutes, 2.hours to 25.minutes)) {
            c.eldMalfunctionDbHelper.insert(EldMalfunction.Builder().vehicleAssetId(truck.id).eventType(DiagPower).userServerId(7)
                .beginTimestamp(now - ago).endTimestamp(now - ago + length).build())
        }
        val service = startVbusService()
        // Each round of the wait sends a reading and moves the worker's clock a minute, so the
        // self-tests run on the worker thread.
        val worker = shadowOf(service.get().vbusCoreFactory.handler.looper)

        // The truck's engine runs: its device reports readings.
        waitUntil { sendReading(); worker.idleFor(Duration.ofMinutes(1)); c.eldMalfunctionDbHelper.hasMalfunction(truck.id, MalPower) }
        // The service is destroyed so it doesn't keep running into the next test.
        service.destroy()
    }

    @Test
    fun readingsWithFixesRecordNoPositionMalfunctionAndReadingsWithoutThemPastTheHourDo() {
        val (_, truck) = signIn(VbusDevice.TRACKIT)
        val c = app.appComponent
        // Earlier today the truck went 59 min 59 s without a fix: one more second without one makes the hour.
        val now = DateTime.now()
        // This one began 2 hours ago and lasted 60 min − 1 s = 59 min 59 s.
        c.eldMalfunctionDbHelper.insert(EldMalfunction.Builder().vehicleAssetId(truck.id).eventType(GpsNoFix).userServerId(7)
            .beginTimestamp(now - 2.hours).endTimestamp(now - 2.hours + 60.minutes - 1.seconds).build())
        val service = startVbusService()

        // Readings carrying a position are sent for more than 3 seconds, and they must record no
        // position malfunction.
        waitUntil { sendReading(position = 51.05 to -114.07); DateTime.now() > now + 3.seconds }
        assertFalse(c.eldMalfunctionDbHelper.hasMalfunction(truck.id, MalPos))
        // The fix is lost and the truck runs on 10 km: past the 8 km that still count as near the last fix.
        waitUntil { sendReading(odometer = 1010.0); c.eldMalfunctionDbHelper.hasMalfunction(truck.id, MalPos) }
        service.destroy()
    }
}

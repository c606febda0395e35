/*
 * Runs the personal conveyance limit through the real vbus service for a driver in the Canadian
 * south zone. PC events are created with the event factory at set odometer values, the service is
 * started, and readings at a higher odometer are fed while the worker looper is idled a minute at
 * a time. Results are read from the session's daily cache, the driver history table and the device
 * preferences. clearDriver empties user 7's history and daily rows before each test, and
 * driveThroughTheLimit is shared by the first two tests.
 */
package com.solnonia.vtlib.services.service_personal_use_limit

import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.services.ChecksTestSupport.reading
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.sendReading
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.startVbusService
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** In Canada, the app's vbus service ends personal conveyance past the day's 75 km with a cleared-PC record. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class CanPersonalConveyanceCoreTest {

    @Before
    fun clearDriver() { // the tables can outlive another test
        app.appComponent.driverHistoryDbHelper.deleteByUserServerId(7)
        app.appComponent.driverDailyDbHelper.deleteByUserServerId(7)
    }

    /**
     * Signed in on personal conveyance that began at 1000 km, until the truck's device reports 80 km more
     * and the app clears it; the session, the service and its worker.
     */
    private fun driveThroughTheLimit(): Triple<IUserSession, ServiceController<VbusService>, ShadowLooper> {
        val c = app.appComponent
        // Written before signIn, the call that creates the session, so the session sees the zone
        // from its start.
        c.userPreferenceDbHelper[7L, "operatingZone"] = CanSouthZone.toString()
        val (session, _) = signIn(VbusDevice.TRACKIT)
        // PC began an hour ago at 1000 km; readings at 1080 km then put 80 km on it, past the 75
        // km the class comment names. runBlocking is needed because the factory call suspends.
        runBlocking { c.eventFactory.createDriverPersonalConveyanceEvent(session, reading(odometerKm = 1000.0), DateTime.now() - 1.hours, "") }
        val service = startVbusService()
        val worker = shadowOf(service.get().vbusCoreFactory.handler.looper)
        waitUntil {
            sendReading(odometer = 1080.0)
            worker.idleFor(Duration.ofMinutes(1))
            // The block returns true once a ClearPC row for user 7 is in the history table.
            c.driverHistoryDbHelper.getAll(7).any { it.eventType == ClearPC }
        }
        return Triple(session, service, worker)
    }

    @Test
    fun personalConveyanceStopsWhenTheDaysDistanceRunsOut() {
        val (session, service, _) = driveThroughTheLimit()
        // Reaching the limit leaves canPCLimitReachedTs set on today's daily.
        assertNotNull(session.driverDailyCache.getDaily(DateTime.now()).canPCLimitReachedTs)
        service.destroy()
    }

    @Test
    fun theDistanceIsStillCheckedAfterTheDaysLimitIsReached() {
        val c = app.appComponent
        val (session, service, worker) = driveThroughTheLimit()
        // After the clear, the session's current duty status must become off duty before the
        // checks below.
        waitUntil { session.rHosAlg.currentDutyStatusEvent.eventType == OffDuty }

        // Checks go on past the limit (so the next day is tracked), leaving the day's total as it was.
        c.devicePrefs.setRestartPersonalConveyanceCore(session, false)
        worker.idleFor(Duration.ofMinutes(3))
        assertTrue(c.devicePrefs.restartPersonalConveyanceCore(session))
        // 80 km, from 1000 to 1080, still the day's total after those further runs.
        assertEquals(80.0, session.driverDailyCache.getDaily(DateTime.now()).canTotalPCDist, 0.01)
        service.destroy()
    }

    @Test
    fun aSecondTripOfTheDayIsCountedOnce() {
        val c = app.appComponent
        c.userPreferenceDbHelper[7L, "operatingZone"] = CanSouthZone.toString()
        val (session, _) = signIn(VbusDevice.TRACKIT)
        runBlocking {
            // Trip one runs from 1000 to 1010 km and is cleared an hour later; trip two starts at
            // 1020 km and stays open.
            c.eventFactory.createDriverPersonalConveyanceEvent(session, reading(odometerKm = 1000.0), DateTime.now() - 3.hours, "")
            c.eventFactory.createDriverClearPersonalConveyanceEvent(session, reading(odometerKm = 1010.0), DateTime.now() - 2.hours)
            c.eventFactory.createDriverPersonalConveyanceEvent(session, reading(odometerKm = 1020.0), DateTime.now() - 1.hours, "")
        }
        val service = startVbusService()
        val worker = shadowOf(service.get().vbusCoreFactory.handler.looper)

        // 10 km on the first trip and 10 km so far on the second.
        waitUntil {
            sendReading(odometer = 1030.0)
            worker.idleFor(Duration.ofMinutes(1))
            // The block returns true once any PC total has been written to today's daily.
            session.driverDailyCache.getDaily(DateTime.now()).canTotalPCDist > 0.0
        }
        // Six more worker minutes give the check further runs. A total that stays at 20 km, 10 +
        // 10, shows neither trip was added twice.
        worker.idleFor(Duration.ofMinutes(6))
        assertEquals(20.0, session.driverDailyCache.getDaily(DateTime.now()).canTotalPCDist, 0.01)
        service.destroy()
    }
}

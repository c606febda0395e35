package com.solnonia.vtlib.services.service_personal_use_limit

import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.ChecksTestSupport.app
import com.solnonia.vtlib.services.ChecksTestSupport.reading
import com.solnonia.vtlib.services.ChecksTestSupport.signIn
import com.solnonia.vtlib.services.ChecksTestSupport.startServer
import com.solnonia.vtlib.services.ChecksTestSupport.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In Canada, personal conveyance past the day's 75 km is ended by a cleared-PC record. */
@RunWith(RobolectricTestRunner::class)
class CanPersonalConveyanceCoreTest {

    @Test
    fun personalConveyanceStopsWhenTheDaysDistanceRunsOut() {
        val server = startServer()
        try {
            val (session, _) = signIn("operatingZone" to CanSouthZone.toString())
            val c = app.appComponent
            val vbus = c.vbusEvents
            vbus.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
            vbus.publishVbusChangedEvent(reading(odometerKm = 1000.0))
            runBlocking { c.eventFactory.createDriverPersonalConveyanceEvent(session, reading(odometerKm = 1000.0), DateTime.now() - 1.hours, "") }
            waitUntil { session.rHosAlg.currentDutyStatusEvent.isPersonalConveyance }

            vbus.publishVbusChangedEvent(reading(odometerKm = 1080.0))
            val core = CanPersonalConveyanceCore(c.applicationScope, c.activityInitializerFactory, app, c.devicePrefs,
                PreferenceManager.getDefaultSharedPreferences(app), session, Handler(Looper.getMainLooper()),
                vbus.vbusChangedEvents, vbus.vbusConnectionChangedEvents)
            core.onStart()

            waitUntil { c.driverHistoryDbHelper.getAll(7).any { it.eventType == ClearPC } }
            assertNotNull(session.driverDailyCache.getDaily(DateTime.now()).canPCLimitReachedTs)
            core.onStop()
        } finally {
            server.stop()
        }
    }
}

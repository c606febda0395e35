package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.widget.TextView
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Driving
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import com.solnonia.vtlib.vbus.utils.NotLoggedInDialogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** The vbus service on a Trackit truck, fed the device's broadcasts of a truck driving at 80 km/h. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class VbusServiceTest {
    private var service: ServiceController<VbusService>? = null

    @After
    fun stop() {
        service?.destroy()
    }

    /** Opens the app, which starts the service, then sends driving readings until [done] (its reader registers on its own thread). */
    private fun drive(done: () -> Boolean) {
        Robolectric.buildActivity(StartMainActivity::class.java).setup()
        val started = shadowOf(app).nextStartedService
        assertEquals(VbusService::class.java.name, started.component?.className)
        service = Robolectric.buildService(VbusService::class.java, started).create().startCommand(0, 1)
        waitUntil {
            app.sendBroadcast(Intent("com.solnonia.eld.action.VEHICLE_DATA_UPDATED").putExtra("vehicleSpeed", 80.0)
                .putExtra("odometer", 1000.0).putExtra("engineRpm", 1500.0).putExtra("engineHours", 50.0))
            done()
        }
    }

    @Test
    fun drivingIsRecordedAsAutomaticDriving() {
        signIn(VbusDevice.TRACKIT)
        drive { app.appComponent.driverHistoryDbHelper.getAll(7).any { it.eventType == Driving && it.recordOrigin == RecordOrigin.Auto } }
    }

    @Test
    fun drivingWithNobodySignedInShowsTheNotLoggedInScreen() {
        signIn(VbusDevice.TRACKIT, driver = false)
        var shown: Intent? = null
        drive {
            shown = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == NotLoggedInDialogActivity::class.java.name }
            shown != null
        }
        // The screen's looping warning sound: Robolectric's player plays what it is told the media holds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val screen = Robolectric.buildActivity(NotLoggedInDialogActivity::class.java, shown).setup().get()
        assertEquals(app.getString(R.string.warning_not_logged_in), screen.findViewById<TextView>(R.id.vtDialogMessage).text.toString())
    }
}

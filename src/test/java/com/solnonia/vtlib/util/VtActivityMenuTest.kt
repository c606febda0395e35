package com.solnonia.vtlib.util

import android.accounts.AccountManager
import android.content.Intent
import android.widget.TextView
import com.solnonia.hvat.main_activity.MainActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The options menu of the app's full screens: log out and the vehicle connection indicator. */
@RunWith(RobolectricTestRunner::class)
class VtActivityMenuTest {

    /** Driver 7 signed in on a truck with a vehicle-bus device and the app opened, which runs its vbus service. */
    private fun signInAndStart(): ServiceController<VbusService> {
        signIn(VbusDevice.TRACKIT)
        Robolectric.buildActivity(StartMainActivity::class.java).setup()
        return Robolectric.buildService(VbusService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    @Test
    fun logOutFromTheLauncherAndTheHubReturnsToSignInWithTheDriversDataGone() {
        for (screen in listOf(MainActivity::class.java, MainActivityDrawer::class.java)) {
            val service = signInAndStart()
            val activity = Robolectric.buildActivity(screen).setup().get()
            shadowOf(activity).clickMenuItem(R.id.menu_logout)
            assertTrue(shadowOf(service.get()).isStoppedBySelf)
            service.destroy()
            assertNull(app.appComponent.accountGeneral.getAccountByUserServerId(7))
            assertTrue(app.appComponent.driverDailyDbHelper.getAll(7).isEmpty())
            assertEquals(StartMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // Removed in the system settings: the platform's broadcast drops the session and the rows.
        val account = signIn().first.androidAccount
        AccountManager.get(app).removeAccountExplicitly(account)
        app.sendBroadcast(Intent(AccountManager.ACTION_ACCOUNT_REMOVED)
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type))
        waitUntil { app.appComponent.applicationState.allUserSessions.none { it.userServerId == 7L } }
        assertTrue(app.appComponent.driverDailyDbHelper.getAll(7).isEmpty())
    }

    @Test
    fun theConnectionIndicatorShowsTheVehicleBusState() {
        val service = signInAndStart()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val indicator = { main.findViewById<TextView>(R.id.vbus_connection_indicator).text.toString() }
        assertEquals(app.getString(R.string.vbus_notification_not_connected), indicator())
        waitUntil {
            app.sendBroadcast(Intent("com.solnonia.eld.action.VEHICLE_DATA_UPDATED").putExtra("vehicleSpeed", 0.0)
                .putExtra("odometer", 1000.0).putExtra("engineRpm", 800.0).putExtra("engineHours", 50.0))
            indicator() == app.getString(R.string.vbus_notification_connected)
        }
        service.destroy()
    }
}

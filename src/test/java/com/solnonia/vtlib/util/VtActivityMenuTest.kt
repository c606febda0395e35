package com.solnonia.vtlib.util

import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hvat.main_activity.MainActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.VtContract.DbDeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract.DbDriverDaily
import com.solnonia.vtlib.provider.VtContract.DbDriverHistory
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.sendReading
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    /**
     * Driver 7 (and with [coDriver] driver 8) signed in on a truck with a vehicle-bus device and the app opened,
     * which runs its vbus service for driver 7.
     */
    private fun signInAndStart(coDriver: Boolean = false): ServiceController<VbusService> {
        signIn(VbusDevice.TRACKIT, coDriver = coDriver)
        Robolectric.buildActivity(StartMainActivity::class.java).setup()
        // The service is built from the intent the activity started, so it gets the same extras
        // (flags 0, start id 1).
        return Robolectric.buildService(VbusService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    /** Driver [id]'s rows in the tables the vbus service writes (and the driver's daily log). */
    private fun rowsOf(id: Long) = listOf(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, DbDriverHistory.DRIVER_HISTORY_CONTENT_URI,
        DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI)
        .sumOf { app.contentResolver.query(it, null, "userServerId=?", arrayOf("$id"), null)!!.use { c -> c.count } }

    /** Lets the app's writes under way (on the main looper and worker threads) land. */
    private fun settle() {
        // Idling runs only what is already queued on the main looper. The sleep first gives worker
        // threads time to post their results there.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logOutFromTheMenuOrTheSystemSettingsClearsTheDriverOnceTheVbusServiceHasStopped() {
        val remark = AccountProperty().apply { name = AccountPropertyUtil.CREATE_VBUS_CONNECTION_REMARK; value = "true" }
        // The remark property is set to true for this test only and is deleted at its end.
        AccountPropertyDbHelper(app).insert(remark)
        // The last driver's log out: their rows go and the launcher shows the sign-in form, not the unidentified driver.
        var service = signInAndStart()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.menu_logout)
        // Rows are counted only after the service is destroyed, since the driver is cleared once
        // it has stopped.
        service.destroy()
        assertEquals(0, rowsOf(7))
        // Built from the intent the main screen started on log out, which must be the launcher.
        val start = Robolectric.buildActivity(StartMainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertNotNull(start.findViewById(R.id.signInBtn))
        // With driver 8 signed in too, from the hub's menu and from the system settings (the platform's broadcast).
        val logOuts = listOf({ shadowOf(Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()).clickMenuItem(R.id.menu_logout) }, {
            val account = app.appComponent.accountGeneral.getAccountByUserServerId(7)!!
            AccountManager.get(app).removeAccountExplicitly(account)
            // The app learns of the removal from this broadcast, which names the account by name
            // and type.
            app.sendBroadcast(Intent(AccountManager.ACTION_ACCOUNT_REMOVED)
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type))
            shadowOf(Looper.getMainLooper()).idle()
        })
        for (logOut in logOuts) {
            // The engine, off when they sign in, starts: log out comes once driver 7's power-on is saved
            // and the service's worker has handled every reading sent, so none is still in flight.
            app.appComponent.applicationState.isVehiclePowerOn = false
            service = signInAndStart(coDriver = true)
            waitUntil {
                // A reading goes out on every poll until the link is up and driver 7's power-on is
                // saved.
                sendReading()
                app.appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus.isConnected &&
                    app.appComponent.driverHistoryDbHelper.getAll(7).any { it.eventType == PowerOn }
            }
            settle()
            // This runs readings still queued on the service's own worker looper, which idling the
            // main looper does not reach.
            shadowOf(service.get().vbusCoreFactory.handler.looper).idle()
            logOut()
            // With driver 8 still signed in, driver 7's log out still makes the service stop
            // itself.
            assertTrue(shadowOf(service.get()).isStoppedBySelf)
            service.destroy()
            settle()
            assertEquals(0, rowsOf(7))
            // Only driver 7's rows go; driver 8's remain.
            assertTrue(rowsOf(8) > 0)
        }
        AccountPropertyDbHelper(app).delete(remark.id)
    }

    @Test
    fun theConnectionIndicatorShowsTheVehicleBusState() {
        val service = signInAndStart()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val indicator = { main.findViewById<TextView>(R.id.vbus_connection_indicator).text.toString() }
        // Before any broadcast, the indicator reads not connected.
        assertEquals(app.getString(R.string.vbus_notification_not_connected), indicator())
        waitUntil {
            app.sendBroadcast(Intent("com.solnonia.eld.action.VEHICLE_DATA_UPDATED").putExtra("vehicleSpeed", 0.0)
                .putExtra("odometer", 1000.0).putExtra("engineRpm", 800.0).putExtra("engineHours", 50.0))
            indicator() == app.getString(R.string.vbus_notification_connected)
        }
        service.destroy()
    }
}

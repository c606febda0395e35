package com.solnonia.vtlib.vbus

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf

/** Collects what a reader sends to one of its observers. */
class Received : Observer<VbusData> {
    val values = mutableListOf<VbusData>()
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: VbusData) { values += t }
    /**
     * This rethrows so that a reader's stream error fails the test instead of going unseen.
     */
    override fun onError(e: Throwable) { throw e }
    override fun onComplete() {}
}

/** Takes what a reader reports about its link. */
class LinkReports : IVbusDataStreamErrorHandler {
    /**
     * Link resets and connects are ignored; the tests check only the readings.
     */
    override fun resetConnection(message: String, showDialog: Boolean) {}
    override fun onDeviceConnected(message: String) {}
}

/**
 * The app as the manifest names it; under Robolectric no default uncaught-exception handler is set,
 * which VtApplication keeps to hand errors on, so one that rethrows stands in.
 */
class VbusTestApplication : VtApplication() {
    companion object {
        init {
            // A handler is set only when none exists, so one already installed is kept.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
            }
        }
    }
}

/** The signed-in state the vbus tests start from, as the app has it after a sign-in. */
object VbusTestSupport {
    /**
     * This is read on each use, since Robolectric makes a new application for each test.
     */
    val app: VtApplication get() = RuntimeEnvironment.getApplication() as VtApplication

    /**
     * Driver 7 signed in, today's log on an ELD truck with [device]; the session and truck. The device
     * also holds the unidentified driver's account (its session logs driving nobody signed in for)
     * unless [unidentified] is false; with [driver] false it is the only one: nobody is signed in. With
     * [coDriver], driver 8 is signed in too, with today's log on the truck.
     */
    fun signIn(device: VbusDevice = VbusDevice.NONE, driver: Boolean = true, unidentified: Boolean = true, coDriver: Boolean = false): Pair<IUserSession, Asset> {
        val accounts = AccountManager.get(app)
        // Each account carries its server id and one flag set to "true".
        fun add(name: String, serverId: String, flag: String) = Account(name, app.appComponent.accountGeneral.accountType).also {
            accounts.addAccountExplicitly(it, null, null)
            accounts.setUserData(it, AccountGeneral.KEY_USER_SERVER_ID, serverId)
            accounts.setUserData(it, flag, "true")
        }
        if (driver) {
            accounts.setUserData(add("driver@fleet", "7", AccountGeneral.KEY_PRIMARY), AccountGeneral.KEY_PERMISSIONS, UserPermission.PERM_IS_DRIVER.name)
        }
        if (coDriver) {
            accounts.setUserData(add("codriver@fleet", "8", AccountGeneral.KEY_PERMISSIONS), AccountGeneral.KEY_PERMISSIONS, UserPermission.PERM_IS_DRIVER.name)
        }
        if (unidentified) add("unidentified@fleet", "9", AccountGeneral.KEY_UNIDENTIFIED_DRIVER)
        // This is set before initializeApplicationState runs, so that state is built for a
        // signed-in device.
        app.appComponent.devicePrefs.hasUserLoggedIn = true
        app.appComponent.applicationState.initializeApplicationState()

        val session = app.appComponent.applicationState.foregroundSession
        val truck = Asset().apply {
            name = "Truck 7"; visibilitySetIds = longArrayOf(); assetType = AssetType.Vehicle; regulationMode = RegulationMode.ELD; eldDevice = device
            app.appComponent.assetDbHelper.insert(this)
        }
        // Only the foreground session and driver 8's session get today's log on the truck. The
        // unidentified driver's session, when not in the foreground, is left as it is.
        for (s in app.appComponent.applicationState.allUserSessions.filter { it === session || it.userServerId == 8L }) {
            val daily = s.driverDailyCache.getDaily(DateTime.now())
            daily.vehicle = truck
            app.appComponent.driverDailyUtil.updateDaily(s, daily)
        }
        return session to truck
    }

    /** Opens the app, which starts the vbus service for the signed-in driver; the started service. */
    fun startVbusService(): ServiceController<VbusService> {
        Robolectric.buildActivity(StartMainActivity::class.java).setup()
        val started = shadowOf(app).nextStartedService
        // This fails if opening the app started some other service, or the intent names no
        // component.
        assertEquals(VbusService::class.java.name, started.component?.className)
        return Robolectric.buildService(VbusService::class.java, started).create().startCommand(0, 1)
    }

    /** The Trackit device's broadcast of one reading, the engine running; with [position], its GPS fix of now. */
    fun sendReading(speed: Double = 0.0, odometer: Double = 1000.0, vin: String? = null, position: Pair<Double, Double>? = null) =
        app.sendBroadcast(Intent("com.solnonia.eld.action.VEHICLE_DATA_UPDATED")
        .putExtra("vehicleSpeed", speed).putExtra("odometer", odometer).putExtra("engineRpm", 1500.0).putExtra("engineHours", 50.0)
        .apply { vin?.let { putExtra("vin", it) } }
        .apply { position?.let { putExtra("latitude", it.first).putExtra("longitude", it.second).putExtra("gpsTimestamp", System.currentTimeMillis()) } })

    /** Runs the main looper until [done] holds (work on other threads finishes there). */
    fun waitUntil(seconds: Int = 5, done: () -> Boolean) {
        // There are twenty tries a second at 50 ms each, so 100 for the default 5 seconds. [done]
        // is checked after each idle, so work just posted to the main looper counts.
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        // This is reached only when [done] never held within the time given.
        fail("timed out")
    }
}

package com.solnonia.vtlib.services

import android.accounts.Account
import android.accounts.AccountManager
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.vbus.VbusTestSupport
import fleetserver.FleetServerStub
import org.robolectric.RuntimeEnvironment

/** The signed-in state the checks' tests start from (as the app has it after a sign-in). */
object ChecksTestSupport {
    /**
     * A getter rather than a stored value, so every use reads the application of the test that is
     * running.
     */
    val app: VtApplication get() = RuntimeEnvironment.getApplication() as VtApplication

    /** Points the app at the fleet-server stand-in; stop it after the test. */
    fun startServer(): FleetServerStub = FleetServerStub(0).also { server ->
        app.appComponent.devicePrefs.apply { this.server = "localhost"; port = server.port; isUseHttpsProtocol = false }
    }

    /** Driver 7 signed in with [prefs] as user preferences, today's log on an ELD truck (returned). */
    fun signIn(vararg prefs: Pair<String, String>): Pair<IUserSession, Asset> {
        val accountGeneral = app.appComponent.accountGeneral
        val account = Account("driver@fleet", accountGeneral.accountType)
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        // User server id 7 is the driver every test reads back, as in the preferences below and
        // getAll(7).
        AccountManager.get(app).setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, "7")
        // Preferences are written under user 7 before the application state is initialized below.
        prefs.forEach { (key, value) -> app.appComponent.userPreferenceDbHelper[7L, key] = value }
        app.appComponent.devicePrefs.hasUserLoggedIn = true
        // Runs after the account, user data, preferences and signed-in flag are in place, as the
        // foreground session is read from this state next.
        app.appComponent.applicationState.initializeApplicationState()

        val session = app.appComponent.applicationState.foregroundSession
        val truck = Asset().apply {
            name = "Truck 7"; assetType = AssetType.Vehicle; regulationMode = RegulationMode.ELD; visibilitySetIds = longArrayOf()
            // Stored before it is returned; tests use its id as the vehicle of their records.
            app.appComponent.assetDbHelper.insert(this)
        }
        // Today's daily gets the truck and is saved back, so the day's log is on the ELD truck.
        val daily = session.driverDailyCache.getDaily(DateTime.now())
        daily.vehicle = truck
        app.appComponent.driverDailyUtil.updateDaily(session, daily)
        return session to truck
    }

    /**
     * By default a reading of a truck standing still at 1000 km.
     */
    fun reading(odometerKm: Double = 1000.0, speedKph: Double = 0.0) =
        VbusData(DateTime.now(), 800.0, speedKph, odometerKm, 100.0)

    /** Runs the main looper until [done] holds (work on the app's scope finishes on other threads). */
    fun waitUntil(done: () -> Boolean) = VbusTestSupport.waitUntil(5, done)
}

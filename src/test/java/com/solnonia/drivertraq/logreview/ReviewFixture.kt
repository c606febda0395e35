package com.solnonia.drivertraq.logreview

import android.accounts.Account
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.vbus.VbusTestSupport
import fleetserver.FleetServerStub
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The state the app is in after a driver signed in (the stand-in server grants no licence, so
 * tests begin behind the check): the driver's account, user row and stored history of yesterday,
 * in UTC, with the operating zone given.
 */
object ReviewFixture {
    /**
     * The driver's server id; it is written to the account, the user row and every event so they
     * all point at one driver.
     */
    const val USER_ID = 7L
    const val USERNAME = "jdoe"

    /**
     * Yesterday from now, read afresh on each access. The inspection screen opens on today and
     * steps back one day to reach it.
     */
    val logDate: LocalDate get() = DateTime.now().minusDays(1).toLocalDate()

    /**
     * An event at a whole hour of logDate in UTC. Its odometer rises with the hour, so hour 7
     * gives 1007.0 km. seq is set after build.
     */
    fun event(type: REventType, hour: Int, seq: Long): IDriverHistory {
        val day = logDate
        return DriverHistory.Builder().eventType(type)
            .eventTime(DateTime(day.year, day.monthOfYear, day.dayOfMonth, hour, 0, 0, 0, "UTC"))
            .odometerKm(1000.0 + hour).latitude(49.28).longitude(-123.12).location("Vancouver, BC")
            .state(RStateCountry.BC).vin("1FUJGLDR12LM12345").username(USERNAME).userServerId(USER_ID).build()
            .also { it.eventSequenceIdentifier = seq }
    }

    fun signIn(zone: ROperatingZone, history: List<IDriverHistory>): IUserSession {
        // Set before any app state is built so dates taken from the default zone agree with the
        // UTC event times.
        TimeZone.setDefault("UTC")
        val app = RuntimeEnvironment.getApplication() as VtApplication
        val component = app.appComponent
        val account = Account(USERNAME, component.accountGeneral.accountType)
        component.accountManager.addAccountExplicitly(account, "secret", null)
        // Must match USER_ID in the user row and in the events, or the signed-in account and the
        // stored history belong to different drivers.
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, USER_ID.toString())
        component.accountManager.setAuthToken(account, AccountGeneral.AUTH_TOKEN_TYPE, "token")
        component.userDbHelper.insert(User().apply {
            serverId = USER_ID; firstName = "Jane"; lastName = "Doe"; email = "jane@example.com"
            addPermission(UserPermission.PERM_IS_DRIVER)
        })
        // The driver's licence, as the server's user preferences give it.
        component.userPreferenceDbHelper[USER_ID, "cdlNumber"] = "BC-1234"
        component.userPreferenceDbHelper[USER_ID, "cdlIssuingState"] = "BC"
        // History, user rows and the logged-in flag are all written before the application state
        // is initialised below.
        history.forEach { component.driverHistoryDbHelper.insert(it) }
        component.devicePrefs.hasUserLoggedIn = true
        component.applicationState.initializeApplicationState()
        val session = component.applicationState.foregroundSession
        session.userPrefs.setHomeTerminalTimeZone(TimeZone.UTC)
        session.userPrefs.setOperatingZone(zone)
        // Run after the home terminal zone and operating zone are set, so the algorithm starts
        // with both.
        session.hosAlgUpdateManager.initializeHosAlg()
        return session
    }

    /** Points the app at [server], which serves plain HTTP. */
    fun useServer(server: FleetServerStub) {
        val prefs = (RuntimeEnvironment.getApplication() as VtApplication).appComponent.devicePrefs
        // Loopback with HTTPS off, because the stub serves plain HTTP.
        prefs.server = "127.0.0.1"
        prefs.port = server.port
        prefs.isUseHttpsProtocol = false
    }

    /** What [server] keeps at the path of the string [pathResId]. */
    fun stored(server: FleetServerStub, pathResId: Int): JsonArray =
        JsonParser.parseString(URL("http://127.0.0.1:${server.port}/${RuntimeEnvironment.getApplication().getString(pathResId)}").readText()).asJsonArray

    /** The screen the hub's drawer entry "Roadside inspection" opens. */
    fun openStartScreen(): RoadsideInspectionStartActivity {
        val hub = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        hub.open(MainActivityDrawer.Item.ROADSIDE_INSPECTION)
        // Built from the intent the hub actually started, so the drawer entry is what the test
        // checks.
        return Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
    }

    /** Runs the main looper until [done] holds; transfers run on background threads. */
    fun waitUntil(done: () -> Boolean) = VbusTestSupport.waitUntil(60, done)
}

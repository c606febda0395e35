package com.solnonia.hvat

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import fleetserver.FleetServerStub
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * The state the app is in after a successful sign-in (an account with the user's permissions, the
 * user's preferences, the logged-in flag), with the device pointed at a stand-in fleet server.
 */
class JobsTestSupport {
    val app: VtApplication = RuntimeEnvironment.getApplication() as VtApplication
    val fleetServer = FleetServerStub(0)
    val userServerId = 7L

    /**
     * Set before any screen or sync is built, so all of them reach the local server over plain
     * HTTP; the port is read back from the server instance, not fixed here.
     */
    init {
        app.appComponent.devicePrefs.apply {
            server = "localhost"
            port = fleetServer.port
            isUseHttpsProtocol = false
        }
    }

    /**
     * The default permission makes the user an admin. Preferences go under the same userServerId
     * (7) as the account's user data, so both describe one user.
     */
    fun signIn(permissions: String = "PERM_IS_ACCOUNT_ADMIN", vararg prefs: Pair<String, String>) {
        val accountGeneral = app.appComponent.accountGeneral
        val account = Account("driver@fleet", accountGeneral.accountType)
        AccountManager.get(app).apply {
            addAccountExplicitly(account, null, null)
            setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, userServerId.toString())
            setUserData(account, AccountGeneral.KEY_PERMISSIONS, permissions)
        }
        prefs.forEach { (key, value) -> app.appComponent.userPreferenceDbHelper[userServerId, key] = value }
        app.appComponent.devicePrefs.hasUserLoggedIn = true
        // Runs last, once the account, preferences and logged-in flag are in place, so the
        // application state is built from them.
        app.appComponent.applicationState.initializeApplicationState()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds, giving background work up to five seconds. */
    fun waitFor(done: () -> Boolean): Boolean {
        // 50 rounds of 100 ms give about five seconds. The check after the loop catches work that
        // finished during the last sleep.
        for (i in 0 until 50) {
            idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return done()
    }

    /** What the stand-in server holds under [path] (a JSON array). */
    fun serverGet(path: String): String {
        val connection = URL("http://127.0.0.1:${fleetServer.port}/$path").openConnection() as HttpURLConnection
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Stores [json] (a JSON array) on the stand-in server under [path], as the office would. */
    fun serverPost(path: String, json: String) {
        val connection = URL("http://127.0.0.1:${fleetServer.port}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Reading the response makes the POST complete before this returns, so a test can rely on
        // the data being stored.
        connection.inputStream.use { it.readBytes() }
    }

    fun stop() = fleetServer.stop()
}

/*
 * Starts the real app from its manifest and checks four things: a sign-in that the server refuses,
 * the home tiles and the screens they open, the launcher entry, and hiding a tile. Before each
 * test, a fresh FleetServerStub is started and device preferences point at it over plain HTTP on
 * localhost. After each test the stub is stopped. Tests that need a signed-in driver call signIn
 * before building any activity, so the launcher and home screen read that state when they are
 * created.
 */
package com.solnonia.vtlib.app

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.hvat.commandalkon.CmdMainActivity
import com.solnonia.hvat.jobsite.JobSiteListActivity
import com.solnonia.hvat.main_activity.MainActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.workorder.WorkOrderListActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import fleetserver.FleetServerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileOutputStream

/**
 * The app as its host starts it: the manifest's VtApplication builds the object graph, the launcher
 * (StartMainActivity) signs in or opens the home tiles. Run alone (`-Dtest=AppStartTest`), it also
 * saves the launcher's screenshot to target/launcher.png and prints the visible tiles.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    /**
     * The cast fails if the manifest names a different application class.
     */
    private val app: VtApplication = RuntimeEnvironment.getApplication() as VtApplication
    /**
     * Set in startServer before each test.
     */
    private lateinit var fleetServer: FleetServerStub

    @Before
    fun startServer() {
        fleetServer = FleetServerStub(0)
        app.appComponent.devicePrefs.apply {
            server = "localhost"
            // The port the stub reports is written here, so every request the app makes goes to
            // this stub.
            port = fleetServer.port
            isUseHttpsProtocol = false
        }
    }

    @After
    fun stopServer() = fleetServer.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A driver signed in as AccountCreator leaves one, with the given tiles switched on. */
    private fun signIn(vararg tiles: String) {
        val accountGeneral = app.appComponent.accountGeneral
        val account = Account("driver@fleet", accountGeneral.accountType)
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, "7")
        val prefs = app.appComponent.userPreferenceDbHelper
        listOf("showDriverLogs", "showJobSiteActivity", "showWorkOrderActivity", "showCommandAlkonActivity")
            .forEach { prefs[7L, it] = (it in tiles).toString() }
        app.appComponent.devicePrefs.hasUserLoggedIn = true
        // Runs after the logged-in flag and preferences are set, so it sees the signed-in state.
        app.appComponent.applicationState.initializeApplicationState()
    }

    @Test
    fun withoutADriverSignInShowsTheServersLicenceRefusal() {
        // No account exists, so the start screen shows the sign-in form.
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        start.findViewById<EditText>(R.id.usernameEt).setText("driver@fleet")
        start.findViewById<EditText>(R.id.passwordEt).setText("secret")
        start.findViewById<Button>(R.id.signInBtn).performClick()
        val error = start.findViewById<TextView>(R.id.signInErrorTv)
        // The sign-in request is answered off the main thread, so the test polls up to 50 times,
        // 100 ms apart, and stops once an error appears.
        for (i in 0 until 50) { idle(); if (error.text.isNotEmpty()) break; Thread.sleep(100) }
        // The check ignores case and matches either spelling, licence or license; the assertion
        // message is the error text.
        assertTrue(error.text.toString(), error.text.contains("licen", ignoreCase = true))
        // The refused sign-in must not leave an account behind.
        assertTrue(app.appComponent.accountGeneral.vtAccounts.isEmpty())
    }

    @Test
    fun aSignedInDriverGetsTheHomeTilesTheirPreferencesShowAndEachTileOpensItsScreen() {
        signIn("showDriverLogs", "showJobSiteActivity", "showWorkOrderActivity", "showCommandAlkonActivity")
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        // With an account and the logged-in flag, the launcher goes straight to MainActivity
        // instead of showing the form.
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tiles = mapOf(
            R.id.select_driverlogs_activity to (R.id.drivertraq_button to MainActivityDrawer::class.java),
            R.id.select_jobsite_activity to (R.id.jobsite_button to JobSiteListActivity::class.java),
            R.id.select_workorder_activity to (R.id.workorder_button to WorkOrderListActivity::class.java),
            R.id.select_command_alkon_activity to (R.id.command_alkon_button to CmdMainActivity::class.java)
        )
        // Resource entry names are only used for the printed list; the count of visible tiles is
        // what is checked.
        val visible = tiles.keys.filter { main.findViewById<View>(it).visibility == View.VISIBLE }
            .map { main.resources.getResourceEntryName(it) }
        println("Visible tiles: $visible")
        assertEquals(4, visible.size)
        saveScreenshot(main.window.decorView)

        // Also covers the inspection button, which opens SelectDvirFormActivity but has no tile
        // entry. Each click records an intent, and the target screen is then built with that
        // intent to check that it starts.
        for ((button, screen) in tiles.values + (R.id.insp_button to SelectDvirFormActivity::class.java)) {
            main.findViewById<View>(button).performClick()
            val started = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            Robolectric.buildActivity(screen, started).setup()
        }
    }

    @Test
    fun theStartScreenIsTheOnlyLauncherAndTheManifestParsesWithoutStrayElements() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Only activities in this package that answer MAIN with the LAUNCHER category are queried;
        // exactly one, StartMainActivity, may match.
        assertEquals(listOf(StartMainActivity::class.java.name), app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name })
        // ShadowLog keeps the messages logged while the manifest was parsed.
        assertTrue(ShadowLog.getLogs().none { it.msg.startsWith("Unknown element under <activity>") })
    }

    @Test
    fun aTileSwitchedOffInThePreferencesIsHidden() {
        signIn("showDriverLogs")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.select_driverlogs_activity).visibility)
        // A tile that is switched off is GONE, not merely INVISIBLE.
        assertEquals(View.GONE, main.findViewById<View>(R.id.select_workorder_activity).visibility)
    }

    private fun saveScreenshot(view: View) {
        // createBitmap throws on a zero width or height, which a view that has not been laid out
        // would have.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The target directory is resolved from the JVM's working directory.
        File("target").mkdirs()
        FileOutputStream(File("target/launcher.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

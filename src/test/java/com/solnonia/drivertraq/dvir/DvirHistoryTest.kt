/*
 * Checks the DVIR history menu of the form-selection screen against forms posted to the fleet
 * server stub. Three forms are posted and only the two certified ones must appear as rows. Before
 * the screen opens, the test signs in, gives the active network an internet capability, and stores
 * Truck 12 and puts it on today's daily. That lets each row name the truck. The `post` helper
 * writes the JSON over plain HTTP on loopback, so the server already holds the forms when the menu
 * is clicked.
 */
package com.solnonia.drivertraq.dvir

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.ListView
import android.widget.TextView
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hvat.JobsTestSupport
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.Asset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DvirHistoryTest {
    /**
     * Signs in, idles and hosts the server stub; it is stopped after every test in `stop`.
     */
    private val support = JobsTestSupport()

    @After
    fun stop() = support.stop()

    @Test
    fun theHistoryMenuOfTheSelectFormScreenShowsTheServersCertifiedInspectionsAsRows() {
        support.signIn()
        // Robolectric's default network lacks the internet capability the presenter asks for.
        val cm = support.app.getSystemService(ConnectivityManager::class.java)
        // A new capabilities object carrying only `NET_CAPABILITY_INTERNET` is attached to the
        // active network.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val truck = Asset().apply {
            // `serverId` 12 matches `equipmentId` 12 in the posted JSON, which is how a row finds
            // the name "Truck 12".
            serverId = 12; name = "Truck 12"; assetType = AssetType.Vehicle; visibilitySetIds = longArrayOf()
            support.app.appComponent.assetDbHelper.insert(this)
        }
        support.app.appComponent.applicationState.foregroundSession.driverDailyCache.getDaily(DateTime.now()).vehicle = truck
        // All three forms share this one start time, two days back.
        val start = DateTime.now().minusDays(2).millis
        // Each form has one area, Cab, where Brakes is DEFECTIVE and Horn is PASSED.
        fun form(status: String, type: String, inspector: String) =
            """{"status":"$status","inspectionType":"$type","inspectorType":"$inspector","userId":7,"startTime":$start,"equipmentId":12,
              "areas":[{"name":"Cab","dvirPoints":[{"name":"Brakes","value":"DEFECTIVE"},{"name":"Horn","value":"PASSED"}]}]}"""
        // Posted in this order: certified pre-trip, certified post-trip and in-progress ad hoc;
        // the rows keep the first two in order and leave out the third.
        post("api/v1/dvir-forms", "[${form("CERTIFIED", "PRE_TRIP", "DRIVER")},${form("CERTIFIED", "POST_TRIP", "MECHANIC")},${form("IN_PROGRESS", "AD_HOC", "DRIVER")}]")

        val screen = Robolectric.buildActivity(SelectDvirFormActivity::class.java).setup().get()
        shadowOf(screen).clickMenuItem(R.id.menu_dvir_history)
        support.idle()
        val list = screen.findViewById<ListView>(R.id.dvirHistoryList)
        // The screen's message text is the assertion message, so a timeout shows what the screen
        // reported instead of a list.
        assertTrue(screen.findViewById<TextView>(R.id.dvirHistoryMessage).text.toString(), support.waitFor { list.adapter != null })

        val rows = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        assertEquals(2, rows.size)
        assertTrue(rows[0], rows[0].contains("Truck 12") && rows[0].contains(screen.getString(R.string.inspection_type_pre_trip)))
        assertTrue(rows[1], rows[1].contains(screen.getString(R.string.inspector_type_mechanic)))
        // Only defective points end a row: with Brakes defective and Horn passed, every row ends
        // in a newline followed by "Brakes".
        rows.forEach { assertTrue(it, it.endsWith("\nBrakes")) }
    }

    private fun post(path: String, json: String) {
        val connection = URL("http://127.0.0.1:${support.fleetServer.port}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Reading the response completes the request; `HttpURLConnection.getInputStream` throws on
        // an error status, which fails the test.
        connection.inputStream.use { it.readBytes() }
    }
}

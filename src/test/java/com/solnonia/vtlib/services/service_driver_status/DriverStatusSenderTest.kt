/*
 * Starts the fleet server, gives Robolectric's active network the internet capability, signs a
 * driver in, and polls the server's driver-status endpoint until it returns something other than
 * an empty list. The check is that the sent status shows 11 hours of available driving and 14
 * hours of available shift, in milliseconds.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.services.ChecksTestSupport.startServer
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import java.net.URL
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The status the app sends to the fleet server once a signed-in driver's hours are built. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class DriverStatusSenderTest {

    @Test
    fun aDriverWhoseLogOnlyStartsHasTheFullLimits() {
        val server = startServer()
        try {
            // Robolectric's default network lacks the internet capability the sender asks for.
            val cm = app.getSystemService(ConnectivityManager::class.java)
            // The capability is added before signIn, so it is in place when the sender checks the
            // network.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
            signIn()
            // This is the same endpoint path the app posts to, read back with a plain GET.
            val sent = URL("http://localhost:${server.port}/" + app.getString(R.string.api_driver_status))
            var statuses = "[]"
            // Each poll keeps the latest reply, so the assertion can show it if it fails.
            waitUntil { sent.readText().also { statuses = it } != "[]" }
            // The whole reply is the failure message; both durations are compared as milliseconds
            // inside the JSON text.
            assertTrue(statuses, statuses.contains(""""availableDrive":${11.hours.millis},"availableShift":${14.hours.millis}"""))
        } finally {
            server.stop()
        }
    }
}

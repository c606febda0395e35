/*
 * Switches on data-usage logging through the settings screen, makes one GET request to the fleet
 * server, and checks that the review screen lists it. The request runs while the server is up, and
 * its response is closed before the server stops. The review activity is then opened with the
 * REVIEW_DATA_USAGE intent. The test waits on its list, which fills asynchronously.
 */
package com.solnonia.vtlib.preferences

import android.preference.SwitchPreference
import android.widget.ListView
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.services.ChecksTestSupport.app
import com.solnonia.vtlib.services.ChecksTestSupport.signIn
import com.solnonia.vtlib.services.ChecksTestSupport.startServer
import com.solnonia.vtlib.services.ChecksTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Once data-usage logging is switched on in the settings, the app's requests show in the review with their url and sizes. */
@RunWith(RobolectricTestRunner::class)
class DataUsageReviewFragmentTest {

    @Suppress("DEPRECATION")
    @Test
    fun theReviewShowsTheMetricsOfRequestsMadeWithLoggingSwitchedOn() {
        val server = startServer()
        // This is the exact url the review row must show.
        val url = "http://localhost:${server.port}/" + app.getString(R.string.api_driver_status)
        val length: Int
        try {
            val account = signIn().first.androidAccount
            val settings = Robolectric.buildActivity(HosPreferenceActivity::class.java).setup().get()
            val fragment = settings.fragmentManager.findFragmentById(android.R.id.content) as HosPreferenceFragment
            val switch = fragment.findPreference(HosPreferenceFragment.KEY_LOG_DATA_USAGE) as SwitchPreference
            val list = settings.findViewById<ListView>(android.R.id.list)
            // The row whose item is the switch itself is clicked, as a tap would do, so the
            // preference's own click handling turns logging on. Finding the position by identity
            // keeps the test independent of the order of preferences.
            list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) === switch }, 0)
            // The body is read in full and its byte count kept as the expected response length;
            // use closes the response.
            length = app.appComponent.okHttpHelper.buildGetPageRequest(account, url).execute().use { it.body()!!.bytes().size }
        } finally {
            server.stop()
        }

        val review = Robolectric.buildActivity(HosPreferenceActivity::class.java,
            HosPreferenceActivity.intent(app, HosPreferenceActivity.REVIEW_DATA_USAGE)).setup().get()
        val list = review.findViewById<ListView>(R.id.lv_data_usage)
        // Waits until the one logged request has been loaded into the list.
        waitUntil { list.adapter.count == 1 }

        val row = list.adapter.getView(0, null, list)
        assertEquals(url, row.findViewById<TextView>(R.id.tv_url).text.toString())
        // This bodyless GET shows -1 as its request length, and the response column pairs -1 with
        // the body's byte count.
        assertEquals("-1", row.findViewById<TextView>(R.id.tv_request_length).text.toString())
        assertEquals("-1 / $length", row.findViewById<TextView>(R.id.tv_response_length).text.toString())
    }
}

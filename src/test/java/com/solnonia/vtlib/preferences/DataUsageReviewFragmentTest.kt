package com.solnonia.vtlib.preferences

import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.okhttp.DataUsageInterceptor
import com.solnonia.vtlib.services.ChecksTestSupport.app
import com.solnonia.vtlib.services.ChecksTestSupport.startServer
import com.solnonia.vtlib.services.ChecksTestSupport.waitUntil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A request measured while data usage is logged shows in the review with its url and sizes. */
@RunWith(RobolectricTestRunner::class)
class DataUsageReviewFragmentTest {

    @Test
    fun theReviewShowsTheMetricsOfRecordedRequests() {
        val server = startServer()
        val url = "http://localhost:${server.port}/" + app.getString(R.string.api_driver_status)
        val length: Int
        try {
            val c = app.appComponent
            c.devicePrefs.isLogDataUsage = true
            val client = OkHttpClient.Builder().addInterceptor(DataUsageInterceptor(c.requestDataMetricDao, c.devicePrefs)).build()
            length = client.newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes().size }
        } finally {
            server.stop()
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DataUsageReviewFragment.newInstance()).commitNow()
        val list = activity.findViewById<ListView>(R.id.lv_data_usage)
        waitUntil { list.adapter.count == 1 }

        val row = list.adapter.getView(0, null, list)
        assertEquals(url, row.findViewById<TextView>(R.id.tv_url).text.toString())
        assertEquals("-1", row.findViewById<TextView>(R.id.tv_request_length).text.toString())
        assertEquals("-1 / $length", row.findViewById<TextView>(R.id.tv_response_length).text.toString())
    }
}

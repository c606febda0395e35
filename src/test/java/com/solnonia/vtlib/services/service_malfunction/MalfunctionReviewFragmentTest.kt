/*
 * Stores two records for the signed-in truck and driver 7: a power diagnostic 5 minutes ago and a
 * power malfunction 10 minutes ago. It then opens MalfunctionReviewFragment in a bare activity and
 * reads the type label of each row. The list loads asynchronously, so the test waits for two rows.
 * The newer record is inserted first, which shows that the order comes from the begin timestamps,
 * not from insertion.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.services.ChecksTestSupport.app
import com.solnonia.vtlib.services.ChecksTestSupport.signIn
import com.solnonia.vtlib.services.ChecksTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The review lists the selected vehicle's malfunctions and diagnostics of the day, oldest first. */
@RunWith(RobolectricTestRunner::class)
class MalfunctionReviewFragmentTest {

    @Test
    fun theReviewListsWhatWasRecorded() {
        val (_, truck) = signIn()
        val now = DateTime.now()
        // DiagPower begins 5 minutes ago and MalPower 10 minutes ago, so MalPower is the older
        // one.
        for ((type, minutesAgo) in listOf(DiagPower to 5, MalPower to 10)) {
            app.appComponent.eldMalfunctionDbHelper.insert(EldMalfunction.Builder().vehicleAssetId(truck.id).eventType(type)
                .userServerId(7).beginTimestamp(now - minutesAgo.minutes).build())
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MalfunctionReviewFragment.newInstance()).commitNow()
        val list = activity.findViewById<ListView>(R.id.list)
        waitUntil { list.adapter.count == 2 }

        // Each row view is built fresh from the adapter, with no view to recycle.
        val labels = (0 until 2).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tv_event_type).text.toString()
        }
        // The power malfunction, 10 minutes old, must come first.
        assertEquals(listOf(app.getString(MalPower.label), app.getString(DiagPower.label)), labels)
    }
}

/*
 * Lists the driver's log days of the current cycle in a plain ListView, one text row per day,
 * pairing the log date with a certified or not-certified label.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * The driver's logs of the log days up to today, newest first, each with whether it is certified.
 */
class DriverLogsCardActivity : VtAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // reversed() flips the order that getDailiesInCycle returns, so the newest day comes
        // first.
        val dailies = DriverDailyUtil.getDailiesInCycle(userSession, rHosAlg, userPrefs.country).reversed()
        val rows = dailies.map {
            getString(R.string.integ_log_day_row, it.logDate.toString(),
                getString(if (it.certified) R.string.integ_log_certified else R.string.integ_log_not_certified))
        }
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        // The rows are built once in onCreate and are not refreshed while the list is shown.
        setContentView(listView)
    }
}

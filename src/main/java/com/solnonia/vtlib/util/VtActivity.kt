package com.solnonia.vtlib.util

import android.view.Menu
import android.view.MenuItem
import com.solnonia.vtlib.R
import com.solnonia.vtlib.preferences.HosPreferenceActivity

/**
 * Base of the app's full screens: an activity with an action bar carrying the app's options menu
 * (refresh, vehicle-bus connection indicator, settings and logout).
 */
open class VtActivity : VtAppCompatActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.vt_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /** Shows the vehicle-bus connection state; screens that must not show it override this. */
    open fun showVbusConnectionBar() {
    }

    /** The settings item opens the hours-of-service settings. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_settings) {
            startActivity(HosPreferenceActivity.intent(this))
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

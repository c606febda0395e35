package com.solnonia.vtlib.util

import android.view.Menu
import com.solnonia.vtlib.R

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
}

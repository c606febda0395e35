package com.solnonia.vtlib.util

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.preferences.HosPreferenceActivity
import com.solnonia.vtlib.services.service_vbus.VbusService
import kotlinx.coroutines.launch

/**
 * Base of the app's full screens: an activity with an action bar carrying the app's options menu
 * (refresh, vehicle-bus connection indicator, settings and logout).
 */
open class VtActivity : VtAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection stops when the activity is destroyed. A StateFlow sends its current value
        // first, so the menu is also refreshed once at start.
        lifecycleScope.launch { vbusConnectionChangedEvents.collect { showVbusConnectionBar() } }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.vt_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /** The connection indicator's title is the vehicle-bus connection state. */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // This runs again after each invalidateOptionsMenu, so the title follows the latest
        // connection state.
        menu.findItem(R.id.vbus_connection_indicator).setTitle(
            if (vbusConnectionChangedEvents.value.connectionStatus.isConnected) R.string.vbus_notification_connected
            else R.string.vbus_notification_not_connected
        )
        return super.onPrepareOptionsMenu(menu)
    }

    /** Shows the vehicle-bus connection state on each change; screens that must not show it override this. */
    open fun showVbusConnectionBar() {
        invalidateOptionsMenu()
    }

    /**
     * The settings item opens the hours-of-service settings. Log out stops the vehicle-bus service and,
     * once it has stopped, removes the driver's account and data, drops their session and shows the
     * sign-in screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_settings) {
            startActivity(HosPreferenceActivity.intent(this))
            return true
        }
        if (item.itemId == R.id.menu_logout) {
            // The id is read before stopping, so the callback removes the account of the driver
            // who chose Log out, even after the session is reset.
            val driver = userServerId
            VbusService.stopVbusService {
                appComponent.removeAccountTask.removeAccount(driver)
                // The account is removed before the application state is reset, and the sign-in
                // screen is shown last.
                appState.initializeApplicationState()
                // Clearing the task keeps Back from returning to the signed-in screens.
                startActivity(Intent(this, StartMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

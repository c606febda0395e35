/*
 * Hosts the missing-location list dialog inside a transparent, title-less activity. onCreate sets
 * up the window and applies the device's theme and font style, then onStart shows the dialog
 * fragment with the cycle-days count taken from the launching intent.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.app.VtApplication

class EventMissingLocationActivity : AppCompatActivity() {
    private val EVENT_MISSING_LOCATION_DIALOG = "EVENT_MISSING_LOCATION_DIALOG"

    companion object {
        val ARG_CYCLE_DAYS = "ARG_CYCLE_DAYS"
    }

    override fun onStart() {
        super.onStart()
        // The dialog is looked up by tag first, so a second copy is not shown when onStart runs
        // again or when a recreated activity already has the fragment restored.
        var eventMissingLocList = supportFragmentManager.findFragmentByTag(EVENT_MISSING_LOCATION_DIALOG) as? DialogFragment
        if (eventMissingLocList == null) {
            // A missing ARG_CYCLE_DAYS extra gives 0.
            eventMissingLocList = EventMissingLocationListDialog.newInstance(intent.getIntExtra(ARG_CYCLE_DAYS, 0))
            eventMissingLocList.show(supportFragmentManager, EVENT_MISSING_LOCATION_DIALOG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is installed, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // KitKat and later get a translucent status bar; older versions fall back to full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        super.onCreate(savedInstanceState)
        val devicePrefs = VtApplication.instance.appComponent.devicePrefs
        setTheme(devicePrefs.themeResId)
        theme.applyStyle(devicePrefs.fontStyleResId, true)
        supportActionBar?.hide()
        // The result code is read from the launching intent's "REQUEST_CODE" extra, defaulting to
        // -1 when absent; it is set here because finish hands the result on before onDestroy.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }
}

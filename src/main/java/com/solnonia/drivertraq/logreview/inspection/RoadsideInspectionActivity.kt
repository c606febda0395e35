/*
 * Shows the roadside inspection screen. It reads a comment, an unidentified flag and an optional
 * edit date from the launching intent, then combines them with the user's operating zone to build
 * the inspection fragment that fills the content view. It also switches the device prefs into
 * roadside inspection mode and hides the connection bar and several menu items.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.view.Menu
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class RoadsideInspectionActivity : VtActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Missing extras fall back to an empty comment and a false flag.
        val comment = intent.extras?.getString("ARG_COMMENT")
            ?: ""
        val isUnidentifed =
            intent.extras?.getBoolean("ARG_IS_UNIDENTIFIED", false)
                ?: false

        val editDate = intent.getSerializableExtra("editDate") as LocalDate?

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // The fragment is only added when the container is empty, so a recreated activity
            // keeps its restored fragment instead of stacking a second one.
            val fragment = AbstractRoadsideInspectionFragment.newInstance(
                userPrefs.operatingZone,
                editDate,
                comment,
                isUnidentifed
            )
            supportFragmentManager.beginTransaction().apply {
                add(android.R.id.content, fragment)
                commit()
            }
        }

        setTitle(R.string.do_roadside_inspection)

        appComponent.devicePrefs.isRoadsideInspectionMode = true
    }

    /**
     * Left empty so the base class's connection bar is not shown.
     */
    override fun showVbusConnectionBar() {}

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_settings).isVisible = false
        menu.findItem(R.id.vbus_connection_indicator).isVisible = false
        menu.findItem(R.id.menu_logout).isVisible = false
        return true
    }
}

/*
 * Drives the main hub's dashboard. It checks that the button row holds one button per HosButton
 * entry, in declaration order and tagged with its name. It then taps buttons to open the co-driver
 * dialog, the logs screen and the options screen, whose own row opens the additional-hours list.
 * Each started activity is captured from the hub's shadow and built from that intent.
 */
package com.solnonia.hos_integration.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The hub opens on the integrated dashboard; the account's configured buttons open their screens. */
class HosDashboardIntegrationTest : VtAppTest() {

    private val driver = SignedInDriver(app)

    /**
     * Finds the button by its enum-name tag inside the given row. It then calls driver.waitUntil
     * with a condition that already holds, before the caller checks the result.
     */
    private fun tap(screen: AppCompatActivity, button: HosButton, buttonsId: Int = R.id.dashboardButtonsLL) {
        screen.findViewById<LinearLayout>(buttonsId).findViewWithTag<View>(button.name).performClick()
        driver.waitUntil { true }
    }

    @Test
    fun theDashboardsButtonsOpenCoDriversAdditionalHoursLogsAndOptions() {
        val hub = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        driver.waitUntil { hub.findViewById<View?>(R.id.dashboardButtonsLL) != null }
        val buttons = hub.findViewById<LinearLayout>(R.id.dashboardButtonsLL)
        // The tags are compared as an ordered list, so the row must contain nothing but these
        // buttons, in entry order.
        assertEquals(HosButton.entries.map { it.name }, (0 until buttons.childCount).map { buttons.getChildAt(it).tag })

        tap(hub, HosButton.MANAGE_CODRIVER)
        // The dialog is looked up by its class's simple name used as the fragment tag.
        assertTrue(hub.supportFragmentManager.findFragmentByTag(ManageCoDriversDialog::class.java.simpleName) is ManageCoDriversDialog)

        tap(hub, HosButton.LOGS)
        // nextStartedActivity removes the intent it returns, so the later call sees the options
        // intent and not this one.
        val logs = shadowOf(hub).nextStartedActivity
        assertEquals(DriverLogsCardActivity::class.java.name, logs.component!!.className)
        val logsList = Robolectric.buildActivity(DriverLogsCardActivity::class.java, logs).setup().get().window.decorView
            .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // The first entry of the logs list must contain today's date in the session's LocalDate
        // text form.
        val today = driver.session.rHosAlg.toLocalDate(DateTime.now()).toString()
        assertTrue((logsList.adapter.getItem(0) as String).contains(today))

        // The options screen carries the same buttons; its additional-hours button lists the hours.
        tap(hub, HosButton.OPTIONS)
        val options = shadowOf(hub).nextStartedActivity
        assertEquals(HosDriverOptionActivity::class.java.name, options.component!!.className)
        val optionsScreen = Robolectric.buildActivity(HosDriverOptionActivity::class.java, options).setup().get()
        // The options screen's button row may appear later, so the tap waits for it.
        driver.waitUntil { optionsScreen.findViewById<View?>(R.id.driverOptionButtonsLL) != null }
        tap(optionsScreen, HosButton.ADDITIONAL_HOURS, R.id.driverOptionButtonsLL)
        // The additional-hours dialog is found by its type among the fragments, not by tag.
        assertTrue(optionsScreen.supportFragmentManager.fragments.any { it is CanAdlHoursListDialog })
    }
}

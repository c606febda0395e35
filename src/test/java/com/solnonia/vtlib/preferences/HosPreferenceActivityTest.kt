/*
 * Signs a driver in against the fleet server, opens the settings through a VtActivity's options
 * menu, and changes the cycle preference. The activity the menu started is taken from the shadow
 * and built, so the test runs the intent the menu produced. The new value is passed to the
 * preference's listener directly. The test then checks the session's cycle and waits until a
 * CycleChanged record for driver 7 is stored.
 */
package com.solnonia.vtlib.preferences

import android.preference.ListPreference
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.RCycle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.services.ChecksTestSupport.app
import com.solnonia.vtlib.services.ChecksTestSupport.signIn
import com.solnonia.vtlib.services.ChecksTestSupport.startServer
import com.solnonia.vtlib.services.ChecksTestSupport.waitUntil
import com.solnonia.vtlib.util.VtActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The options menu's settings item opens the HOS settings; a new cycle is kept and noted in the log. */
@RunWith(RobolectricTestRunner::class)
class HosPreferenceActivityTest {

    @Suppress("DEPRECATION")
    @Test
    fun theSettingsItemOpensTheHosSettingsWhereACycleChangeIsRecorded() {
        val server = startServer()
        try {
            val (session, _) = signIn()
            val screen = Robolectric.buildActivity(VtActivity::class.java).setup().get()
            screen.onOptionsItemSelected(RoboMenuItem(R.id.menu_settings))
            // nextStartedActivity is the intent from the menu click; it is null if the item
            // started nothing.
            val settings = Robolectric.buildActivity(HosPreferenceActivity::class.java, shadowOf(screen).nextStartedActivity)
                .setup().get()

            val fragment = settings.fragmentManager.findFragmentById(android.R.id.content) as HosPreferenceFragment
            val cycle = fragment.findPreference(HosPreferenceFragment.KEY_CYCLE) as ListPreference
            // Calling the listener runs the app's handling of a new value without opening the list
            // dialog; the value is the enum constant's name.
            cycle.onPreferenceChangeListener.onPreferenceChange(cycle, RCycle.US70hr8days.name)

            assertEquals(RCycle.US70hr8days, session.userPrefs.cycle)
            // The record is written off the main thread, so the test waits for it; 7 is the user
            // server id that signIn stores.
            waitUntil { app.appComponent.driverHistoryDbHelper.getAll(7).any { it.eventType == CycleChanged } }
        } finally {
            server.stop()
        }
    }
}

/*
 * Checks the Command Alkon flow from two sides: state-change broadcasts and the state screen. A
 * broadcast goes through CommandAlkonBroadcastReceiver, which starts CommandAlkonStateService, and
 * that service writes the state that CommandAlkonPreferences then reports. CmdMainActivity shows
 * that stored state and opens one dialog per message button. Each test signs in through
 * JobsTestSupport before doing anything else.
 */
package com.solnonia.hvat.commandalkon

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solnonia.hvat.JobsTestSupport
import com.solnonia.hvat.commandalkon.message.CustomMessageDialog
import com.solnonia.hvat.commandalkon.message.LeftOverConcreteDialog
import com.solnonia.hvat.commandalkon.message.WaterAddedDialog
import com.solnonia.hvat.commandalkon.preferences.CommandAlkonPreferences
import com.solnonia.hvat.commandalkon.state.CommandAlkonBroadcastReceiver
import com.solnonia.hvat.commandalkon.state.CommandAlkonState
import com.solnonia.hvat.commandalkon.state.CommandAlkonStateService
import com.solnonia.vtlib.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadyMixTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own support object and
     * FleetServerStub.
     */
    private val support = JobsTestSupport()
    /**
     * A getter, so the preferences are fetched again on every read rather than held in a field.
     */
    private val prefs get() = CommandAlkonPreferences.getInstance(support.app)

    @After
    fun stop() = support.stop()

    /** Broadcasts a state change and runs the service the receiver starts. */
    private fun broadcast(state: String?) {
        val intent = Intent("com.solnonia.hvat.commandalkon.STATE_CHANGE_ACTION")
            .putExtra("com.solnonia.hvat.commandalkon.STATE_CHANGE_KEY", state)
        // Calls onReceive directly instead of sending the intent, so the test does not rely on how
        // the receiver is registered.
        CommandAlkonBroadcastReceiver().onReceive(support.app, intent)
        // Robolectric records startService calls without running them; nextStartedService takes
        // the earliest recorded one.
        val started = shadowOf(support.app).nextStartedService
        assertEquals(CommandAlkonStateService::class.java.name, started.component!!.className)
        // Running the service by hand with the captured intent does the work on the test thread,
        // so the new state is stored before the assertion that follows.
        Robolectric.buildIntentService(CommandAlkonStateService::class.java, started).create().handleIntent()
    }

    @Test
    fun aNamedStateIsStoredAndAnEmptyOneMovesToTheNextDetectableState() {
        support.signIn()
        broadcast("AJB")
        assertEquals(CommandAlkonState.AJB, prefs.appState)

        // Starting from LDS, a broadcast with no state name has to land on TJB, the next state the
        // service can detect.
        prefs.appState = CommandAlkonState.LDS
        broadcast(null)
        assertEquals(CommandAlkonState.TJB, prefs.appState)
    }

    @Test
    fun theScreenShowsTheStateAndOpensEachMessageDialogWithTheMessageLimit() {
        support.signIn()
        // Set before the screen is built, so the screen reads POU when it is created.
        prefs.appState = CommandAlkonState.POU
        val screen = Robolectric.buildActivity(CmdMainActivity::class.java).setup().get()
        assertEquals(CommandAlkonState.POU.stateName, screen.findViewById<TextView>(R.id.cmdStateTv).text.toString())

        val buttons = listOf(
            R.id.cmdWaterAddedBtn to WaterAddedDialog::class.java,
            R.id.cmdLeftOverConcreteBtn to LeftOverConcreteDialog::class.java,
            R.id.cmdCustomMessageBtn to CustomMessageDialog::class.java
        )
        for ((button, dialog) in buttons) {
            screen.findViewById<android.view.View>(button).performClick()
            // Idling lets the dialog's fragment transaction commit, so the newest fragment is the
            // dialog that was just opened.
            support.idle()
            val shown = screen.supportFragmentManager.fragments.last()
            assertEquals(dialog, shown.javaClass)
        }

        // single() also checks that clicking the buttons left exactly one custom-message dialog.
        val custom = screen.supportFragmentManager.fragments.filterIsInstance<CustomMessageDialog>().single()
        val message = (custom as DialogFragment).dialog!!.findViewById<EditText>(R.id.customMessageEt)
        // Typing 200 characters tests the length limit, provided the limit is below 200: the field
        // keeps only the limit's worth and the counter shows 0.
        message.setText("x".repeat(200))
        val limit = screen.resources.getInteger(R.integer.cmd_msg_max_length)
        assertEquals(limit, message.text.length)
        assertEquals("0", custom.dialog!!.findViewById<TextView>(R.id.charsLeftTv).text.toString())
    }
}

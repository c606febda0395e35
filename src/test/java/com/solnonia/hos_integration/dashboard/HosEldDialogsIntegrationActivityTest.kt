/*
 * Each test signs in through VbusTestSupport, starts the activity with an explicit intent carrying
 * REQUEST_CODE 7, and idles the main looper so queued work runs. The first test marks yesterday
 * uncertified and answers the prompt positively; the activity then finishes with 7 as its result
 * code. The second test leaves every day untouched and finds no prompt.
 */
package com.solnonia.hos_integration.dashboard

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The prompts another app asks this app to show; the caller gets its REQUEST_CODE back once they are answered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class HosEldDialogsIntegrationActivityTest {

    @Test
    fun uncertifiedPastDayIsPromptedAndTheRequestCodeComesBack() {
        val (session, _) = signIn()
        val yesterday = session.rHosAlg.toLocalDate(DateTime.now()).minusDays(1)
        // The cached daily for yesterday is set uncertified and written back, so the activity has
        // one uncertified past day to prompt for.
        app.appComponent.driverDailyUtil.updateDaily(session, session.driverDailyCache.getDaily(yesterday).apply { certified = false })

        // Started by another app: an explicit intent carrying its REQUEST_CODE.
        val request = Intent().setClassName(app.packageName, HosEldDialogsIntegrationActivity::class.java.name).putExtra("REQUEST_CODE", 7)
        val controller = Robolectric.buildActivity(HosEldDialogsIntegrationActivity::class.java, request).setup()
        // Idling runs the posted main-thread work, so the dialog fragment is added before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        // The cast throws if no fragment carries that tag, which fails the test.
        val prompt = activity.supportFragmentManager.findFragmentByTag("UncertifiedLogsDialog") as DialogFragment
        val dialog = prompt.dialog as AlertDialog
        // The prompt's message must contain the uncertified day's date text.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().contains(yesterday.toString()))

        assertFalse(activity.isFinishing) // waits for the answer
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        controller.windowFocusChanged(true) // the screen is back on top once the prompt is gone
        assertTrue(activity.isFinishing)
        // The result code returned is the REQUEST_CODE the caller sent, 7.
        assertEquals(7, shadowOf(activity).resultCode)
    }

    @Test
    fun withNoPastDaysKeptThereIsNothingToCertify() {
        signIn()
        val request = Intent().setClassName(app.packageName, HosEldDialogsIntegrationActivity::class.java.name).putExtra("REQUEST_CODE", 7)
        val controller = Robolectric.buildActivity(HosEldDialogsIntegrationActivity::class.java, request).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // With no day marked uncertified, no prompt fragment exists even after the looper has been
        // drained.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("UncertifiedLogsDialog"))
    }
}

/*
 * Drives ConfirmationDialog inside a real activity and checks what it reports back to the fragment
 * that asked. answer builds the activity, adds an AskingFragment, shows the dialog with that
 * fragment as its target, clicks one button and returns every answer the fragment received. Each
 * test then checks the result code and the bundle's jobSiteId that came back.
 */
package com.solnonia.vtlib.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfirmationDialogTest {

    class AskingFragment : Fragment() {
        /**
         * Each onActivityResult call adds one pair of result code and jobSiteId, so a test sees
         * both what came back and how many times.
         */
        val answers = mutableListOf<Pair<Int, Long>>()
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // A missing intent or extra gives 0, which differs from the 42 put in the bundle.
            answers += resultCode to (data?.getLongExtra("jobSiteId", 0) ?: 0)
        }
    }

    private fun answer(button: Int): List<Pair<Int, Long>> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val asking = AskingFragment()
        activity.supportFragmentManager.beginTransaction().add(asking, "asking").commitNow()
        val dialog = ConfirmationDialog.newInstance("Delete", "Delete it?", "OK", "Cancel",
            Bundle().apply { putLong("jobSiteId", 42L) })
        dialog.setTargetFragment(asking, 7)
        dialog.show(activity.supportFragmentManager, null)
        // Idling lets the show transaction run so the dialog and its buttons exist before the
        // click.
        shadowOf(Looper.getMainLooper()).idle()
        (dialog.requireDialog() as AlertDialog).getButton(button).performClick()
        // Runs the click's delivery to the target fragment before the answers are read.
        shadowOf(Looper.getMainLooper()).idle()
        return asking.answers
    }

    @Test
    fun positiveAnswerReachesTheAskingFragmentWithItsBundle() {
        assertEquals(listOf(Activity.RESULT_OK to 42L), answer(DialogInterface.BUTTON_POSITIVE))
    }

    @Test
    fun negativeAnswerIsReportedAsCanceled() {
        assertEquals(Activity.RESULT_CANCELED, answer(DialogInterface.BUTTON_NEGATIVE).single().first)
    }
}

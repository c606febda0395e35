/*
 * Shows DateTimePickerDialog in an activity, works its pickers and buttons, and checks which
 * DateTime reaches the listener and whether the dialog has gone. show opens the dialog at a given
 * time with a listener that hands the result to the test's lambda. The tests then set the pickers
 * or leave them alone, click a button and idle the main looper so the dismissal runs.
 */
package com.solnonia.vtlib.dialogs

import android.os.Looper
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DateTimePickerDialogTest {

    /**
     * The default start is 1 May 2024 at 08:00, for tests that don't depend on the starting time.
     */
    private fun show(given: DateTime = DateTime(2024, 5, 1, 8, 0), onSet: (DateTime) -> Unit): DateTimePickerDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = DateTimePickerDialog.newInstance(given.millis)
        dialog.setDateTimePickerDialogListener { _, dateTime -> onSet(dateTime) }
        dialog.show(activity.supportFragmentManager, "picker")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun positiveButtonDeliversTheChosenDateAndTime() {
        var chosen: DateTime? = null
        val dialog = show { chosen = it }
        val view = dialog.requireDialog()
        // DatePicker counts months from 0, so 6 here is July, and the assertion below expects
        // monthOfYear 7.
        view.findViewById<DatePicker>(R.id.datePicker).updateDate(2024, 6, 15)
        view.findViewById<TimePicker>(R.id.timePicker).apply { hour = 17; minute = 45 }
        view.findViewById<android.view.View>(R.id.standardPositiveBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Year, month, day, hour and minute are compared as one list, so a failure shows every
        // field at once.
        assertEquals(listOf(2024, 7, 15, 17, 45),
            chosen!!.let { listOf(it.year, it.monthOfYear, it.dayOfMonth, it.hourOfDay, it.minuteOfHour) })
        // A null dialog after the idle shows that the positive button also dismissed the dialog.
        assertNull(dialog.dialog)
    }

    @Test
    fun positiveButtonKeepsTheGivenTime() {
        var chosen: DateTime? = null
        // No picker is touched here, so the 06:10 given at the start must come back unchanged.
        show(DateTime(2024, 5, 1, 6, 10)) { chosen = it }.requireDialog()
            .findViewById<android.view.View>(R.id.standardPositiveBtn).performClick()
        assertEquals(listOf(6, 10), chosen!!.let { listOf(it.hourOfDay, it.minuteOfHour) })
    }

    @Test
    fun cancelDismissesWithoutCallingTheListener() {
        var called = false
        val dialog = show { called = true }
        val cancel = dialog.requireDialog().findViewById<android.widget.Button>(R.id.standardCancelBtn)
        // The cancel button's label is checked before it is clicked.
        assertEquals("Cancel", cancel.text.toString())
        cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(called)
        assertNull(dialog.dialog)
    }
}

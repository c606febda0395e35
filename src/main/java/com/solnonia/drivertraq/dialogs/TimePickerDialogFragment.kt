/*
 * Builds a platform time picker from the arguments that newInstance stores and relays the chosen
 * time to the target fragment. The arguments are written once and read back on every build, so a
 * recreated dialog starts from the same time and title. The fragment is itself the picker's
 * listener, so each choice reaches the target only through onTimeSet.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Time picker that forwards the chosen time to the target fragment: with the target request code
 * when the target implements [OnTimeSetDialogListener], else as a plain
 * [TimePickerDialog.OnTimeSetListener].
 */
class TimePickerDialogFragment : AppCompatDialogFragment(), TimePickerDialog.OnTimeSetListener {

    /**
     * For targets that open more than one picker: the request code tells them which picker
     * answered.
     */
    interface OnTimeSetDialogListener {
        fun onTimeSet(requestCode: Int, view: TimePicker?, hourOfDay: Int, minute: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return TimePickerDialog(
            requireContext(),
            this,
            args.getInt(ARG_HOUR),
            args.getInt(ARG_MINUTE),
            args.getBoolean(ARG_IS_24_HOUR)
        ).apply { args.getString(ARG_TITLE)?.let { setTitle(it) } }
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // The request-code form is checked first, so a target implementing both interfaces gets
        // only that call; a null target, or one implementing neither, gets nothing and the choice
        // is dropped.
        when (val target = targetFragment) {
            is OnTimeSetDialogListener -> target.onTimeSet(targetRequestCode, view, hourOfDay, minute)
            is TimePickerDialog.OnTimeSetListener -> target.onTimeSet(view, hourOfDay, minute)
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_HOUR = "ARG_HOUR"
        private const val ARG_MINUTE = "ARG_MINUTE"
        private const val ARG_IS_24_HOUR = "ARG_IS_24_HOUR"

        /**
         * A null title leaves the picker's own title, because onCreateDialog sets a title only
         * when one is stored.
         */
        fun newInstance(title: String?, hourOfDay: Int, minute: Int, is24HourView: Boolean): TimePickerDialogFragment =
            TimePickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putInt(ARG_HOUR, hourOfDay)
                    putInt(ARG_MINUTE, minute)
                    putBoolean(ARG_IS_24_HOUR, is24HourView)
                }
            }
    }
}

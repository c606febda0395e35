/*
 * Dialog fragment that shows a title, a message and one checkbox built in code, with the checkbox
 * text and starting state taken from the arguments. Only the positive button reports. Its listener
 * is looked up on each click from the parent fragment or, if there is none, the activity, so
 * nothing has to be registered and the lookup still works after recreation. The negative button
 * has no handler and only closes the dialog.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Confirmation with a checkbox. The positive answer, the checkbox state and the request code go
 * to the parent fragment (or else the activity) when it implements the listener.
 */
class ConfirmationDialogWithCheckbox : AppCompatDialogFragment() {

    interface ConfirmationDialogWithCheckboxListener {
        fun onPositiveClick(dialog: ConfirmationDialogWithCheckbox, checked: Boolean, what: Int?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val checkBox = CheckBox(requireContext()).apply {
            text = args.getString(ARG_CHECKBOX_TEXT)
            isChecked = args.getBoolean(ARG_CHECKED)
        }
        // containsKey keeps an absent code apart from 0, because newInstance writes the key only
        // for a non-null requestCode. For example, requestCode = 5 arrives as 5, while no
        // requestCode arrives as null rather than as getInt's default of 0.
        val requestCode = if (args.containsKey(ARG_REQUEST_CODE)) args.getInt(ARG_REQUEST_CODE) else null
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setView(checkBox)
            .setPositiveButton(args.getString(ARG_POSITIVE) ?: getString(android.R.string.ok)) { _, _ ->
                val listener = (parentFragment ?: activity) as? ConfirmationDialogWithCheckboxListener
                listener?.onPositiveClick(this, checkBox.isChecked, requestCode)
            }
            .setNegativeButton(args.getString(ARG_NEGATIVE) ?: getString(android.R.string.cancel), null)
            .create()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_CHECKBOX_TEXT = "ARG_CHECKBOX_TEXT"
        private const val ARG_CHECKED = "ARG_CHECKED"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"

        fun newInstance(
            title: String?,
            message: String?,
            checkboxText: String?,
            checked: Boolean,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null,
            requestCode: Int? = null
        ): ConfirmationDialogWithCheckbox = ConfirmationDialogWithCheckbox().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_CHECKBOX_TEXT, checkboxText)
                putBoolean(ARG_CHECKED, checked)
                putString(ARG_POSITIVE, positiveButtonText)
                putString(ARG_NEGATIVE, negativeButtonText)
                // Skipping the key for a null code is what lets onCreateDialog's containsKey check
                // return null instead of 0.
                requestCode?.let { putInt(ARG_REQUEST_CODE, it) }
            }
        }
    }
}

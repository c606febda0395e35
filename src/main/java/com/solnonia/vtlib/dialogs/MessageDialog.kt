/*
 * Dialog fragment with a title, a message and one button whose label falls back to the platform OK
 * string when null. All content comes from the arguments set in newInstance. Each click builds a
 * fresh Intent and hands it straight to the target fragment's onActivityResult, in the same way as
 * ConfirmationDialog.
 */
package com.solnonia.vtlib.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Shows a message with one button. Pressing it reports RESULT_OK, with the bundle given to
 * newInstance as extras, to the target fragment if there is one.
 */
class MessageDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_BUTTON) ?: getString(android.R.string.ok)) { _, _ ->
                val data = Intent()
                // A null bundle leaves the intent without extras.
                args.getBundle(ARG_BUNDLE)?.let { data.putExtras(it) }
                // With no target fragment, the click only dismisses the dialog and nothing else is
                // told.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            }
            .create()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_BUTTON = "ARG_BUTTON"
        private const val ARG_BUNDLE = "ARG_BUNDLE"

        fun newInstance(title: String?, message: String?, buttonText: String?, bundle: Bundle?): MessageDialog =
            MessageDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_BUTTON, buttonText)
                    putBundle(ARG_BUNDLE, bundle)
                }
            }
    }
}

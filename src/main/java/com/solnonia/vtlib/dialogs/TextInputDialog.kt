/*
 * Asks for one line of text and hands it back through the target fragment's onActivityResult.
 * newInstance packs the title, hint, initial value, input type and an optional pass-through bundle
 * into the arguments, and onCreateDialog rebuilds the EditText from them. A target fragment and
 * request code must be set before the dialog is shown. Without them, either button just closes the
 * dialog.
 */
package com.solnonia.vtlib.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Asks for one line of text. OK sends RESULT_OK with the text in [EXTRA_TEXT_ENTERED] (plus the
 * bundle given to newInstance) to the target fragment; Cancel sends RESULT_CANCELED.
 */
class TextInputDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val input = EditText(requireContext()).apply {
            hint = args.getString(ARG_HINT)
            // The input type is applied exactly as the caller passed it, and a missing key reads
            // as 0.
            inputType = args.getInt(ARG_INPUT_TYPE)
            setText(args.getString(ARG_INITIAL_VALUE))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val data = Intent()
                // The caller's extras are copied first, so a key named EXTRA_TEXT_ENTERED in the
                // pass-through bundle is overwritten by the typed text on the next line.
                args.getBundle(ARG_BUNDLE)?.let { data.putExtras(it) }
                data.putExtra(EXTRA_TEXT_ENTERED, input.text.toString())
                // With no target fragment set, the result is silently dropped.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            }
            .create()
    }

    companion object {
        /**
         * This is public so the receiver can read the text out of the result Intent.
         */
        const val EXTRA_TEXT_ENTERED = "EXTRA_TEXT_ENTERED"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_HINT = "ARG_HINT"
        private const val ARG_INITIAL_VALUE = "ARG_INITIAL_VALUE"
        private const val ARG_INPUT_TYPE = "ARG_INPUT_TYPE"
        private const val ARG_BUNDLE = "ARG_BUNDLE"

        fun newInstance(title: String?, hint: String?, initialValue: String?, inputType: Int, bundle: Bundle?): TextInputDialog =
            TextInputDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_HINT, hint)
                    putString(ARG_INITIAL_VALUE, initialValue)
                    putInt(ARG_INPUT_TYPE, inputType)
                    putBundle(ARG_BUNDLE, bundle)
                }
            }
    }
}

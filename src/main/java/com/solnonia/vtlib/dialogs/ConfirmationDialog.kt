/*
 * Dialog fragment that reads its title, message, button labels and a result bundle from its
 * arguments. It reports the pressed button both to an optional listener and to the target
 * fragment. Build it with newInstance, because onCreateDialog calls requireArguments, which throws
 * when no arguments are set. Null button labels fall back to the platform OK and Cancel strings.
 */
package com.solnonia.vtlib.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment

/**
 * Asks the user to confirm. The answer goes to the listener, if one is set, and to the target
 * fragment's onActivityResult with RESULT_OK or RESULT_CANCELED and the bundle given to
 * newInstance as the intent's extras.
 */
class ConfirmationDialog : AppCompatDialogFragment() {

    /**
     * Both callbacks have empty default bodies, so an implementer can override only the button it
     * cares about.
     */
    interface ConfirmationDialogListener {
        fun onPositiveClick(dialog: DialogFragment) {}
        fun onNegativeClick(dialog: DialogFragment) {}
    }

    /**
     * Held only in memory and not in the arguments. After the fragment is recreated it stays null
     * until set again, and only the target fragment path still reports.
     */
    private var listener: ConfirmationDialogListener? = null

    fun setConfirmationDialogListener(listener: ConfirmationDialogListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_POSITIVE) ?: getString(android.R.string.ok)) { _, _ ->
                listener?.onPositiveClick(this)
                // Runs after the listener, so the listener sees the click before the target
                // fragment's onActivityResult does.
                sendResult(Activity.RESULT_OK)
            }
            .setNegativeButton(args.getString(ARG_NEGATIVE) ?: getString(android.R.string.cancel)) { _, _ ->
                listener?.onNegativeClick(this)
                sendResult(Activity.RESULT_CANCELED)
            }
            .create()
    }

    private fun sendResult(resultCode: Int) {
        val data = Intent()
        // When newInstance got no bundle, getBundle returns null and the intent goes out with no
        // extras.
        requireArguments().getBundle(ARG_BUNDLE)?.let { data.putExtras(it) }
        // With no target fragment set, nothing is delivered; the request code is whatever
        // setTargetFragment stored.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, data)
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_BUNDLE = "ARG_BUNDLE"

        fun newInstance(
            title: String?,
            message: String?,
            positiveText: String? = null,
            negativeText: String? = null,
            bundle: Bundle? = null
        ): ConfirmationDialog = ConfirmationDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_POSITIVE, positiveText)
                putString(ARG_NEGATIVE, negativeText)
                putBundle(ARG_BUNDLE, bundle)
            }
        }
    }
}

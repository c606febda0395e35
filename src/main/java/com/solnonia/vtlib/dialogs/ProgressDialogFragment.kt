/*
 * Shows a modal spinner with a message that the user cannot dismiss. newInstance stores the title
 * and message in the fragment arguments, so they are still there when the fragment is re-created.
 * onCreateDialog reads them back and wraps a horizontal row, holding a ProgressBar and a TextView,
 * in an AlertDialog. showDialog adds the fragment under TAG so it can be found again later.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

/** An indeterminate progress spinner with a message; the user cannot cancel it. */
class ProgressDialogFragment : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is set on the fragment rather than the builder because, for a DialogFragment, the
        // fragment's own flag decides back-press and outside-touch dismissal.
        isCancelable = false
        // Only newInstance sets the arguments here, and a fragment created without arguments
        // throws at this call.
        val args = requireArguments()
        // Converts 16 dp to whole pixels; at density 2.0 this gives 32 px, and at 1.5 it gives 24
        // px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = args.getString(ARG_MESSAGE)
                setPadding(padding, 0, 0, 0)
            })
        }
        // An empty title is turned into null so that no blank title area is shown.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE)?.takeIf { it.isNotEmpty() })
            .setView(content)
            .create()
    }

    /** Shows the dialog under [TAG], the tag callers look it up by. */
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, TAG)
    }

    companion object {
        const val TAG = "ProgressDialog"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        fun newInstance(title: String?, message: String?): ProgressDialogFragment =
            ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
    }
}

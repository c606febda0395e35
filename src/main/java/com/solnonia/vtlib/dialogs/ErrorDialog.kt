/*
 * Dialog fragment that shows the message from its arguments under a fixed error title, with a
 * single OK button that only dismisses. Build it with newInstance, since onCreateDialog calls
 * requireArguments; a null message shows the dialog without message text.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.vtlib.R

/** Shows an error message under the title "Error" with an OK button. */
class ErrorDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error)
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        fun newInstance(msg: String?): ErrorDialog = ErrorDialog().apply {
            arguments = Bundle().apply { putString(ARG_MESSAGE, msg) }
        }
    }
}

package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.vtlib.R

/**
 * Asks a driver who is not plainly off duty to go off duty before certifying. The answer goes to
 * the target fragment's onActivityResult with the target request code: RESULT_OK to go off duty,
 * RESULT_CANCELED otherwise.
 */
class ConfirmCertifyDialog : VtDialogFragment() {

    /**
     * Closing the dialog without pressing a button sends no result at all.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.confirm_certify_title)
            .setMessage(R.string.confirm_certify_message)
            .setPositiveButton(R.string.confirm_certify_go_off_duty) { _, _ -> sendResult(Activity.RESULT_OK) }
            .setNegativeButton(R.string.cancel) { _, _ -> sendResult(Activity.RESULT_CANCELED) }
            .create()

    /**
     * targetFragment and targetRequestCode are deprecated Fragment APIs.
     */
    @Suppress("DEPRECATION")
    private fun sendResult(resultCode: Int) {
        // Without a target fragment the answer is dropped; the data Intent is always null.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, null)
    }

    companion object {
        fun newInstance(): ConfirmCertifyDialog = ConfirmCertifyDialog()
    }
}

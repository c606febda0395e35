/*
 * Shows a dialog asking the user to confirm checking out of a work order, with the time worked
 * formatted inside it. The work order id and the time worked arrive as fragment arguments, which
 * newInstance writes and onCreateDialog reads back. Choosing yes sends the id to the target
 * fragment through onActivityResult with result code 5 and then dismisses the dialog. Choosing no
 * only dismisses it.
 */
package com.solnonia.hvat.workorder

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil

class CheckOutConfirmationDialog : AppCompatDialogFragment() {

    private var workOrderId = 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.workorder_check_out_confirmation_dialog, null)

        // Kept in a field because the positive-button callback runs later and needs the id.
        workOrderId = requireArguments().getLong(ARG_WORK_ORDER_ID)

        // The duration travels through the Bundle as milliseconds (see newInstance) and is rebuilt
        // here.
        val timeWorked = Duration(requireArguments().getLong(ARG_TIME_WORKED))
        view.findViewById<TextView>(R.id.time_worked_TV).text = DateTimeUtil.formatTripTime(timeWorked)

        val dialogBuilder = AlertDialog.Builder(requireContext())

        dialogBuilder.setView(view)
        dialogBuilder.setTitle(getString(R.string.confirm_check_out))
        dialogBuilder.setPositiveButton(getString(R.string.yes)) { _, _ -> checkOutClickedYes() }
        dialogBuilder.setNegativeButton(getString(R.string.no)) { _, _ -> checkOutClickedNo() }

        return dialogBuilder.create()
    }

    private fun checkOutClickedYes() {
        val resultIntent = Intent()

        resultIntent.putExtra(ARG_WORK_ORDER_ID, workOrderId)

        // The caller must have set a target fragment before showing the dialog, since the non-null
        // assertion throws otherwise.
        targetFragment!!.onActivityResult(targetRequestCode, 5, resultIntent)
        dismiss()
    }

    private fun checkOutClickedNo() {
        dismiss()
    }

    companion object {
        private const val ARG_WORK_ORDER_ID = "workOrderId"
        private const val ARG_TIME_WORKED = "timeWorked"

        /**
         * Use this factory rather than the constructor, because onCreateDialog calls
         * requireArguments, which throws when no arguments were set.
         */
        fun newInstance(workOrderId: Long, timeWorked: Duration): CheckOutConfirmationDialog {
            val args = Bundle()
            args.putLong(ARG_WORK_ORDER_ID, workOrderId)
            args.putLong(ARG_TIME_WORKED, timeWorked.millis)
            val fragment = CheckOutConfirmationDialog()
            fragment.arguments = args
            return fragment
        }
    }

}

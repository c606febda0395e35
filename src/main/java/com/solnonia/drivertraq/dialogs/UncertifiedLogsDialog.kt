/*
 * Builds its message once, when the dialog is made: the current cycle's dailies are filtered to
 * the uncertified ones and their dates are joined one per line.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * Tells the driver which logs of the days before today are not yet certified.
 */
class UncertifiedLogsDialog : VtDialogFragment() {

    companion object {
        fun newInstance(): UncertifiedLogsDialog {
            return UncertifiedLogsDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Today comes from the HOS algorithm's conversion of the current instant, so the day
        // boundary is the one the algorithm uses.
        val today = rHosAlg.toLocalDate(DateTime.now())
        // The strict comparison leaves today's log out even when it is uncertified.
        val days = DriverDailyUtil.getDailiesInCycle(userSession, rHosAlg, userPrefs.country)
            .filter { !it.certified && it.logDate < today }
            .joinToString("\n") { it.logDate.toString() }
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.warning))
            .setMessage(getString(R.string.integ_uncertified_logs_message, days))
            .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}

/*
 * Builds a checklist of the other driver sessions on this device, with the unidentified driver
 * left out, ticked where a driver is already a co-driver of the dialog's session; OK sets the
 * co-drivers to exactly the ticked ones, so unticking removes one.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R

/**
 * Lets the driver on screen choose co-drivers among the other drivers logged in on this device.
 */
class ManageCoDriversDialog : VtDialogFragment() {

    companion object {
        fun newInstance(): ManageCoDriversDialog {
            return ManageCoDriversDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val session = userSession
        val drivers = appState.allUserSessions
            .filter { it !== session && it.isDriver && !it.isUnidentifiedDriver }
        // Holds one flag per driver at the same index as the names list; ticking updates it in
        // place and OK reads it, so these three must keep the same order.
        val checked = BooleanArray(drivers.size) { session.coDrivers.contains(drivers[it]) }
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.integ_manage_co_drivers_title))
            .setMultiChoiceItems(drivers.map { it.username }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                session.setCoDrivers(drivers.filterIndexed { i, _ -> checked[i] }.toSet())
                dialog.dismiss()
            }
            .create()
    }
}

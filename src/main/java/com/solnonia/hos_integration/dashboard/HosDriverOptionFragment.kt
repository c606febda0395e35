/*
 * Maps the configured driver-option buttons to four actions: managing co-drivers, additional
 * hours, logs and the options screen. Any other click goes to the parent. onCreateView reads the
 * button configuration, so it must run before onVtButtonClick. newInstance marks the fragment to
 * be retained across configuration changes.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons

class HosDriverOptionFragment : DriverOptionFragment() {

    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)

        hosConfiguredButtons = acctPropUtils.getHosButtons()

        return result
    }

    override fun onVtButtonClick(v: View) {
        // The cast requires every clicked view to carry a String tag. The key is searched among
        // the driver-option buttons, not the dashboard buttons.
        val button = hosConfiguredButtons.driverOptionButtons.getButton(v.tag as String)

        when (button?.hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> {
                ManageCoDriversDialog.newInstance().show(
                    parentFragmentManager,
                    ManageCoDriversDialog::class.java.simpleName
                )
            }
            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> {
                CanAdlHoursListDialog.newInstance().show(this.parentFragmentManager, null)
            }
            HosConfiguredButtons.HosButton.LOGS -> {
                val intent = Intent(activity, DriverLogsCardActivity::class.java)
                startActivity(intent)
            }
            // A configured options button here opens another driver-options activity on top of
            // this one.
            HosConfiguredButtons.HosButton.OPTIONS -> {
                val intent = Intent(activity, HosDriverOptionActivity::class.java)
                startActivity(intent)
            }
            else -> super.onClick(v)
        }
    }

    companion object {

        fun newInstance(): HosDriverOptionFragment {
            val fragment = HosDriverOptionFragment()
            // Keeps this same instance, with its fields, when the host activity is recreated for a
            // configuration change.
            fragment.retainInstance = true

            return fragment
        }
    }
}

/*
 * Changes the dashboard so its configured buttons open co-driver management, additional hours,
 * driver logs or driver options, and turns off vehicle selection. onCreateView builds the parent
 * view and then loads the button configuration. onVtButtonClick looks up each clicked view's tag
 * in that configuration. The field is lateinit, so onCreateView must run before any click arrives.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons

class HosDashboardIntegrationFragment : HosDashboardFragment() {

    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    /**
     * This empty override makes the inherited vehicle-selection step do nothing on this screen.
     */
    override fun showSelectVehicle() {
        //disable current vehicle select
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)

        hosConfiguredButtons = acctPropUtils.getHosButtons()

        return result
    }

    public override fun onVtButtonClick(v: View) {
        // A view with no tag is looked up under an empty-string key. An unmatched key gives null,
        // and null or any other button type falls through to the parent's onClick.
        val button = hosConfiguredButtons.mainDashboardButtons.getButton(v.tag?.toString() ?: "")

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
                startActivity(Intent(intent))
            }
            HosConfiguredButtons.HosButton.OPTIONS -> {
                val intent = Intent(activity, HosDriverOptionActivity::class.java)
                startActivity(intent)
            }
            else -> super.onClick(v)
        }
    }

    companion object {

        fun newInstance(): HosDashboardIntegrationFragment {
            return HosDashboardIntegrationFragment()
        }
    }
}

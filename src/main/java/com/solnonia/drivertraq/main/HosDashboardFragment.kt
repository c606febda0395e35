package com.solnonia.drivertraq.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.VtFragment

/**
 * The driver's dashboard: one button per button the account configured for the main dashboard. A click on a
 * configured button goes to [onVtButtonClick]; the variant decides what each button opens.
 */
abstract class HosDashboardFragment : VtFragment(), View.OnClickListener {

    /**
     * A getter, so every access reads the account property util from the app component again.
     */
    val acctPropUtils: AccountPropertyUtil
        get() = appComponent.accountPropertyUtil

    /** Opens the choice of the driver's current vehicle. */
    abstract fun showSelectVehicle()

    /** Handles a click on a configured button; the view's tag is the button's tag. */
    protected abstract fun onVtButtonClick(v: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hos_dashboard_fragment, container, false)
        val buttonsLL = view.findViewById<LinearLayout>(R.id.dashboardButtonsLL)
        // Buttons are added in configured order. An account with no configured buttons gets an
        // empty row.
        for (configuredButton in acctPropUtils.getHosButtons().mainDashboardButtons.buttons) {
            val button = Button(requireContext())
            // The tag is used twice: as the label, and as the key [onVtButtonClick] reads back
            // from the view.
            button.tag = configuredButton.tag
            button.text = configuredButton.tag
            // Configured buttons never reach [onClick]; only the vehicle text view uses this
            // fragment as its listener.
            button.setOnClickListener { onVtButtonClick(it) }
            buttonsLL.addView(button)
        }
        view.findViewById<View>(R.id.dashboardVehicleTv).setOnClickListener(this)
        return view
    }

    /** Clicks on the dashboard's own views; a configured button no variant handles does nothing. */
    override fun onClick(v: View) {
        if (v.id == R.id.dashboardVehicleTv) {
            showSelectVehicle()
        }
    }
}

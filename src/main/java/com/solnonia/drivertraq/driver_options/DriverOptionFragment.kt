package com.solnonia.drivertraq.driver_options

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
 * The driver's options: one button per button the account configured for the driver options
 * screen. A click on a configured button goes to [onVtButtonClick]; the variant decides what each
 * button opens.
 */
abstract class DriverOptionFragment : VtFragment(), View.OnClickListener {

    /**
     * Read from the app component on each access.
     */
    val acctPropUtils: AccountPropertyUtil
        get() = appComponent.accountPropertyUtil

    /** Handles a click on a configured button; the view's tag is the button's tag. */
    protected abstract fun onVtButtonClick(v: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.driver_option_fragment, container, false)
        val buttonsLL = view.findViewById<LinearLayout>(R.id.driverOptionButtonsLL)
        // One button per configured entry, in configured order. With none configured the layout
        // stays empty.
        for (configuredButton in acctPropUtils.getHosButtons().driverOptionButtons.buttons) {
            val button = Button(requireContext())
            // The tag is both the label and what onVtButtonClick tells the buttons apart by.
            button.tag = configuredButton.tag
            button.text = configuredButton.tag
            button.setOnClickListener { onVtButtonClick(it) }
            buttonsLL.addView(button)
        }
        return view
    }

    /** Clicks on views the options screen has no use for do nothing. */
    override fun onClick(v: View) {
    }
}

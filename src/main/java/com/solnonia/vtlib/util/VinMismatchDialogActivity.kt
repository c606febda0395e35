package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View
import com.solnonia.vtlib.R

/**
 * Tells the driver that the device reports another VIN than the selected vehicle's
 * (ARG_VIN_NUMBER and ARG_VEHICLE_VIN_NUMBER). Where switching vehicles is allowed
 * (ARG_ALLOW_SWITCH_VEHICLE), Switch stops the vbus service so another vehicle can be chosen.
 */
class VinMismatchDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate finds the dialog's views, and the setters below need them.
        super.onCreate(savedInstanceState)
        // A missing extra shows as empty text, and Switch stays hidden unless the extra allows it.
        val vin = intent.getStringExtra("ARG_VIN_NUMBER").orEmpty()
        val vehicleVin = intent.getStringExtra("ARG_VEHICLE_VIN_NUMBER").orEmpty()
        val allowSwitchVehicle = intent.getBooleanExtra("ARG_ALLOW_SWITCH_VEHICLE", false)

        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(String.format(appContext.getString(R.string.warning_vin_mismatch), vin, vehicleVin))
        setPositiveButton(appContext.getString(R.string.ok), View.VISIBLE)
        setNegativeButton(appContext.getString(R.string.vin_mismatch_switch_vehicle),
            if (allowSwitchVehicle) View.VISIBLE else View.GONE)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // Negative is the Switch button; either button closes the dialog.
        if (which == DialogActivityButton.NEGATIVE) {
            appComponent.appUtils.stopVbusService(false, userSession)
        }
        finish()
    }
}

package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RegulationMode

/**
 * The vehicle the vbus service reads, as the readers, managers and processing need it: a snapshot
 * of the asset taken when the service starts or the asset changes.
 */
data class VbusVehicle(
    val vehicleId: Long,
    val vin: String,
    val regulationMode: RegulationMode,
    val vbusDevice: VbusDevice,
    val useManualEngineHours: Boolean,
    /** The device's Bluetooth address, for the Bluetooth and BLE devices. */
    val macAddress: String
) {
    companion object {
        /**
         * The asset's fields are read once, here; a changed asset reaches the service only through
         * a new snapshot.
         */
        fun create(asset: IAsset) = VbusVehicle(
            vehicleId = asset.id,
            vin = asset.vin,
            regulationMode = asset.regulationMode,
            vbusDevice = asset.eldDevice,
            useManualEngineHours = asset.useManualEngineHours,
            macAddress = asset.eldMacAddress
        )
    }
}

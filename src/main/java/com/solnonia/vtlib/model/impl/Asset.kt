/*
 * Describes an asset as an IAsset, holding its identity, registration, home terminal, odometer and
 * engine-hour choices, and the setup of its attached ELD device. Most fields start with defaults.
 * name and visibilitySetIds are lateinit and throw if read before they are assigned. ELD settings
 * can be replaced in bulk from a string key-value map. Whether the asset is active is derived from
 * its deletion and deactivation timestamps.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.services.service_vbus.VbusDevice

import java.io.Serializable

class Asset : Model(), IAsset, Serializable
{

override var gpsSource: GpsSource = GpsSource.EITHER_DEVICE

override var eldEsn: Long? = null

// Gson accepts either deactivatedDate or deactivatedAt when reading JSON, but always writes
// deactivatedDate.
@SerializedName(value = "deactivatedDate", alternate = ["deactivatedAt"])
override var deactivatedAt: DateTime? = null

override var deletedAt: DateTime? = null

override lateinit var name: String
override var vin: String = ""

override var licensePlate: String? = null
override var licensePlateState: RStateCountry? = null

override var firmwareVersion: String? = null

override lateinit var visibilitySetIds: LongArray

override var homeTerminalId: Long = 0

override var useManualEngineHours: Boolean = false
override var useGpsOdometer: Boolean = false

override var odometerOffsetKm: Double = 0.0

override val formIds: MutableList<Long> = mutableListOf()

override var assetType: AssetType = AssetType.User

override var regulationMode: RegulationMode = RegulationMode.ELD

override var vbusConnectionRequired: Boolean = true

override var eldMacAddress: String = ""

override var eldPassword: String = ""

override var eldDevice: VbusDevice = VbusDevice.NONE

override var eldConnectionType: String = ""

override var eldDeviceName: String = ""

override var eldDeviceDescription: String = ""

override var eldDeviceManufacturer: String = ""

override var eldPin: String = ""

override var eldWifiSsid: String = ""

override var eldWifiApSsid: String = ""

override var eldWifiApPassword: String = ""

// Copies each map entry whose key matches one of the listed EldConfigParam names into the matching
// field. Unknown keys are ignored, and fields whose keys are absent keep their current values. It
// returns this same instance, so calls can be chained.
override fun updateEldValues(fields: Map<String, String>): IAsset {
    for (entry in fields) {
        when (entry.key) {
            EldConfigParam.ELD_CONNECTION_TYPE -> eldConnectionType = entry.value
            EldConfigParam.ELD_DEVICE -> eldDevice = VbusDevice.parseFromString(entry.value)
            EldConfigParam.ELD_DEVICE_DESCRIPTION -> eldDeviceDescription = entry.value
            EldConfigParam.ELD_DEVICE_MANUFACTURER -> eldDeviceManufacturer = entry.value
            EldConfigParam.ELD_DEVICE_NAME -> eldDeviceName = entry.value
            // A value that is not a whole number, or is too large for a Long, such as "12a", sets
            // eldEsn to null instead of throwing.
            EldConfigParam.ELD_ESN -> eldEsn = entry.value.toLongOrNull()
            EldConfigParam.ELD_MAC_ADDRESS -> eldMacAddress = entry.value
            EldConfigParam.ELD_PASSWORD -> eldPassword = entry.value
            EldConfigParam.ELD_PIN -> eldPin = entry.value
            EldConfigParam.ELD_WIFI_AP_PASSWORD -> eldWifiApPassword = entry.value
            EldConfigParam.ELD_WIFI_AP_SSID -> eldWifiApSsid = entry.value
            EldConfigParam.ELD_WIFI_SSID -> eldWifiSsid = entry.value
        }
    }
    return this
}

// This is true only when both timestamps are null, so either a deletion or a deactivation alone
// makes the asset inactive.
override val isActive: Boolean
    get() = deletedAt == null && deactivatedAt == null

}

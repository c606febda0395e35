package com.solnonia.hos.model

import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * How the app reaches the ELD device of a vehicle; IAsset.updateEldValues fills these fields.
 */
interface IEldConn {
    /**
     * eldEsn is the only nullable field; every other connection field always holds a value.
     */
    var eldEsn: Long?
    var eldMacAddress: String
    var eldPassword: String
    var eldDevice: VbusDevice
    var eldConnectionType: String
    var eldDeviceName: String
    var eldDeviceDescription: String
    var eldDeviceManufacturer: String
    var eldPin: String
    var eldWifiSsid: String
    var eldWifiApSsid: String
    var eldWifiApPassword: String
}

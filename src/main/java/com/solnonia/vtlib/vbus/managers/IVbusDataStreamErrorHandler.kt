package com.solnonia.vtlib.vbus.managers

/**
 * What a data reader reports back to its manager about the link to the device.
 */
interface IVbusDataStreamErrorHandler {

    /** The link failed; the manager tears the reader down and tries again. */
    fun resetConnection(message: String, showDialog: Boolean)

    /** The link to the device is up. */
    fun onDeviceConnected(message: String)
}

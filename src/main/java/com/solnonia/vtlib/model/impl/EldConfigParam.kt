package com.solnonia.vtlib.model.impl

/**
 * Keys of the ELD configuration values the server sends for an asset (see Asset.updateEldValues).
 */
object EldConfigParam {
    /**
     * Each value equals its constant's name and must match the key the server sends; changing a
     * value breaks the lookup.
     */
    const val ELD_CONNECTION_TYPE = "ELD_CONNECTION_TYPE"
    const val ELD_DEVICE = "ELD_DEVICE"
    const val ELD_DEVICE_DESCRIPTION = "ELD_DEVICE_DESCRIPTION"
    const val ELD_DEVICE_MANUFACTURER = "ELD_DEVICE_MANUFACTURER"
    const val ELD_DEVICE_NAME = "ELD_DEVICE_NAME"
    const val ELD_ESN = "ELD_ESN"
    const val ELD_MAC_ADDRESS = "ELD_MAC_ADDRESS"
    const val ELD_PASSWORD = "ELD_PASSWORD"
    const val ELD_PIN = "ELD_PIN"
    const val ELD_WIFI_AP_PASSWORD = "ELD_WIFI_AP_PASSWORD"
    const val ELD_WIFI_AP_SSID = "ELD_WIFI_AP_SSID"
    const val ELD_WIFI_SSID = "ELD_WIFI_SSID"
}

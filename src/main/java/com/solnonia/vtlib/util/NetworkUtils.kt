/*
 * Reports connectivity by asking the system connectivity service whether the active network offers
 * internet capability.
 */
package com.solnonia.vtlib.util

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager

/**
 * Whether the device can reach the network now.
 */
class NetworkUtils(private val connectivityManager: ConnectivityManager, private val wifiManager: WifiManager) {

    fun isNetworkAvailable(): Boolean {
        // No active network, or no capabilities for it, gives false.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}

package com.solnonia.vtlib.util

import com.solnonia.hos.model.IAsset
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper

/**
 * Helper class for [DeviceManagerConnectionStatus].
 */
class DeviceManagerConnectionStatusUtil(
    private val dbHelper: DeviceManagerConnectionStatusDbHelper
) {

    /**
     * Gets the duration in which the Device Manager has connected to the given asset.
     *
     * @param asset The DM's previously connected asset.
     * @return The duration in which the Device Manager has connected to the given asset.
     */
    fun getConnectedDuration(asset: IAsset?): Duration {
        // A missing asset counts as never connected.
        if (asset == null)
            return Duration.ZERO

        val dmStatus = dbHelper.getCurrentStatusByAsset(asset.id)

        return dmStatus?.let {
            // Measured from the stored begin time to the current clock, so a begin time later than
            // now gives a negative duration.
            Duration(dmStatus.beginTimestamp, DateTime.now())
        } ?: Duration.ZERO
    }
}

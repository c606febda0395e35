package com.solnonia.vtlib.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * A declared GPS feature says nothing about whether location is switched on or permitted for the
 * app.
 */
object HardwareUtils {

    /** Whether the device has a GPS receiver. */
    fun hasGps(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
}

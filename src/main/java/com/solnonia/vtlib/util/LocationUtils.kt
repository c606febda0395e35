/*
 * Reports whether the device's location setting is on, reading secure settings through the
 * application context.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

class LocationUtils(context: Context) {
    private val appContext: Context = context.applicationContext

    @Suppress("DEPRECATION")
    fun isLocationEnabled(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val locationMode: Int
            try {
                // A missing LOCATION_MODE setting is logged and counts as disabled; any mode other
                // than off counts as enabled.
                locationMode = Settings.Secure.getInt(appContext.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                Log.e(AppUtils::class.java.simpleName, "Setting not found.", e)
                return false
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            val locationProviders = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            // Before KitKat, any non-empty list of allowed providers counts as enabled.
            return locationProviders.isNotEmpty()
        }
    }
}

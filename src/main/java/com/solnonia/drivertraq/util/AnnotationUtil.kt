package com.solnonia.drivertraq.util

import android.content.Context
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Annotations on driver log entries; the graph builds it from the account properties and device
 * settings. No caller in this code base reads anything from it yet.
 */
class AnnotationUtil(
    private val context: Context,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val devicePrefs: VtDevicePreferences
)

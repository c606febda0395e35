package com.solnonia.language

import android.content.ComponentCallbacks
import android.content.res.Configuration

/** Calls [onConfigurationChanged] after a system configuration change, such as a new system language. */
internal class LocaleApplicationCallbacks(
    private val onConfigurationChanged: () -> Unit
) : ComponentCallbacks {

    /**
     * The new configuration is not passed on.
     */
    override fun onConfigurationChanged(newConfig: Configuration) = onConfigurationChanged()
    /**
     * Low memory needs no locale work.
     */
    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {}
}

package com.omnitracs.ultra.vehicleinterface.construction

import android.content.Context

/**
 * Entry point of the vehicle-interface library: the app hands it its context once at start, and
 * the library builds its interfaces on that context.
 */
class VehicleInterfaceFactory private constructor() {
    /**
     * Null until initialize has been called.
     */
    private var context: Context? = null

    fun initialize(context: Context) {
        // Keeps the application context, not the one passed, so no Activity is held; a later call
        // replaces it.
        this.context = context.applicationContext
    }

    companion object {
        private val INSTANCE = VehicleInterfaceFactory()

        @JvmStatic
        fun getInstance(): VehicleInterfaceFactory = INSTANCE
    }
}

package com.solnonia.vtlib.vbus.utils

import com.solnonia.vtlib.services.service_position.EldPos

/**
 * Keeps the position the vehicle had at the last reading whose odometer moved.
 */
class VbusDataUtils {

    private var previousPosition: EldPos? = null

    fun setPrevPosition(eldPos: EldPos?) {
        // Passing null clears the stored position.
        previousPosition = eldPos
    }
}

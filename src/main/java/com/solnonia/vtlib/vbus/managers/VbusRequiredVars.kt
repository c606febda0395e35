package com.solnonia.vtlib.vbus.managers

import com.solnonia.vtlib.model.impl.VbusData
import java.util.EnumSet

/**
 * The readings a vbus record must carry before VbusData.Builder.build accepts it; the set in force
 * comes from the device preferences, less what a reader can't supply.
 */
enum class VbusRequiredVars {
    ENGINE_RPM {
        // Presence is all that counts: an rpm of 0 still passes, and only null fails.
        override fun hasValidValue(builder: VbusData.Builder) = builder.engineRpm != null
    },
    SPEED {
        override fun hasValidValue(builder: VbusData.Builder) = builder.speedKph != null
    },
    ODOMETER {
        override fun hasValidValue(builder: VbusData.Builder) = builder.odometerKm != null
    },
    ENGINE_HOURS {
        override fun hasValidValue(builder: VbusData.Builder) = builder.engineHours != null
    };

    /**
     * Checks only that the reading is there, not whether its value is in range.
     */
    abstract fun hasValidValue(builder: VbusData.Builder): Boolean
}

/**
 * The set passed in is the one already reduced by what the reader can't supply.
 */
fun EnumSet<VbusRequiredVars>.requiresEngineHours() = contains(VbusRequiredVars.ENGINE_HOURS)

fun EnumSet<VbusRequiredVars>.requiresOdometer() = contains(VbusRequiredVars.ODOMETER)

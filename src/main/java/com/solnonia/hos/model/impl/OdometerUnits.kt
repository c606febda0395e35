package com.solnonia.hos.model.impl

/**
 * Unit in which odometer and distance values are shown to the user; stored values stay in km.
 */
enum class OdometerUnits {
    KILOMETERS,
    MILES
}

package com.solnonia.hos.model.impl

/**
 * Unit in which odometer and distance values are shown to the user; stored values stay in km.
 * The label is the unit's short form written after a distance.
 */
enum class OdometerUnits(val label: String) {
    /**
     * label carries no conversion factor; it is only the unit suffix shown after a distance.
     */
    KILOMETERS("km"),
    MILES("mi")
}

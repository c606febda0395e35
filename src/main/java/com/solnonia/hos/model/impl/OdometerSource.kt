package com.solnonia.hos.model.impl

/**
 * Where a record's odometer reading came from: read from the vehicle, or entered by hand.
 */
enum class OdometerSource {
    /**
     * This Vehicle is an odometer source, not AssetType.Vehicle.
     */
    Vehicle,
    Manual
}

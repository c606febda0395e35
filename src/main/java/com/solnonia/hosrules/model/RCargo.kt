package com.solnonia.hosrules.model

/** What the vehicle carries; the USA rules differ for property and passenger carriers. */
enum class RCargo {
    /**
     * RDriveLimitsMex maps over all entries, so a new cargo also adds a Mexican limits entry.
     */
    PROPERTY, PASSENGER
}

val RCargo.isProperty: Boolean get() = this == RCargo.PROPERTY
val RCargo.isPassenger: Boolean get() = this == RCargo.PASSENGER

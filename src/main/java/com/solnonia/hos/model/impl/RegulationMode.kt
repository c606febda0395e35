package com.solnonia.hos.model.impl

/**
 * How a vehicle's logs are kept: by an ELD, by an automatic on-board recording device (AOBRD),
 * or in a paper-style logbook.
 */
enum class RegulationMode {
    ELD,
    AOBRD,
    LOGBOOK
}

val RegulationMode.isELD: Boolean get() = this == RegulationMode.ELD

/**
 * isNotELD is true for both AOBRD and LOGBOOK, so it differs from isAOBRD.
 */
val RegulationMode.isNotELD: Boolean get() = this != RegulationMode.ELD

val RegulationMode.isAOBRD: Boolean get() = this == RegulationMode.AOBRD

val RegulationMode.isLOGBOOK: Boolean get() = this == RegulationMode.LOGBOOK

package com.solnonia.vtlib.model.impl

/**
 * Features a user's account has enabled on the server (compare the flags of AccountDetails).
 */
enum class VtFeature {
    ELD,
    LOGBOOK,
    DVIR,
    IFTA,
    WORK_ORDER
}

/** Only inspections are enabled: DVIR without any hours-of-service logging. */
fun Set<VtFeature>.isDvirOnly(): Boolean =
    contains(VtFeature.DVIR) && !contains(VtFeature.ELD) && !contains(VtFeature.LOGBOOK)

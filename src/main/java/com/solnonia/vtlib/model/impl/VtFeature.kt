package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.preferences.VtDevicePreferences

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

/**
 * Hours-of-service logging is on when the account keeps logs by ELD or by logbook. The device
 * preferences are taken by callers alongside; no device setting changes the answer.
 */
fun Set<VtFeature>.isHosEnabled(devicePrefs: VtDevicePreferences): Boolean =
    contains(VtFeature.ELD) || contains(VtFeature.LOGBOOK)

/**
 * The extension compiles to a static isHosEnabled(Set, VtDevicePreferences) with the same JVM
 * signature as this function, so without the rename the two clash.
 */
@JvmName("isHosEnabledOf")
fun isHosEnabled(features: Set<VtFeature>, devicePrefs: VtDevicePreferences): Boolean =
    features.isHosEnabled(devicePrefs)

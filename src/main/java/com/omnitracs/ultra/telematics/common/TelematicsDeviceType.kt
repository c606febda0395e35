package com.omnitracs.ultra.telematics.common

/** The maker's telematics units a vehicle interface can report from. */
enum class TelematicsDeviceType {
    /**
     * Declaration order fixes ordinal(); appending a kind keeps existing values unchanged.
     */
    AMGC, IVGB, RELAY
}

package com.omnitracs.ultra.telematics.common.event

/** Motion state of the vehicle as the telematics unit judges it for hours of service. */
enum class HosState {
    /**
     * UNKNOWN comes last here but first in EngineState, so ordinals differ.
     */
    STOPPED, DRIVING, UNKNOWN
}

/*
 * Three engine states: off, running or unknown.
 */
package com.omnitracs.ultra.telematics.common.event

enum class EngineState {
    UNKNOWN, OFF, RUNNING
}

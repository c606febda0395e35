package com.omnitracs.ultra.telematics.common.event

/** A motion state change recorded while no driver was logged in. */
data class UnassignedEldMotionStateEvent(val eldMotionStateEvent: EldMotionStateEvent)

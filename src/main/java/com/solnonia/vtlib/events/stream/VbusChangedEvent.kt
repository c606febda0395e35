package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

/** The latest vehicle bus reading; null when there is none (no device, or the service stopped). */
data class VbusChangedEvent(val vbusData: VbusData?)

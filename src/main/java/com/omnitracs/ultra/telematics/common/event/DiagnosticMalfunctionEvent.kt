package com.omnitracs.ultra.telematics.common.event

/**
 * A diagnostic the telematics unit raised (such as losing or regaining power), with the GPS time
 * (epoch milliseconds, UTC) and the vehicle's totals at that moment.
 */
data class DiagnosticMalfunctionEvent(
    val gpsDatetime: Long,
    val totalEngineHours: Double?,
    val totalVehicleDistance: Double?
)

package com.omnitracs.ultra.telematics.common.event

/**
 * A change of the vehicle's motion state reported by the telematics unit, with the position and
 * totals at that moment. gpsDatetime is epoch milliseconds (UTC); distance is in miles and the
 * trigger threshold speed in mph.
 */
data class EldMotionStateEvent(
    val gpsDatetime: Long,
    val currentHosState: HosState?,
    val triggerThresholdSpeed: Double?,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?,
    val latitude: Double?,
    val longitude: Double?,
    val gpsNumberOfSatellites: Int?,
    val gpsHeading: Float?
)

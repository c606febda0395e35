/*
 * Value-style record of one vehicle reading (engine hours, GPS time, position and odometer), whose
 * equality, hash and text form cover the five constructor values.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.DateTime

class UnassignedInterEvent(
    val engineHours: Double?,
    val gpsDateTime: DateTime,
    val latitude: Double?,
    val longitude: Double?,
    val odometer: Double?
) {
    /**
     * id is left out of equals and hashCode, so two readings with different ids but the same
     * values are equal and collapse to one in a set.
     */
    var id: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnassignedInterEvent) return false

        // The cast to Any? makes == call Double.equals, so two nulls match, NaN matches NaN, and
        // 0.0 differs from -0.0.
        if (engineHours as Any? != other.engineHours) return false
        if (gpsDateTime != other.gpsDateTime) return false
        if (latitude as Any? != other.latitude) return false
        if (longitude as Any? != other.longitude) return false
        if (odometer as Any? != other.odometer) return false

        return true
    }

    override fun hashCode(): Int {
        // Each nullable value hashes to 0 when null, matching the null-equals-null rule in equals.
        var result = engineHours?.hashCode() ?: 0
        result = 31 * result + gpsDateTime.hashCode()
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (odometer?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UnassignedInterEvent(engineHours=$engineHours, gpsDateTime=$gpsDateTime, latitude=$latitude, longitude=$longitude, odometer=$odometer)"
    }


}

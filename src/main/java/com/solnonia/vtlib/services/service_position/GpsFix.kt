/*
 * Holds one GPS position snapshot: coordinates, heading, source, fix timestamp and odometer
 * reading. The constructor is private, so instances come only from the companion factories, and
 * the vbus and mobile factories each set their own source. EldPos reads its fields to build ELD
 * coordinates.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Location
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlin.math.roundToInt

class GpsFix private constructor(
    val latitude: Double,
    val longitude: Double,
    val heading: Int,
    val gpsSource: GpsSource,
    val gpsFixTimestamp: DateTime?,
    val odometerKmAtFix: Double
) {
    companion object {
        /**
         * The !! on latitude and longitude throws NullPointerException when the vbus data has no
         * position, so callers must check for one first.
         */
        fun fromVbusData(vbusData: VbusData): GpsFix {
            return GpsFix(
                latitude = vbusData.latitude!!,
                longitude = vbusData.longitude!!,
                heading = vbusData.heading,
                gpsSource = GpsSource.VBUS_DEVICE,
                gpsFixTimestamp = vbusData.latlonTimestamp,
                odometerKmAtFix = vbusData.odometerKm
            )
        }

        /**
         * Heading is the bearing from the previous fix to this one, rounded to whole degrees
         * (bearingTo gives -180..180, so -89.6 becomes -90), or 0 without a previous fix; the
         * timestamp is always null.
         */
        fun fromLocation(lastLocation: Location?, loc: Location, odometerKmAtFix: Double): GpsFix {
            return GpsFix(
                latitude = loc.latitude,
                longitude = loc.longitude,
                heading = lastLocation?.bearingTo(loc)?.roundToInt() ?: 0,
                gpsSource = GpsSource.MOBILE_DEVICE,
                gpsFixTimestamp = null,
                odometerKmAtFix = odometerKmAtFix
            )
        }

        /**
         * Unlike the other factories, this one requires a non-null timestamp and takes the source
         * from the caller.
         */
        fun create(
            latitude: Double,
            longitude: Double,
            heading: Int,
            gpsSource: GpsSource,
            gpsFixTimestamp: DateTime,
            odometerKmAtFix: Double
        ): GpsFix {
            return GpsFix(latitude, longitude, heading, gpsSource, gpsFixTimestamp, odometerKmAtFix)
        }
    }
}

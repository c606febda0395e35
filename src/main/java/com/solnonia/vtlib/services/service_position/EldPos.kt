/*
 * Wraps a GPS fix together with the distance driven since that fix and the position-compliance
 * fault state, and turns them into the coordinates an ELD record shows, text location names and
 * reverse-geocoded addresses. Every coordinate read first resolves a malfunction flag, which is
 * looked up for the selected vehicle and then cached in a nullable field. A malfunction, or a
 * compliance fault with 8 km or more driven, replaces the real coordinates with HosGlobals marker
 * values. The two geocoding methods run the Android Geocoder on the IO dispatcher and fall back to
 * getLocName when it throws or finds nothing.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Geocoder
import android.location.Location
import android.util.Log
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.TAG
import java.io.IOException
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.withContext

/**
 * Each instance caches its malfunction flag and location names on first use, so one object keeps
 * showing the state it saw at its first read.
 */
open class EldPos(
    val gpsFix: GpsFix,
    val distanceKmSinceLastGpsFix: Double,
    val isInPosComplianceFault: Boolean,
    val posComplianceFaultTs: DateTime?,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * Null until latitude, longitude or getLocName is first read, then fixed for this object's
     * lifetime, so a malfunction recorded later is not seen by an existing instance.
     */
    private var isInPosMalfunction: Boolean? = null

    /**
     * Built with the application context and the device's default locale, which sets the language
     * of returned address text.
     */
    private val geocoder = Geocoder(VtApplication.instance, Locale.getDefault())
    /**
     * Cached from the first non-personal-conveyance call, so the abbreviated flag of that first
     * successful call decides the text that every later call gets.
     */
    private var locName: String? = null
    /**
     * Kept apart from locName because personal conveyance uses coarser rounding and never
     * abbreviates.
     */
    private var personalConveyanceLocName: String? = null
    companion object {
        /**
         * Zero coordinates, NaN odometer, a compliance fault and 50 km driven, so unless a
         * malfunction is recorded the coordinates read as the no-fix marker (50 >= 8) and
         * getLocName returns "".
         */
        fun getDefaultEldPos(dispatcherProvider: CoroutineDispatcherProvider): EldPos {
            return EldPos(
                gpsFix = GpsFix.create(
                    latitude = 0.0,
                    longitude = 0.0,
                    heading = 0,
                    gpsSource = GpsSource.EITHER_DEVICE,
                    gpsFixTimestamp = DateTime(0),
                    odometerKmAtFix = Float.NaN.toDouble()
                ),
                distanceKmSinceLastGpsFix = 50.0,
                isInPosComplianceFault = true,
                posComplianceFaultTs = null,
                dispatcherProvider
            )
        }
    }

    val latitude: Double
        get() {
            if (isInPosMalfunction == null) {
                isInPosMalfunction = getIsInPosMalfunction()
            }

            // The malfunction marker outranks the no-fix marker. Example: with a fault and 8.0 km
            // driven this returns the X marker, while with 7.9 km it returns gpsFix.latitude.
            return if (isInPosMalfunction == true) {
                HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
            } else if (isInPosComplianceFault && distanceKmSinceLastGpsFix >= 8.0) {
                HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
            } else {
                gpsFix.latitude
            }
        }

    val longitude: Double
        get() {
            if (isInPosMalfunction == null) {
                isInPosMalfunction = getIsInPosMalfunction()
            }

            // Same rules as latitude, so the two coordinates always report the same case.
            return if (isInPosMalfunction == true) {
                HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
            } else if (isInPosComplianceFault && distanceKmSinceLastGpsFix >= 8.0) {
                HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
            } else {
                gpsFix.longitude
            }
        }
    val gpsSource: GpsSource
        get() = gpsFix.gpsSource

    val gpsTimeStamp: DateTime?
        get() = gpsFix.gpsFixTimestamp

    val heading: Int
        get() = gpsFix.heading

    /**
     * Rounds half up at the given number of decimal places. Example: 43.6532 with 1 place gives
     * factor 10, Math.round(436.532) = 437, result 43.7; with 2 places it gives 43.65.
     */
    private fun round(value: Double, places: Int): Double {
        val factor = (10.0).pow(places.toDouble()).toInt()
        return Math.round(value * factor).toDouble() / factor
    }

    fun getLocName(
        devicePrefs: VtDevicePreferences,
        userSession: IUserSession,
        abbreviated: Boolean,
        isPersonalConveyance: Boolean
    ): String {
        if (isInPosMalfunction == null) {
            isInPosMalfunction = getIsInPosMalfunction()
        }

        var locName = ""

        // A name is built only with no malfunction, no compliance fault at any distance (stricter
        // than the coordinate getters) and a fix not exactly at 0,0; otherwise "" is returned.
        if (isInPosMalfunction != true
            && !isInPosComplianceFault
            && (gpsFix.latitude != 0.0 || gpsFix.longitude != 0.0)
        ) {
            val odometerUnits = userSession.userPrefs.odometerUnits
            // An unidentified driver has no country preference of their own, so the device's
            // current country is used instead.
            val countryCode = if (userSession.isUnidentifiedDriver) {
                devicePrefs.currentCountry
            } else {
                userSession.userPrefs.country
            }

            // Personal conveyance rounds to one decimal, about 11 km of latitude, giving only a
            // coarse place; normal names round to two decimals.
            if (isPersonalConveyance) {
                if (personalConveyanceLocName == null) {
                    personalConveyanceLocName = GeoLocationsUtil.getGeolocationText(
                        round(gpsFix.latitude, 1),
                        round(gpsFix.longitude, 1),
                        odometerUnits,
                        countryCode,
                        false
                    )
                }

                // If the lookup yields null the result stays "" and the cache stays null, so the
                // next call tries again.
                personalConveyanceLocName.also {
                    locName = if (it != null) it else locName
                }
            } else {
                if (this.locName == null) {
                    this.locName = GeoLocationsUtil.getGeolocationText(
                        round(gpsFix.latitude, 2),
                        round(gpsFix.longitude, 2),
                        odometerUnits,
                        countryCode,
                        abbreviated
                    )
                }

                this.locName.also {
                    locName = if (it != null) it else locName
                }
            }
        }

        return locName
    }

    /**
     * Forward-geocodes free text on the IO dispatcher. City, state and address come from the first
     * match, but latitude and longitude are this object's own, possibly marker, values, not the
     * match's.
     */
    suspend fun getGeocodeFromString(preferences: VtDevicePreferences, session: IUserSession, location: String): ReverseGeocodeLocation = withContext(dispatcherProvider.io) {
        try {
            val addresses = geocoder.getFromLocationName(location, 1)
            if (addresses != null && addresses.isNotEmpty()) {
                val address = addresses[0]
                // When adminArea does not resolve, state is null and so is country.
                val state = RStateCountry.from(address.adminArea)

                return@withContext ReverseGeocodeLocation(
                    city = address.locality ?: "",
                    country = state?.country,
                    addressLine1 = address.getAddressLine(0) ?: "",
                    latitude = latitude,
                    longitude = longitude,
                    state = state,
                    timestamp = DateTime.now()
                )
            }

        } catch (e: IOException) {
            Log.w(
                TAG,
                "Service not available",
                e
            )
        } catch (e: IllegalArgumentException) {
            Log.w(
                TAG, "Invalid position. Latitude = $location", e
            )
        }

        // Reached when nothing was found or an exception was caught; the address line is the full,
        // non-abbreviated getLocName text.
        return@withContext ReverseGeocodeLocation(
            city = "",
            country = null,
            addressLine1 = this@EldPos.getLocName(preferences, session, false, false),
            latitude = this@EldPos.latitude,
            longitude = this@EldPos.longitude,
            state = null,
            timestamp = DateTime.now()
        )
    }

    /**
     * Reverse-geocodes this position, reusing the application-wide last result when it is recent
     * or close by.
     */
    suspend fun getELDReverseGeocode(session: IUserSession): ReverseGeocodeLocation {
        val appComponent = VtApplication.instance.appComponent
        val now = DateTime.now()
        val lastGeocodeLocation = appComponent.applicationState.lastReverseGeocodeLocation
        if (lastGeocodeLocation != null) {
            // A cached result within five minutes is reused without checking distance.
            val fiveMin = getMinutes(5)
            // A result from the last five minutes is reused even if the vehicle has since moved
            // far away.
            if (Duration(lastGeocodeLocation.timestamp, now) <= fiveMin) return lastGeocodeLocation

            // distanceBetween writes the distance in metres into results[0], so the array needs at
            // least one element.
            val results = floatArrayOf(0.0f)
            Location.distanceBetween(
                lastGeocodeLocation.latitude,
                lastGeocodeLocation.longitude,
                this@EldPos.latitude,
                this@EldPos.longitude,
                results
            )
            // An older cached result within 50 m is also reused. Its timestamp is not refreshed,
            // so every later call repeats this distance check.
            val distanceFromLastGeocodeM = results[0]
            //50 meters
            if (distanceFromLastGeocodeM <= 50) return lastGeocodeLocation
        }

        return withContext(dispatcherProvider.io) {
            try {
                // Passes the getter values, which may be marker values; out-of-range coordinates
                // make the Geocoder throw IllegalArgumentException, which is caught below.
                val addresses = geocoder.getFromLocation(latitude, longitude, 1)

                if (addresses != null && addresses.isNotEmpty()) {
                    val address = addresses[0]
                    val state = RStateCountry.from(address.adminArea)

                    val location = ReverseGeocodeLocation(
                        city = address.locality ?: "",
                        country = state?.country,
                        addressLine1 = address.getAddressLine(0) ?: "",
                        latitude = this@EldPos.latitude,
                        longitude = this@EldPos.longitude,
                        state = state,
                        timestamp = now
                    )

                    // Only successful lookups are cached; the fallback below is not stored, so a
                    // failed lookup is retried on the next call.
                    appComponent.applicationState.lastReverseGeocodeLocation = location

                    return@withContext location
                }
            } catch (e: IOException) {
                Log.w(TAG, "Service not available", e)
            } catch (e: IllegalArgumentException) {
                Log.w(
                    TAG,
                    "Invalid position. Latitude = $latitude, Longitude = $longitude",
                    e
                )
            }

            // Unlike getGeocodeFromString, this fallback uses the abbreviated location name.
            return@withContext ReverseGeocodeLocation(
                city = "",
                country = null,
                addressLine1 = getLocName(appComponent.devicePrefs, session, true, false),
                latitude = this@EldPos.latitude,
                longitude = this@EldPos.longitude,
                state = null,
                timestamp = now
            )
        }
    }

    private fun getIsInPosMalfunction(): Boolean {
        val appComponent = VtApplication.instance.appComponent
        val selectedVehicleId = appComponent.applicationState.selectedVehicleId

        // With no selected vehicle there is no malfunction; otherwise the malfunction store is
        // queried for a MalPos entry, synchronously on the caller's thread.
        return (selectedVehicleId != null) && appComponent.eldMalfunctionDbHelper.hasMalfunction(selectedVehicleId, MalPos)
    }
}

/*
 * Shows a cargo securement reminder dialog from a one-minute polling loop on the worker handler. A
 * pass runs its checks only when the warning is enabled and thirty minutes have passed since the
 * dialog last appeared. It then sums driving time since the latest cargo securement remark and
 * measures kilometres from the last known securement coordinate to the current ELD position. That
 * coordinate is seeded from the latest remark in onStart and replaced by each cargo securement
 * event. Showing the dialog stores the time that starts the next snooze.
 */
package com.solnonia.vtlib.services.service_cargo_securement

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.hos.model.getLastCargoSecurementRemark
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.CargoSecurementEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.vividsolutions.jts.geom.Coordinate

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import kotlin.math.abs

class CargoSecurementCore(
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: IUserSession,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val cargoSecurementEvents: SharedFlow<CargoSecurementEvent>,
    workerHandler: Handler
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * Polling period; the runnable reposts itself with this delay after every pass.
     */
    private val CARGO_SECUREMENT_FREQUENCY = Duration.standardMinutes(1)
    /**
     * Minimum gap after the dialog was last shown before checks run again.
     */
    private val CARGO_ALERT_SNOOZE_DURATION = getMinutes(30)
    /**
     * Driving time since the last securement remark that triggers the dialog.
     */
    private var CARGO_CHECK_DURATION = getHours(3)
    private var CARGO_CHECK_DISTANCE_LIMIT = 240.0 //km

    /**
     * True only for Canada with the preference on; recomputed whenever a user preference changes.
     */
    private var cargoSecurementWarningEnabled =
        userPrefs.country == RCountry.Canada && userPrefs.isCargoSecurementEnabled

    /**
     * Reference point for the distance check, with latitude in x and longitude in y. It is set at
     * startup, on securement events, or by the first valid position while it is still null.
     */
    private var lastCoordinate: Coordinate? = null

    override fun onUserPreferenceChanged(key: String) {
        super.onUserPreferenceChanged(key)
        cargoSecurementWarningEnabled =
            userPrefs.country == RCountry.Canada && userPrefs.isCargoSecurementEnabled
    }

    private fun setupInitialLocation(){
        val lastCargoSecuremntRecord = userSession.rHosAlg.hosList.getLastCargoSecurementRemark()
        lastCargoSecuremntRecord?.let {
            // A position with either value beyond ±180 is ignored, leaving the previous coordinate
            // in place.
            if (abs(it.latitude) <= 180 && abs(it.longitude) <= 180) {
                lastCoordinate = Coordinate(it.latitude, it.longitude)
            }
        }
    }

    override fun onStart() {
        setupInitialLocation()
        // The first pass runs one period after start; the runnable itself schedules later passes.
        workerHandler.postDelayed(
            processCargoSecurementRunnable,
            CARGO_SECUREMENT_FREQUENCY.millis
        )
        cargoSecurementEvents.onEach {
            processCargoSecurementEvent(it)
        }.launchIn(coroutineScope)
    }

    override fun onStop() {
        super.onStop()
        workerHandler.removeCallbacks(processCargoSecurementRunnable)
    }

    private fun processCargoSecurementEvent(cargoSecurementEvent: CargoSecurementEvent) {
        val intDriverHistory = cargoSecurementEvent.driverHistory
        if (null != intDriverHistory) {
            if (abs(intDriverHistory.latitude) <= 180 && abs(intDriverHistory.longitude) <= 180) {
                lastCoordinate = Coordinate(intDriverHistory.latitude, intDriverHistory.longitude)
            }

        }
    }

    private fun checkElapsedTime(now: DateTime) {
        val hosList = userSession.rHosAlg.hosList
        // With no remark, counting starts at the start of the day containing now.
        val lastCargoDateTime = hosList.getLastCargoSecurementRemark()?.eventTime
            ?: userSession.rHosAlg.toStartOfDayDateTime(now)

        // Only calculation-type Driving events that are not personal conveyance count;
        // calcDuration(now) gives each one's length up to now. For example, 1.5 h plus 1.6 h is
        // 3.1 h, which reaches the 3 h limit.
        val drivingList =
            hosList.filter { it.eventTime >= lastCargoDateTime && it.isCalculationType && it.eventType == Driving && !it.isPersonalConveyance }
        val elapsedTime = drivingList.fold(Duration.ZERO) { sum, e -> sum + e.calcDuration(now) }

        if (elapsedTime >= CARGO_CHECK_DURATION) {
            showCargoSecurementWarningDialog()
        }
    }

    private fun checkDistanceTravelled() {
        val applicationState = VtApplication.getApplicationState(appContext)
        val eldPos = applicationState.eldPos
        val latitude = eldPos.latitude
        val longitude = eldPos.longitude

        if (abs(latitude) > 180 || abs(longitude) > 180) {
            return
        }

        val prevCoordinate = lastCoordinate
        val currCoordinate = Coordinate(latitude, longitude)

        // With no reference yet, the current position becomes the reference and no distance is
        // measured this pass.
        if (prevCoordinate == null) {
            lastCoordinate = currCoordinate
            return
        }

        // lastCoordinate is not advanced here, so the distance keeps growing from the same point
        // until a new securement event arrives.
        if (GeoLocationsUtil.calculateDistanceInKilometers(
                prevCoordinate.x,
                prevCoordinate.y,
                currCoordinate.x,
                currCoordinate.y
            ) >= CARGO_CHECK_DISTANCE_LIMIT
        ) {
            showCargoSecurementWarningDialog()
        }
    }

    private fun showCargoSecurementWarningDialog() {
        activityInitializerFactory.create(userSession).sendCargoSecurementCoreDialog()
        // Storing this time makes the following passes return early for thirty minutes.
        devicePrefs.lastCargoSecurementDisplayedTimestamp = DateTime.now()
    }

    private val processCargoSecurementRunnable = object : Runnable {
        override fun run() {
            try {
                if (cargoSecurementWarningEnabled) {
                    val now = DateTime.now()
                    val snoozeDuration = Duration(
                        devicePrefs.lastCargoSecurementDisplayedTimestamp, now
                    )
                    // For example, if the dialog was shown 10 minutes ago, 10 < 30, so this pass
                    // skips both checks.
                    if (snoozeDuration.compareTo(CARGO_ALERT_SNOOZE_DURATION) < 0) {
                        return
                    }
                    checkElapsedTime(now)
                    checkDistanceTravelled()
                }
            } finally {
                // This is in finally so the loop continues after the snooze return or an
                // exception.
                workerHandler.postDelayed(this, CARGO_SECUREMENT_FREQUENCY.millis)
            }
        }
    }
}

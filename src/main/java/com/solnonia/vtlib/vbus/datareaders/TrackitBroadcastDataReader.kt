/*
 * Listens for vehicle-data broadcasts and folds their extras into the inherited vbusDataBuilder.
 * The receiver only posts each intent to workerHandler, so all parsing and builder updates run on
 * that handler's thread. startReader registers the receiver, and dispose drops pending parses
 * before unregistering it. Each parse writes only the fields whose keys are present and then hands
 * the builder to processVbusDataBuilder, keeping whatever builder it returns for the next
 * broadcast.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.core.content.ContextCompat
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

class TrackitBroadcastDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext = appContext,
    devicePrefs = devicePreferences,
    userSession = userSession,
    workerHandler = workerHandler,
    vbusVehicle = selectedVehicle,
    managerName = managerName,
    vbusCacheDataObserver = vbusCachedDataObserver,
    vbusDataObserver = vbusDataObserver,
    errorHandler = errorHandler,
    vbusEvents = vbusEvents
) {

    // Parses the broadcast extras on the worker thread
    private val eventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Extras may be null here; parseIntentData returns early in that case.
            workerHandler.post { parseIntentData(intent.extras) }
        }
    }

    override fun startReader() {
        val filter = IntentFilter("com.solnonia.eld.action.VEHICLE_DATA_UPDATED")
        ContextCompat.registerReceiver(appContext, eventReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    override fun dispose() {
        // A null token removes every pending callback and message on this handler, including any
        // not posted by this reader, so no queued parse runs after disposal.
        workerHandler.removeCallbacksAndMessages(null)
        try {
            // Throws IllegalArgumentException if the receiver is not registered, for example when
            // startReader never ran or dispose runs twice. The exception is logged rather than
            // rethrown.
            appContext.unregisterReceiver(eventReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Failed to unregister receiver", e)
        }
    }

    private fun parseIntentData(bundle: Bundle?) {
        if (bundle == null) return

        // Only key names are logged, not their values.
        Log.d(TAG, "\n\nTrackit event received. extras: ${bundle.keySet().joinToString("\n")}\n")

        if (bundle.containsKey("vin")) {
            vbusDataBuilder.vin = bundle.getString("vin")
        }

        if (bundle.containsKey("timestamp")) {
            vbusDataBuilder.timestamp = DateTime(bundle.getLong("timestamp"))
        }

        if (bundle.containsKey("vehicleSpeed")) {
            vbusDataBuilder.speedKph = bundle.getDouble("vehicleSpeed")
            // Without a sender timestamp, the reading is stamped with the time of parsing on the
            // worker thread, not the time of receipt. For example, vehicleSpeed 88.5 with no
            // vehicleSpeedTimestamp sets speedKph to 88.5 and the timestamp to now.
            vbusDataBuilder.speedKphTimestamp = if (bundle.containsKey("vehicleSpeedTimestamp")) {
                DateTime(bundle.getLong("vehicleSpeedTimestamp"))
            } else {
                DateTime.now()
            }
        }

        if (bundle.containsKey("engineRpm")) {
            vbusDataBuilder.engineRpm = bundle.getDouble("engineRpm")
            vbusDataBuilder.engineRpmTimestamp = if (bundle.containsKey("engineRpmTimestamp")) {
                DateTime(bundle.getLong("engineRpmTimestamp"))
            } else {
                DateTime.now()
            }
        }

        if (bundle.containsKey("engineHours")) {
            vbusDataBuilder.engineHours = bundle.getDouble("engineHours")
            vbusDataBuilder.engineHoursTimestamp = if (bundle.containsKey("engineHoursTimestamp")) {
                DateTime(bundle.getLong("engineHoursTimestamp"))
            } else {
                DateTime.now()
            }
        }

        if (bundle.containsKey("odometer")) {
            vbusDataBuilder.odometerKm = bundle.getDouble("odometer")
            vbusDataBuilder.odometerKmTimestamp = if (bundle.containsKey("odometerTimestamp")) {
                DateTime(bundle.getLong("odometerTimestamp"))
            } else {
                DateTime.now()
            }
        }

        if (bundle.containsKey("gpsFixAccuracy")) {
            // Bundle.getDouble returns 0.0 when the stored value is not a double. toInt truncates
            // toward zero, so 4.9 becomes 4.
            vbusDataBuilder.gpsFixAccuracy = bundle.getDouble("gpsFixAccuracy").toInt()
        }

        if (bundle.containsKey("latitude")) {
            vbusDataBuilder.latitude = bundle.getDouble("latitude")
        }

        if (bundle.containsKey("longitude")) {
            vbusDataBuilder.longitude = bundle.getDouble("longitude")
        }

        if (bundle.containsKey("heading")) {
            // A heading of 359.7 is truncated to 359.
            vbusDataBuilder.heading = bundle.getDouble("heading").toInt()
        }

        // This checks the builder, not the bundle, so a latitude or longitude kept from an earlier
        // broadcast also lets gpsTimestamp apply. Unlike the other readings, there is no fallback
        // to now.
        if ((vbusDataBuilder.latitude != null || vbusDataBuilder.longitude != null) && bundle.containsKey("gpsTimestamp")) {
            vbusDataBuilder.latlonTimestamp = DateTime(bundle.getLong("gpsTimestamp"))
        }

        if (bundle.containsKey("satellite")) {
            vbusDataBuilder.satellite = bundle.getInt("satellite")
        }

        // The returned builder replaces the field, so the next broadcast updates that instance.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }
}

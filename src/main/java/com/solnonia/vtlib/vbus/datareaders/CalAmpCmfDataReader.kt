/*
 * Turns broadcasts from the CalAmp CMF API into vehicle bus readings by filling the VbusData
 * builder that this reader inherits from AbstractVbusDataReader. startReader registers
 * CmfEventReceiver, which is built with this reader, the worker handler and the app context, for
 * three CMF broadcast actions. receiveCmfEvent converts one LMU event into timestamp, position and
 * scaled accumulator fields, and parseVin pulls a VIN out of message text. dispose undoes
 * startReader by clearing the handler's queue, disposing lmuTimeout and unregistering the
 * receiver.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import androidx.core.content.ContextCompat
import com.calamp.mdt.cmfapi.CmfLmuEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.math.abs

class CalAmpCmfDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    vbusVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val cmfVariableMap: Map<String, Int>
) :
    AbstractVbusDataReader(appContext, devicePreferences, userSession, workerHandler, vbusVehicle, managerName, vbusCachedDataObserver, vbusDataObserver, errorHandler, vbusEvents) {

    /**
     * Usable accumulators begin at index 2, so variable index i is read from accums[i + 2], and
     * the loop count is accumCount minus 2.
     */
    private val offset = 2 // needed to pull data from each accum index for correct value
    private val cmfEventReceiver = CmfEventReceiver(workerHandler, this, vbusVehicle, appContext)
    var lmuTimeout: Disposable? = null

    override fun startReader() {
        val intentFilter = IntentFilter("com.calamp.mdt.cmf.action.RECEIVED_LMU_EVENT")
        intentFilter.addAction("com.calamp.mdt.cmf.action.ACTION_RECEIVED_APP_MSG")
        intentFilter.addAction("com.calamp.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG")
        // The receiver is registered as exported, so broadcasts sent from another app's process
        // can reach it.
        ContextCompat.registerReceiver(appContext, cmfEventReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    override fun dispose() {
        // A null token removes every pending callback and message on workerHandler, and the
        // receiver was also given this handler.
        workerHandler.removeCallbacksAndMessages(null)

        if (lmuTimeout != null) {
            if (lmuTimeout?.isDisposed == false)
                lmuTimeout?.dispose()
        }
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, as
        // when dispose runs before startReader or runs twice. That exception is recorded rather
        // than rethrown.
        try {
            appContext.unregisterReceiver(cmfEventReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * updateTime is multiplied by 1000 before building DateTime. The builder is shared across
     * events, so any field this event does not set keeps its earlier value.
     */
    internal fun receiveCmfEvent(event: CmfLmuEvent): VbusData.Builder {

        val time = DateTime(event.updateTime * 1000)
        vbusDataBuilder.timestamp = time
        try {
            vbusDataBuilder.longitude = parseLatOrLon(event.longitude)
            vbusDataBuilder.latitude = parseLatOrLon(event.latitude)
            vbusDataBuilder.latlonTimestamp = time
        } catch (e: VtInvalidVbusDataException) {
            Log.e(TAG, "Invalid vbus coordinates")
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "Invalid vbus coordinates")
            }
        }

        val accums = event.accums
        // With accumCount 9, pushAccumCount is 7 and accums[2] through accums[8] are read. A count
        // of 2 or less skips the loop.
        val pushAccumCount = event.accumCount - offset

        if (pushAccumCount > 0) {
            for (i in 0 until pushAccumCount) {
                // Branches are tried in order, so a map index equal to a fixed index such as 4
                // takes the map branch. A missing map key gives null, which matches no i.
                when (i) {
                    cmfVariableMap["SPEED"] -> {
                        // For example, a raw value of 2778 becomes 2778 * 3600 / 100000 = 100.008
                        // kph.
                        vbusDataBuilder.speedKph = accums[i + offset].toDouble() * 3600.0 / 100000.0
                    }
                    cmfVariableMap["RPM"] -> {
                        vbusDataBuilder.engineRpm = accums[i + offset].toDouble() / 10.0
                    }
                    cmfVariableMap["ODO"] -> {
                        // Treating the raw value as unsigned keeps large readings positive: -1
                        // becomes 4294967295, which gives 4294967.295 km.
                        vbusDataBuilder.odometerKm = accums[i + offset].toUnsigned().toDouble() / 1000.0
                    }
                    cmfVariableMap["ENGHRS"] -> {
                        // A raw value of 200 gives 10.0 engine hours.
                        vbusDataBuilder.engineHours = accums[i + offset].toUnsigned().toDouble() / 20.0
                    }
                    4 -> { // Fuel level percent
                        // A raw value of 7550 gives 75.5, which is truncated to 75.
                        vbusDataBuilder.fuelLevel = (accums[i + offset].toDouble() / 100.0).toInt()
                    }
                    6 -> { // Transmission current gear, parking brake
                        // A raw value of 128 gives gear 3 with parkingBrake 0. A raw value of 126
                        // gives gear 1, which is the only case that sets parkingBrake to 1.
                        vbusDataBuilder.transCurrentGear = accums[i + offset] - 125
                        if (accums[i + offset] - 125 == 1) {
                            vbusDataBuilder.parkingBrake = 1
                        } else {
                            vbusDataBuilder.parkingBrake = 0
                        }
                    }
                    7 -> { // Engine Coolant Temp
                        // A raw value of 1440 gives 90.0 °C.
                        vbusDataBuilder.engineCoolantTempCelsius =
                            accums[i + offset].toDouble() / 16.0
                    }
                    8 -> { // Fuel economy
                        vbusDataBuilder.fuelEconomy = accums[i + offset].toDouble() / 1000.0
                    }
                    9 -> { // Battery voltage
                        vbusDataBuilder.batteryVoltage = accums[i + offset].toDouble() / 1000.0
                    }
                    10 -> { // Brake pedal status, not read
                    }
                    11 -> { // trip odometer
                        vbusDataBuilder.tripOdometerKm = accums[i + offset].toDouble() / 1000.0
                    }
                    12 -> { // trip fuel
                        vbusDataBuilder.tripFuelUsed = accums[i + offset].toDouble() / 1000.0
                    }
                }
            }
        }
        return vbusDataBuilder
    }

    /**
     * A value of 0.0 becomes null. A magnitude up to 180 is kept as degrees, and anything larger
     * is divided by 10^7, so 1234567890 becomes 123.456789.
     */
    private fun parseLatOrLon(d: Double): Double? {
        if (d == 0.0) {
            return null
        }

        val isDegrees = abs(d) <= 180

        return if (isDegrees) {
            d
        } else {
            d / 10000000.0
        }
    }

    internal fun parseVin(builder: VbusData.Builder, s: String): VbusData.Builder {
        if (s.contains("VIN:")) {
            val vinStartIndex = s.indexOf("VIN:") + 4
            val vinEndIndex = s.indexOf("\u0000", vinStartIndex)
            val vin = s.substring(vinStartIndex, vinEndIndex)
            builder.vin = vin
        }
        return builder
    }

    /**
     * Masks the value to its low 32 bits, so a negative Int becomes a value from 2^31 to 2^32 - 1.
     */
    private fun Int.toUnsigned(): Long = this.toLong() and 0xFFFFFFFFL
}

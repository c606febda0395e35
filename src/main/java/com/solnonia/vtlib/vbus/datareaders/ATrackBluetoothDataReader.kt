/*
 * Reads comma-separated text reports from an Atrack unit over the inherited stream adapter and
 * copies their values into a VbusData builder. beforeRun first writes AT configuration commands
 * chosen by the vehicle's device type. Each populateVbus call then blocks in receiveData until a
 * newline-terminated line arrives. receiveData maps fields by position, choosing the layout from
 * the field count (28 or 25). populateVbus scales each value that is present into the builder and
 * leaves absent ones untouched.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException

/**
 * Forwards every constructor argument to VbusStreamDataReader, which provides the streamAdapter
 * and vbusVehicle used below.
 */
class ATrackBluetoothDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    socketAdapter: IStreamAdapter,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    vbusEvents: VbusEvents,
    errorHandler: IVbusDataStreamErrorHandler
) : VbusStreamDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    socketAdapter,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {

    /**
     * Set only by the 25-field layout, and kept apart from VBUS_VEHICLE_SPEED_KPH because this
     * value is stored unscaled rather than divided by 256.
     */
    private val VBUS_ATRACK_ODB2_SPEED_KPH = "VBUS_ATRACK_ODB2_SPEED_KPH"

    @Throws(IOException::class)
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        // An unrecognised field count yields an empty map, so this call then sets nothing on the
        // builder.
        val dataMap = receiveData()

        if (dataMap["VBUS_ENG_RPM"] != null) {
            // The raw value is scaled by 0.125, so "8000" gives 1000.0 rpm; a non-numeric field
            // throws NumberFormatException out of populateVbus.
            vbusDataBuilder.engineRpm = parseAndScaleEngineSpeed(dataMap["VBUS_ENG_RPM"]!!)
            vbusDataBuilder.engineRpmTimestamp = DateTime.now()
        }
        if (dataMap["VBUS_ENG_TOTAL_HOURS"] != null) {
            // The raw value is scaled by 0.05, so "2000" gives 100.0 hours.
            vbusDataBuilder.engineHours = parseAndScaleEngineHours(dataMap["VBUS_ENG_TOTAL_HOURS"]!!)
            vbusDataBuilder.engineHoursTimestamp = DateTime.now()
        }
        if (dataMap["VBUS_LATITUDE"] != null) {
            val lat = parseAndScaleLatOrLon(dataMap["VBUS_LATITUDE"]!!)
            // A zero after scaling is not stored, so the builder keeps whatever latitude it
            // already had; for example, "45500000" becomes 45.5.
            if (lat != 0.0) {
                vbusDataBuilder.latitude = lat
            }
        }
        if (dataMap["VBUS_LONGITUDE"] != null) {
            val lon = parseAndScaleLatOrLon(dataMap["VBUS_LONGITUDE"]!!)
            if (lon != 0.0) {
                vbusDataBuilder.longitude = lon
            }
        }
        if (dataMap["VBUS_ODOMETER_KM"] != null) {
            vbusDataBuilder.odometerKm = dataMap["VBUS_ODOMETER_KM"]!!.toDouble()
            vbusDataBuilder.odometerKmTimestamp = DateTime.now()
        }
        if (dataMap["VBUS_VEHICLE_SPEED_KPH"] != null) {
            val speed = parseAndScaleVehicleSpeed(dataMap["VBUS_VEHICLE_SPEED_KPH"]!!)
            // The raw value is divided by 256, so "25600" gives 100.0 kph; a raw "65536" gives
            // exactly 256.0 and is recorded as 0.0.
            if (speed != 256.0) {
                vbusDataBuilder.speedKph = speed
                vbusDataBuilder.speedKphTimestamp = DateTime.now()
            } else {
                vbusDataBuilder.speedKph = 0.0
                vbusDataBuilder.speedKphTimestamp = DateTime.now()
            }
        }
        // The two layouts never fill both speed keys in one map, so this never overwrites the
        // scaled speed from the same report.
        if (dataMap[VBUS_ATRACK_ODB2_SPEED_KPH] != null) {
            vbusDataBuilder.speedKph = dataMap[VBUS_ATRACK_ODB2_SPEED_KPH]!!.toDouble()
            vbusDataBuilder.speedKphTimestamp = DateTime.now()
        }
        if (dataMap["VBUS_TIMESTAMP"] != null) {
            // The report value is in seconds and is multiplied by 1000 for DateTime's millisecond
            // argument.
            vbusDataBuilder.timestamp = DateTime(dataMap["VBUS_TIMESTAMP"]!!.toLong() * 1000)
        }
        if (dataMap["VBUS_VIN"] != null) {
            vbusDataBuilder.vin = dataMap["VBUS_VIN"]!!
        }

        if (dataMap["VBUS_TRANS_GEAR"] != null) {
            vbusDataBuilder.transCurrentGear = dataMap["VBUS_TRANS_GEAR"]!!.toInt()
        }

        if (dataMap["VBUS_FUEL_USED"] != null) {
            // The raw value is scaled by 0.001, so "123456" gives 123.456.
            vbusDataBuilder.totalFuelUsed = parseAndScaleFuelUsed(dataMap["VBUS_FUEL_USED"]!!)
        }

        Log.d(TAG, "Completed VbusData population")
    }

    /**
     * Blocking
     */
    @Throws(IOException::class)
    private fun receiveData(): Map<String, String> {
        val dataMap: MutableMap<String, String> = HashMap()
        val `is` = streamAdapter.inputStream
        val buf = StringBuilder()

        while (true) {
            // read returns -1 at end of stream, and that value is still -1 after the byte
            // conversion, so the loop stops and whatever was buffered is parsed.
            val b = `is`.read().toByte()
            if (b.toInt() == -1) {
                break
            }
            // Each byte becomes one char on its own, so the input is read as single-byte
            // characters.
            val c = b.toInt().toChar()
            if (c == '\n') {
                // This is the stop character for what we are sending and receiving from Atrack
                break
            }
            buf.append(c)
        }

        // Once we reach the stop character, we have the full message
        val response = buf.toString()
        // Fields are split on a comma plus any following spaces, and trailing empty fields are
        // dropped, which lowers the count tested below.
        val udpArray =
            response.split(",[ ]*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // The 28-field layout carries J1939 values, including fuel used at index 27.
        if (udpArray.size == 28) {
            dataMap["VBUS_TIMESTAMP"] = udpArray[6]
            dataMap["VBUS_LONGITUDE"] = udpArray[8]
            dataMap["VBUS_LATITUDE"] = udpArray[9]
            dataMap["VBUS_HEADING"] = udpArray[10]
            dataMap["VBUS_ENG_RPM"] = udpArray[22]
            dataMap["VBUS_VEHICLE_SPEED_KPH"] = udpArray[23]
            dataMap["VBUS_ODOMETER_KM"] = udpArray[24]
            dataMap["VBUS_ENG_TOTAL_HOURS"] = udpArray[25]
            dataMap["VBUS_VIN"] = udpArray[26]
            // Truncate to the standard 17-character VIN
            if (udpArray[26].length > 17) {
                dataMap["VBUS_VIN"] = udpArray[26].substring(0, 17)
            }
            dataMap["VBUS_FUEL_USED"] = udpArray[27]
        } else if (udpArray.size == 25) { // Atrack OBD2
            dataMap["VBUS_TIMESTAMP"] = udpArray[6]
            dataMap["VBUS_LONGITUDE"] = udpArray[8]
            dataMap["VBUS_LATITUDE"] = udpArray[9]
            dataMap["VBUS_HEADING"] = udpArray[10]
            dataMap["VBUS_ODOMETER_KM"] = udpArray[12]
            dataMap[VBUS_ATRACK_ODB2_SPEED_KPH] = udpArray[15]
            dataMap["VBUS_ENG_RPM"] = udpArray[22]
            dataMap["VBUS_VIN"] = udpArray[23]
            // Truncate to the standard 17-character VIN
            if (udpArray[23].length > 17) {
                dataMap["VBUS_VIN"] = udpArray[23].substring(0, 17)
            }
            dataMap["VBUS_ENG_TOTAL_HOURS"] = udpArray[24]
        }

        return dataMap
    }

    /**
     * Only the two AX9 device types get commands; any other device type writes nothing before
     * reading begins.
     */
    override fun beforeRun() {

        // Configuration commands for the selected device type
        val initActions = mutableListOf<String>()
        if (vbusVehicle.vbusDevice == VbusDevice.ATRACKAX9_J1939) {
            initActions.add("AT\$REST=10,7\r\n")
            initActions.add("AT\$OBDS=19\r\n")  // Set odb standard to j1939
            initActions.add("AT\$FMSC=1,\"%JH2%JH1%JL3%JL2%JS1%JL4\"\r\n")
            initActions.add(
                "AT\$TRAC=,,,,,,18\r\n"
            )
        } else if (vbusVehicle.vbusDevice == VbusDevice.ATRACKAX9_OBD2) {
            initActions.add("AT\$REST=10,7\r\n")
            initActions.add("AT\$OBDS=0\r\n")
            initActions.add("AT\$FORM=,,,\"%RP%VN%EH\"\r\n")
            initActions.add(
                "AT\$TRAC=,,,,,,18\r\n"
            )
        }

        for (command in initActions) {
            // Each command already ends in CRLF and is written and flushed separately.
            val bytes = command.toByteArray()
            try {
                streamAdapter.outputStream.write(bytes)
                streamAdapter.outputStream.flush()
            } catch (e: IOException) {
                Log.e(TAG, "Error configuring Atrack", e)
            }
        }
    }

    private fun parseAndScaleFuelUsed(value: String): Double {
        val fuelUsed = value.toDouble() * 0.001
        return fuelUsed
    }

    private fun parseAndScaleEngineHours(value: String): Double {
        val engineHours = value.toDouble() * 0.05
        return engineHours
    }

    private fun parseAndScaleLatOrLon(value: String): Double {
        // The raw value is in millionths of a degree, so "-79383900" becomes -79.3839.
        val latOrLon = value.toDouble() * 0.000001
        return latOrLon
    }

    private fun parseAndScaleVehicleSpeed(value: String): Double {
        val vehicleSpeed = value.toDouble() / 256
        return vehicleSpeed
    }

    private fun parseAndScaleEngineSpeed(value: String): Double {
        val engineSpeed = value.toDouble() * 0.125
        return engineSpeed
    }
}

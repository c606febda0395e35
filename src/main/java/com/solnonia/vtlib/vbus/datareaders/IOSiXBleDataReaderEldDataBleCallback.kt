/*
 * Receives broadcasts from the IOSiX ELD BLE library and copies each data record's values into the
 * vbusDataBuilder of the given IOSiXBleDataReader. Other broadcast types are ignored. The copying
 * is posted to workerHandler, so the builder is updated on that handler's thread rather than on
 * the BLE callback thread.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.os.Handler
import android.util.Log

import com.iosix.eldblelib.EldBleDataCallback
import com.iosix.eldblelib.EldBroadcast
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldDataRecord
import com.solnonia.hos.util.toRDateTime
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.TAG

class IOSiXBleDataReaderEldDataBleCallback (
    private val workerHandler: Handler,
    private val devicePreferences: VtDevicePreferences,
    private val reader: IOSiXBleDataReader
    ) : EldBleDataCallback() {
    /**
     * The try covers only the post call; the cast and assignments run later on the handler's
     * thread, so exceptions thrown there are not caught here.
     */
    override fun OnDataRecord(sender: EldBroadcast?, type: EldBroadcastTypes?) {

        if (type == EldBroadcastTypes.ELD_DATA_RECORD) {
            try {
                workerHandler.post {
                    val eldDataRecord = sender as EldDataRecord
                    // Odometer, engine hours, RPM and speed share this one timestamp, while the
                    // position takes the record's own GPS time.
                    val timeNow = DateTime.now()
                    reader.vbusDataBuilder.firmwareVersion = eldDataRecord.firmwareVersion
                    reader.vbusDataBuilder.vin = eldDataRecord.vin
                    reader.vbusDataBuilder.odometerKm = eldDataRecord.odometer
                    reader.vbusDataBuilder.odometerKmTimestamp = timeNow
                    reader.vbusDataBuilder.engineHours = eldDataRecord.engineHours
                    reader.vbusDataBuilder.engineHoursTimestamp = timeNow
                    reader.vbusDataBuilder.engineRpm = eldDataRecord.rpm
                    reader.vbusDataBuilder.engineRpmTimestamp = timeNow
                    reader.vbusDataBuilder.speedKph = eldDataRecord.speed
                    reader.vbusDataBuilder.speedKphTimestamp = timeNow
                    // A coordinate of exactly 0.0 is treated as missing and stored as null.
                    reader.vbusDataBuilder.latitude = if (eldDataRecord.lattitude != 0.0) eldDataRecord.lattitude else null
                    reader.vbusDataBuilder.longitude = if (eldDataRecord.longitude != 0.0) eldDataRecord.longitude else null
                    // gpsDateTime is turned into a Joda DateTime and then passed through
                    // toRDateTime to match the builder's timestamp type.
                    reader.vbusDataBuilder.latlonTimestamp = org.joda.time.DateTime(eldDataRecord.gpsDateTime).toRDateTime()
                    // processVbusDataBuilder returns the builder used for the next record, which
                    // replaces the reader's current one.
                    reader.vbusDataBuilder = reader.processVbusDataBuilder(reader.vbusDataBuilder)
                }
            }catch (ex:Exception){
                Log.e(TAG, "failed to parse iosix data", ex)
                if (devicePreferences.isDebugMode) {
                    CrashUtils.logToDebugFile(ex )
                }
            }
        }

    }
}

/*
 * Converts between rows of the vehicle bus table and VbusData objects, and adds two table-wide
 * queries. Reading builds the object from row columns and then lets the base class fill its shared
 * fields through setupModel. Writing starts from setupValues and adds every reading column.
 * deleteAllBeforeTimestamp prunes old rows by time, and getNewestForVehicle returns the latest row
 * for one vehicle that is not marked for deletion.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.VtContract

/**
 * Binds the generic helper to the vbus content URI and column list, so inherited queries and
 * batches act on that table.
 */
class VbusDataDbHelper(context: Context) :
    AbstractDbHelper<VbusData>(
        context,
        VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
        VtContract.DbVbusData.AVAILABLE_COLUMNS
    ) {

    /**
     * The readings map to named columns. Nullable readings use the OrNull helpers. userServerId,
     * heading, managerName and milStatus are given a fixed fallback, so those properties are never
     * null after reading.
     */
    override fun cursorToModel(cursor: Cursor): VbusData {
        // Columns not stored in the table are left at the constructor defaults
        var vbusData: VbusData = VbusData(
            cursor.getDateTime("timestamp"),
            cursor.getDouble(cursor.getColumnIndex("engineRpm")),
            cursor.getDouble(cursor.getColumnIndex("speedKph")),
            cursor.getDouble(cursor.getColumnIndex("odometerKm")),
            cursor.getDouble(cursor.getColumnIndex("engineHours")),
            cursor.getLongOrNull("driverHistoryId"), //driverHistoryId
            cursor.getLongOrNull("userServerId") ?: 0, //userServerId
            cursor.getLongOrNull("vehicleAssetId"), // vehicleAssetId
            cursor.getDoubleOrNull("batteryVoltage"),
            engineCoolantTempCelsius = cursor.getDoubleOrNull("engineCoolantTempCelsius"),
            engineOilPressurekPa = cursor.getDoubleOrNull("engineOilPressurekPa"),
            engineRpmTimestamp = cursor.getDateTime("engineRpmTimestamp"),
            engineHoursTimestamp = cursor.getDateTime("engineHoursTimestamp"),
            fuelEconomy = cursor.getDoubleOrNull("fuelEconomy"),
            fuelRate = cursor.getDoubleOrNull("fuelRate"),
            heading = cursor.getLongOrNull("heading")?.toInt() ?: 0,
            highResOdometerKm = cursor.getDoubleOrNull("highResOdometerKm"),
            ignition = cursor.getBooleanOrNull("ignition"),
            latitude = cursor.getDoubleOrNull("latitude"),
            longitude = cursor.getDoubleOrNull("longitude"),
            managerName = cursor.getStringOrNull("managerName") ?: "",
            milStatus = cursor.getDoubleOrNull("milStatus") ?: 0.0,
            odometerKmTimestamp = cursor.getDateTime("odometerKmTimestamp"),
            parkingBrake = cursor.getLongOrNull("parkingBrake")?.toInt(),
            ptoStatus = cursor.getBooleanOrNull("ptoStatus"),
            seatBelt = cursor.getBooleanOrNull("seatBelt"),
            throttle = cursor.getDoubleOrNull("throttle"),
            totalFuelUsed = cursor.getDoubleOrNull("totalFuelUsed"),
            transCurrentGear = cursor.getLongOrNull("transCurrentGear")?.toInt(),
            tripOdometerKm = cursor.getDoubleOrNull("tripOdometerKm"),
            speedKphTimestamp = cursor.getDateTime("speedKphTimestamp"),
            vin = cursor.getStringOrNull("vin")
        )
        // Runs after construction because the constructor takes only reading columns; the
        // base-class fields come from the same row here.
        setupModel(cursor, vbusData)
        return vbusData
    }

    override fun modelToValues(model: VbusData): ContentValues {
        // Each of the 32 column keys added below is also read back in cursorToModel, so a write
        // followed by a read keeps every reading. A new column needs an entry in both places.
        val values = setupValues(model)

        values.putNull("vehicleAssetId", model.vehicleAssetId)
        values.putNull("batteryVoltage", model.batteryVoltage)
        values.putNull("driverHistoryId", model.driverHistoryId)
        values.putNull("engineCoolantTempCelsius", model.engineCoolantTempCelsius)
        values.putNull("engineOilPressurekPa", model.engineOilPressurekPa)
        values.putNull("engineRpm", model.engineRpm)
        values.putNull("engineRpmTimestamp", model.engineRpmTimestamp)
        values.putNull("engineHoursTimestamp", model.engineHoursTimestamp)
        values.putNull("engineHours", model.engineHours)
        values.putNull("fuelEconomy", model.fuelEconomy)
        values.putNull("fuelRate", model.fuelRate)
        values.putNull("totalFuelUsed", model.totalFuelUsed)
        values.putNull("heading", model.heading)
        values.putNull("highResOdometerKm", model.highResOdometerKm)
        values.putNull("ignition", model.ignition)
        values.putNull("latitude", model.latitude)
        values.putNull("longitude", model.longitude)
        values.putNull("managerName", model.managerName)
        values.putNull("milStatus", model.milStatus)
        values.putNull("odometerKm", model.odometerKm)
        values.putNull("odometerKmTimestamp", model.odometerKmTimestamp)
        values.putNull("parkingBrake", model.parkingBrake)
        values.putNull("ptoStatus", model.ptoStatus)
        values.putNull("seatBelt", model.seatBelt)
        values.putNull("timestamp", model.timestamp)
        values.putNull("throttle", model.throttle)
        values.putNull("tripOdometerKm", model.tripOdometerKm)
        values.putNull("transCurrentGear", model.transCurrentGear)
        values.putNull("userServerId", model.userServerId)
        values.putNull("speedKphTimestamp", model.speedKphTimestamp)
        values.putNull("speedKph", model.speedKph)
        values.putNull("vin", model.vin)

        return values
    }


    /**
     * Deletes every row whose timestamp is strictly less than dateTime.millis, whatever its
     * restState. For example, with millis 5000, a row at 4999 is removed and a row at 5000 is
     * kept. It deletes through the resolver directly rather than through per-row delete(id).
     */
    fun deleteAllBeforeTimestamp(dateTime: DateTime) {
        contentResolver.delete(
            VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
            "timestamp <?", arrayOf(dateTime.millis.toString())
        )
    }

    /**
     * The join gives "restState!=? and vehicleAssetId==?", so rows being deleted are skipped.
     * "LIMIT 1" is placed in the sort-order argument, which makes the provider return at most the
     * single newest row. With no match, the result is null.
     */
    fun getNewestForVehicle(vehicleAssetId: Long): VbusData? {
        return getOneCloseCursor(
            contentResolver.query(
                VtContract.DbVbusData.VBUS_DATA_CONTENT_URI, null,
                TextUtils.join(" and ", arrayOf(
                    "restState!=?",
                    "vehicleAssetId==?"
                )), arrayOf(RestState.DELETING.name, vehicleAssetId.toString()),
                "timestamp DESC LIMIT 1"
            )
        )
    }

}

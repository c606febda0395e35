/*
 * Maps asset rows between the content provider and Asset models, and fetches a group of assets by
 * local id. cursorToModel and modelToValues override the base class's row conversions and form a
 * pair: each column written by one is read back under the same name by the other. Enums travel as
 * their constant names, id lists as comma-joined strings split by splitIds, and the rest as plain
 * columns. Null columns become fixed defaults on reading, so a round trip can turn a missing value
 * into "" or 0.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.VtContract.DbAsset
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.EnumUtils

/**
 * The fleet's vehicles and trailers that the asset sync stored.
 */
class AssetDbHelper(context: Context) :
    AbstractDbHelper<IAsset>(context, DbAsset.ASSET_CONTENT_URI, DbAsset.AVAILABLE_COLUMNS) {

    /**
     * The stored assets among the local ids [assetIds]; ids not stored are left out.
     */
    fun getEquipmentByAssetIds(assetIds: Collection<Long>): List<IAsset> {
        // An empty collection returns at once, without querying the provider.
        if (assetIds.isEmpty()) return emptyList()
        // One placeholder per id, bound below as strings: for ids [3, 7, 9] the selection is "_id
        // IN (?,?,?)" with arguments ["3", "7", "9"]. Ids that match no row yield no model, and a
        // repeated id still matches its row only once.
        val placeholders = assetIds.joinToString(",") { "?" }
        return getListCloseCursor(contentResolver.query(contentUri, null, "_id IN ($placeholders)",
            assetIds.map { it.toString() }.toTypedArray(), null))
    }

    /**
     * Builds a fresh Asset from the current cursor row. setupModel from the base class runs first,
     * then each asset column is read by name and its null replaced by the default shown on its
     * line.
     */
    override fun cursorToModel(cursor: Cursor): IAsset = Asset().apply {
        setupModel(cursor, this)
        // EnumUtils.getEnum receives the stored name and a default, and the !! relies on the
        // non-null default passed here. Enum columns are written as .name in modelToValues, so
        // renaming a constant changes what older rows map to.
        gpsSource = EnumUtils.getEnum(GpsSource::class.java, cursor.getStringOrNull("gpsSource"), GpsSource.EITHER_DEVICE)!!
        eldEsn = cursor.getLongOrNull("eldEsn")
        deactivatedAt = cursor.getDateTimeOrNull("deactivatedAt")
        deletedAt = cursor.getDateTimeOrNull("deletedAt")
        name = cursor.getStringOrNull("name") ?: ""
        vin = cursor.getStringOrNull("vin") ?: ""
        licensePlate = cursor.getStringOrNull("licensePlate")
        licensePlateState = EnumUtils.getEnum(RStateCountry::class.java, cursor.getStringOrNull("licensePlateState"), null)
        firmwareVersion = cursor.getStringOrNull("firmwareVersion")
        // Stored as a comma-joined string such as "3,7" and turned back into a LongArray by
        // splitIds.
        visibilitySetIds = splitIds(cursor.getStringOrNull("visibilitySetIds")).toLongArray()
        // A missing home terminal reads as 0.
        homeTerminalId = cursor.getLongOrNull("homeTerminalId") ?: 0
        useManualEngineHours = cursor.getBooleanOrNull("useManualEngineHours") ?: false
        useGpsOdometer = cursor.getBooleanOrNull("useGpsOdometer") ?: false
        odometerOffsetKm = cursor.getDoubleOrNull("odometerOffsetKm") ?: 0.0
        // formIds is added to rather than assigned, so the ids go into the collection the new
        // Asset already holds.
        formIds.addAll(splitIds(cursor.getStringOrNull("formIds")))
        assetType = EnumUtils.getEnum(AssetType::class.java, cursor.getStringOrNull("assetType"), AssetType.User)!!
        regulationMode = EnumUtils.getEnum(RegulationMode::class.java, cursor.getStringOrNull("regulationMode"), RegulationMode.ELD)!!
        // Unlike the other flags in this row, a null vbusConnectionRequired reads as true.
        vbusConnectionRequired = cursor.getBooleanOrNull("vbusConnectionRequired") ?: true
        eldMacAddress = cursor.getStringOrNull("eldMacAddress") ?: ""
        eldPassword = cursor.getStringOrNull("eldPassword") ?: ""
        // The device is written as eldDevice.name and read back through
        // VbusDevice.parseFromString, so that parser must accept every name this helper writes.
        eldDevice = VbusDevice.parseFromString(cursor.getStringOrNull("eldDevice"))
        eldConnectionType = cursor.getStringOrNull("eldConnectionType") ?: ""
        eldDeviceName = cursor.getStringOrNull("eldDeviceName") ?: ""
        eldDeviceDescription = cursor.getStringOrNull("eldDeviceDescription") ?: ""
        eldDeviceManufacturer = cursor.getStringOrNull("eldDeviceManufacturer") ?: ""
        eldPin = cursor.getStringOrNull("eldPin") ?: ""
        eldWifiSsid = cursor.getStringOrNull("eldWifiSsid") ?: ""
        eldWifiApSsid = cursor.getStringOrNull("eldWifiApSsid") ?: ""
        eldWifiApPassword = cursor.getStringOrNull("eldWifiApPassword") ?: ""
    }

    /**
     * Mirror of cursorToModel, starting from the ContentValues that setupValues returns for the
     * model; a column added on one side must be added on the other.
     */
    override fun modelToValues(model: IAsset): ContentValues = setupValues(model).apply {
        put("gpsSource", model.gpsSource.name)
        putNull("eldEsn", model.eldEsn)
        putNull("deactivatedAt", model.deactivatedAt)
        putNull("deletedAt", model.deletedAt)
        put("name", model.name)
        put("vin", model.vin)
        putNull("licensePlate", model.licensePlate)
        putNull("licensePlateState", model.licensePlateState)
        putNull("firmwareVersion", model.firmwareVersion)
        // An empty array joins to an empty string, which splitIds turns back into an empty list.
        put("visibilitySetIds", model.visibilitySetIds.joinToString(LIST_DELIMITER))
        put("homeTerminalId", model.homeTerminalId)
        put("useManualEngineHours", model.useManualEngineHours)
        put("useGpsOdometer", model.useGpsOdometer)
        put("odometerOffsetKm", model.odometerOffsetKm)
        put("formIds", model.formIds.joinToString(LIST_DELIMITER))
        put("assetType", model.assetType.name)
        put("regulationMode", model.regulationMode.name)
        put("vbusConnectionRequired", model.vbusConnectionRequired)
        put("eldMacAddress", model.eldMacAddress)
        put("eldPassword", model.eldPassword)
        put("eldDevice", model.eldDevice.name)
        put("eldConnectionType", model.eldConnectionType)
        put("eldDeviceName", model.eldDeviceName)
        put("eldDeviceDescription", model.eldDeviceDescription)
        put("eldDeviceManufacturer", model.eldDeviceManufacturer)
        put("eldPin", model.eldPin)
        put("eldWifiSsid", model.eldWifiSsid)
        put("eldWifiApSsid", model.eldWifiApSsid)
        put("eldWifiApPassword", model.eldWifiApPassword)
    }

    /**
     * Splits on LIST_DELIMITER, trims each piece and drops pieces that are not numbers: "3, 7,,x"
     * gives [3, 7], and null gives an empty list.
     */
    private fun splitIds(value: String?): List<Long> =
        value?.split(LIST_DELIMITER)?.mapNotNull { it.trim().toLongOrNull() } ?: emptyList()

    companion object {
        // Shared by the writers and by splitIds, so changing it changes the format of stored rows
        // and how older ones parse.
        private const val LIST_DELIMITER = ","
    }
}

package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper

/**
 * Gson adapter for VbusData: the vehicle ("assetId") and the driver history record are local ids
 * here and the server ids of the asset and the record on the server.
 */
class VbusDataTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper
) : CustomizedTypeAdapterFactory<VbusData>(VbusData::class.java) {

    private val customFields = listOf(
            "assetId",
            "driverHistoryId"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    /**
     * Every value here must be a number or a JSON null, since asLong is read before the key is
     * checked.
     */
    override fun deserializeCustomFields(modelObject: VbusData, map: Map<String, JsonElement>): VbusData {
        map.forEach { entry ->
            // A record or vehicle not stored here reads as none.
            val serverId = entry.value.takeUnless { it.isJsonNull }?.asLong
            // The server calls the vehicle "assetId", while the model calls it vehicleAssetId.
            when (entry.key) {
                "assetId" -> modelObject.vehicleAssetId = serverId?.let { assetDbHelper.getByServerId(it)?.id }
                "driverHistoryId" -> modelObject.driverHistoryId = serverId?.let { driverHistoryDbHelper.getByServerId(it)?.id }
            }
        }
        return modelObject
    }

    /**
     * The server ids come from the stored rows, so ids must be stored here before this data is
     * written.
     */
    override fun getMapToSerialize(modelObject: VbusData, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            // The key is omitted when there is no record or vehicle, or it is not stored here.
            when (field) {
                "assetId" -> modelObject.vehicleAssetId?.let { assetDbHelper[it] }?.let { map[field] = JsonPrimitive(it.serverId) }
                "driverHistoryId" -> modelObject.driverHistoryId?.let { driverHistoryDbHelper[it] }?.let { map[field] = JsonPrimitive(it.serverId) }
            }
        }
        return map
    }
}

package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Gson adapter for AssetStatus: the vehicle ("assetId") is its local asset id here and the asset's
 * server id on the server.
 */
class AssetStatusTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<AssetStatus>(AssetStatus::class.java) {

    /**
     * The JSON key "assetId" maps to the model's vehicleAssetId, so the names differ on purpose.
     */
    private val customFields = listOf(
            "assetId"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    /**
     * The server sends the asset's server id. A stored asset gives its local id, and one not
     * stored gives 0.
     */
    override fun deserializeCustomFields(modelObject: AssetStatus, map: Map<String, JsonElement>): AssetStatus {
        map.forEach { entry ->
            when (entry.key) {
                // A vehicle not stored here reads as 0, no vehicle.
                "assetId" -> modelObject.vehicleAssetId = assetDbHelper.getByServerId(entry.value.asLong)?.id ?: 0
            }
        }
        return modelObject
    }

    /**
     * Only keys put into the map are sent, so a missing asset leaves "assetId" out rather than
     * sending 0.
     */
    override fun getMapToSerialize(modelObject: AssetStatus, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                // The key is omitted when the asset is not stored here.
                "assetId" -> assetDbHelper[modelObject.vehicleAssetId]?.let { map[field] = JsonPrimitive(it.serverId) }
            }
        }
        return map
    }
}

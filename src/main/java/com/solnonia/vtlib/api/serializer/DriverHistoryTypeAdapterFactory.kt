package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Gson adapter for DriverHistory. The vehicle is its local asset id here and the asset's server id
 * on the server; the event type goes by its stored name (REventType.strName). The spans the HOS
 * manager works out for a record (intervals, which Gson can't build from JSON) are not sent; the
 * manager works them out again.
 */
class DriverHistoryTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<DriverHistory>(DriverHistory::class.java) {

    /**
     * The span fields have no branch below, so neither method reads or writes them.
     */
    private val customFields = listOf(
            "agricultureSpans",
            "emergencyStateList",
            "eventType",
            "personalConveyanceSpanList",
            "vbusConnectionSpanList",
            "vehicleAssetId",
            "yardMovesSpanList"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    /**
     * eventType comes from its stored name, the same strName that serializing writes, so the two
     * must stay matched.
     */
    override fun deserializeCustomFields(modelObject: DriverHistory, map: Map<String, JsonElement>): DriverHistory {
        map.forEach { entry ->
            when (entry.key) {
                "eventType" -> modelObject.eventType = toREventType(entry.value.asString)
                // A vehicle not stored here reads as none.
                "vehicleAssetId" -> modelObject.vehicleAssetId =
                    entry.value.takeUnless { it.isJsonNull }?.let { assetDbHelper.getByServerId(it.asLong)?.id }
            }
        }
        return modelObject
    }

    /**
     * "vehicleAssetId" goes out as the asset's server id. The span fields are never added here.
     */
    override fun getMapToSerialize(modelObject: DriverHistory, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                "eventType" -> map[field] = JsonPrimitive(modelObject.eventType.strName)
                // The key is omitted when there is no vehicle or it is not stored here.
                "vehicleAssetId" -> modelObject.vehicleAssetId?.let { assetDbHelper[it] }?.let { map[field] = JsonPrimitive(it.serverId) }
            }
        }
        return map
    }
}

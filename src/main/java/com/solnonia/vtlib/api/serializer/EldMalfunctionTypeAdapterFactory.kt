package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Gson adapter for EldMalfunction: the vehicle is its local asset id here and the asset's server
 * id on the server, and the event type goes by its stored name (REventType.strName).
 */
class EldMalfunctionTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<EldMalfunction>(EldMalfunction::class.java) {

    private val customFields = listOf(
            "eventType",
            "vehicleAssetId"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    /**
     * eventType is read through toREventType, the reverse of the strName written below. A JSON
     * null vehicle and a vehicle not stored here both become 0.
     */
    override fun deserializeCustomFields(modelObject: EldMalfunction, map: Map<String, JsonElement>): EldMalfunction {
        map.forEach { entry ->
            when (entry.key) {
                "eventType" -> modelObject.eventType = toREventType(entry.value.asString)
                // A vehicle not stored here reads as 0, no vehicle.
                "vehicleAssetId" -> modelObject.vehicleAssetId = (if (entry.value.isJsonNull) null else assetDbHelper.getByServerId(entry.value.asLong))?.id ?: 0
            }
        }
        return modelObject
    }

    /**
     * A vehicleAssetId of 0 sends no key only if the asset lookup finds no row for it.
     */
    override fun getMapToSerialize(modelObject: EldMalfunction, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                "eventType" -> map[field] = JsonPrimitive(modelObject.eventType.strName)
                // The key is omitted when the asset is not stored here.
                "vehicleAssetId" -> assetDbHelper[modelObject.vehicleAssetId]?.let { map[field] = JsonPrimitive(it.serverId) }
            }
        }
        return map
    }
}

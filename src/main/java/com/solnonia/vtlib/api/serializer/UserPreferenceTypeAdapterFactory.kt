package com.solnonia.vtlib.api.serializer

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Gson adapter for UserPreference. The value of the selected vehicle's preference is a local asset
 * id here and the asset's server id on the server; every other value is sent as it is.
 */
class UserPreferenceTypeAdapterFactory(
    private val context: Context,
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<UserPreference>(UserPreference::class.java) {

    private val customFields = listOf(
            "value"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    override fun deserializeCustomFields(modelObject: UserPreference, map: Map<String, JsonElement>): UserPreference {
        // For the vehicle key, a value that is not a number, or an asset not stored here, becomes
        // "0".
        map.forEach { entry ->
            when (entry.key) {
                // The key is read before the custom fields, so it decides how the value reads. A
                // vehicle not stored here reads as 0, no vehicle.
                "value" -> modelObject.value = if (modelObject.key == VEHICLE_ASSET_ID)
                    (entry.value.asString.toLongOrNull()?.let { assetDbHelper.getByServerId(it)?.id } ?: 0L).toString()
                else
                    entry.value.asString
            }
        }
        return modelObject
    }

    /**
     * For example, a local id "12" whose asset has server id 3456 is sent as "3456". A non-number
     * value or an unknown asset is sent as "0".
     */
    override fun getMapToSerialize(modelObject: UserPreference, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                "value" -> map[field] = JsonPrimitive(if (modelObject.key == VEHICLE_ASSET_ID)
                    (modelObject.value.toLongOrNull()?.let { assetDbHelper[it]?.serverId } ?: 0L).toString()
                else
                    modelObject.value)
            }
        }
        return map
    }

    private companion object {
        /** The preference UserPreferenceUtil keeps the selected vehicle under. */
        const val VEHICLE_ASSET_ID = "vehicleAssetId"
    }
}

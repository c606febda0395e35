package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A vehicle's status names the vehicle ("assetId") by the asset's server id on the server and by
 * its local id on the device; a vehicle not stored here gives 0.
 */
class AssetStatusTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<AssetStatus>(AssetStatus::class.java) {
    override fun getCustomFields(): List<String> = listOf(ASSET_ID)

    override fun deserializeCustomFields(modelObject: AssetStatus, map: Map<String, JsonElement>): AssetStatus {
        modelObject.vehicleAssetId = map[ASSET_ID]?.toIdOrNull()?.let { assetDbHelper.getByServerId(it)?.id } ?: 0L
        return modelObject
    }

    override fun getMapToSerialize(modelObject: AssetStatus, customFields: List<String>): Map<String, JsonElement?> =
        mapOf(ASSET_ID to assetDbHelper[modelObject.vehicleAssetId]?.serverId.toJsonId())

    private companion object {
        const val ASSET_ID = "assetId"
    }
}

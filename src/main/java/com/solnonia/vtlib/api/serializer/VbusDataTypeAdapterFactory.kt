package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper

/**
 * A vehicle bus reading names its vehicle ("assetId") and its driver history record by server id on
 * the server and by local id on the device; one the device doesn't store gives null.
 */
class VbusDataTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper
) : CustomizedTypeAdapterFactory<VbusData>(VbusData::class.java) {
    override fun getCustomFields(): List<String> = listOf(ASSET_ID, DRIVER_HISTORY_ID)

    override fun deserializeCustomFields(modelObject: VbusData, map: Map<String, JsonElement>): VbusData {
        modelObject.vehicleAssetId = map[ASSET_ID]?.toIdOrNull()?.let { assetDbHelper.getByServerId(it)?.id }
        modelObject.driverHistoryId = map[DRIVER_HISTORY_ID]?.toIdOrNull()?.let { driverHistoryDbHelper.getByServerId(it)?.id }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: VbusData, customFields: List<String>): Map<String, JsonElement?> = mapOf(
        ASSET_ID to modelObject.vehicleAssetId?.let { assetDbHelper[it]?.serverId }.toJsonId(),
        DRIVER_HISTORY_ID to modelObject.driverHistoryId?.let { driverHistoryDbHelper[it]?.serverId }.toJsonId()
    )

    private companion object {
        const val ASSET_ID = "assetId"
        const val DRIVER_HISTORY_ID = "driverHistoryId"
    }
}

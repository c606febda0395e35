package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao

/**
 * A daily document names its daily by the daily's server id on the server and by its local id on
 * the device; a daily the device doesn't store gives 0.
 */
class DriverDailyDocumentTypeAdapterFactory(
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val assetDbHelper: AssetDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DriverDailyDocument>(DriverDailyDocument::class.java) {
    override fun getCustomFields(): List<String> = listOf(DRIVER_DAILY_ID)

    override fun deserializeCustomFields(modelObject: DriverDailyDocument, map: Map<String, JsonElement>): DriverDailyDocument {
        modelObject.driverDailyId = map[DRIVER_DAILY_ID]?.toIdOrNull()?.let { driverDailyDbHelper.getByServerId(it)?.id } ?: 0L
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverDailyDocument, customFields: List<String>): Map<String, JsonElement?> =
        mapOf(DRIVER_DAILY_ID to driverDailyDbHelper[modelObject.driverDailyId]?.serverId.toJsonId())

    private companion object {
        const val DRIVER_DAILY_ID = "driverDailyId"
    }
}

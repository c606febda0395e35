package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao

/**
 * Gson adapter for a daily's document as sent (DriverDailyDocumentDto). Its daily and its vehicle
 * are local ids here and server ids on the server; its photos go as media (server id and file
 * name). The DTO names its server id "id" itself.
 */
class DriverDailyDocumentTypeAdapterFactory(
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val assetDbHelper: AssetDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DriverDailyDocumentDto>(DriverDailyDocumentDto::class.java) {

    private val customFields = listOf(
            "assetId",
            "driverDailyId",
            "media"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    override fun deserializeCustomFields(modelObject: DriverDailyDocumentDto, map: Map<String, JsonElement>): DriverDailyDocumentDto {
        map.forEach { entry ->
            val value = entry.value
            when (entry.key) {
                // A vehicle not stored here reads as none; a daily not stored here as 0.
                "assetId" -> modelObject.assetId = value.takeUnless { it.isJsonNull }?.let { assetDbHelper.getByServerId(it.asLong)?.id }
                "driverDailyId" -> modelObject.driverDailyId = driverDailyDbHelper.getByServerId(value.asLong)?.id ?: 0
                // The media DAO has no look-up by server id, so each photo reads as a new media
                // (with its server id), whose file is fetched later.
                "media" -> modelObject.media = parserUtils.mediaListFromServerJson(value, ::DriverDailyDocumentMedia) { null }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverDailyDocumentDto, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                // The key is omitted when the vehicle or daily is not stored here.
                "assetId" -> modelObject.assetId?.let { assetDbHelper[it] }?.let { map[field] = JsonPrimitive(it.serverId) }
                "driverDailyId" -> driverDailyDbHelper[modelObject.driverDailyId]?.let { map[field] = JsonPrimitive(it.serverId) }
                "media" -> map[field] = modelObject.media.toServerJson()
            }
        }
        return map
    }
}

package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper

/**
 * Gson adapter for DvirPoint: its area is a local id here and the area's server id on the server;
 * the photos go as media (server id and file name).
 */
class DvirPointTypeAdapterFactory(
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirPoint>(DvirPoint::class.java) {

    private val customFields = listOf(
            "areaId",
            "media"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    override fun deserializeCustomFields(modelObject: DvirPoint, map: Map<String, JsonElement>): DvirPoint {
        map.forEach { entry ->
            val value = entry.value
            when (entry.key) {
                // An area not stored here reads as 0; storing the area sets it.
                "areaId" -> modelObject.areaId = dvirAreaDbHelper.getByServerId(value.asLong)?.id ?: 0
                "media" -> modelObject.media = parserUtils.mediaListFromServerJson(value, ParserUtils.mediaCreator, dvirPointMediaDbHelper::getByServerId)
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DvirPoint, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                // The key is omitted when the area is not stored here.
                "areaId" -> dvirAreaDbHelper[modelObject.areaId]?.let { map[field] = JsonPrimitive(it.serverId) }
                "media" -> map[field] = modelObject.media.toServerJson()
            }
        }
        return map
    }
}

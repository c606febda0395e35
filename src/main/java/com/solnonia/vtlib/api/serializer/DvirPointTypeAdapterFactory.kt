package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper

/**
 * An inspection point lists its uploaded photos by id and file name. The area it belongs to
 * (areaId) is the local row's; the server knows it by nesting, so it is not sent.
 */
class DvirPointTypeAdapterFactory(
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirPoint>(DvirPoint::class.java) {

    override fun getCustomFields(): List<String> = listOf(MEDIA, AREA_ID)

    override fun deserializeCustomFields(modelObject: DvirPoint, map: Map<String, JsonElement>): DvirPoint {
        map[MEDIA]?.let { modelObject.media = parserUtils.deserializeMedia(it, ParserUtils.mediaCreator, dvirPointMediaDbHelper::getByServerId) }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DvirPoint, customFields: List<String>): Map<String, JsonElement?> =
        mapOf(MEDIA to ParserUtils.serializeMedia(modelObject.media))

    private companion object {
        const val MEDIA = "media"
        const val AREA_ID = "areaId"
    }
}

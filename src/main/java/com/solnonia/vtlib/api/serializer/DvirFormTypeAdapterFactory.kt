package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Gson adapter for DvirForm. The inspected equipment is a local asset id here and the asset's
 * server id on the server; the pictures go as media (server id and file name). A form read back
 * that is stored here gets its local id, so storing it updates that row.
 */
class DvirFormTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirForm>(DvirForm::class.java) {

    private val customFields = listOf(
            "equipmentId",
            "media"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    override fun deserializeCustomFields(modelObject: DvirForm, map: Map<String, JsonElement>): DvirForm {
        if (modelObject.serverId > 0) dvirFormDbHelper.getByServerId(modelObject.serverId)?.let { modelObject.id = it.id }
        map.forEach { entry ->
            val value = entry.value
            when (entry.key) {
                // Equipment not stored here reads as none.
                "equipmentId" -> modelObject.equipmentId = value.takeUnless { it.isJsonNull }?.let { assetDbHelper.getByServerId(it.asLong)?.id }
                "media" -> modelObject.media = parserUtils.mediaListFromServerJson(value, ParserUtils.mediaCreator, dvirFormMediaDbHelper::getByServerId)
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DvirForm, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                // The key is omitted when there is no equipment or it is not stored here.
                "equipmentId" -> modelObject.equipmentId?.let { assetDbHelper[it] }?.let { map[field] = JsonPrimitive(it.serverId) }
                "media" -> map[field] = modelObject.media.toServerJson()
            }
        }
        return map
    }
}

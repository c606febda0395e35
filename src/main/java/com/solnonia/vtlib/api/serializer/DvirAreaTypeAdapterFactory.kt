package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper

/**
 * Gson adapter for DvirArea: its form is a local id here and the form's server id on the server;
 * the points go through the point adapter.
 */
class DvirAreaTypeAdapterFactory(
    private val dvirFormDbHelper: DvirFormDbHelper
) : CustomizedTypeAdapterFactory<DvirArea>(DvirArea::class.java) {

    private val customFields = listOf(
            "formId"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    /**
     * formId arrives as the form's server id and becomes the local row id of the stored form with
     * that server id.
     */
    override fun deserializeCustomFields(modelObject: DvirArea, map: Map<String, JsonElement>): DvirArea {
        map.forEach { entry ->
            when (entry.key) {
                // A form not stored here reads as 0; storing the form sets it.
                "formId" -> modelObject.formId = dvirFormDbHelper.getByServerId(entry.value.asLong)?.id ?: 0
            }
        }
        return modelObject
    }

    /**
     * This is the reverse of the read: the local formId goes out as the stored form's server id.
     */
    override fun getMapToSerialize(modelObject: DvirArea, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                // The key is omitted when the form is not stored here.
                "formId" -> dvirFormDbHelper[modelObject.formId]?.let { map[field] = JsonPrimitive(it.serverId) }
            }
        }
        return map
    }
}

package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper

/**
 * An area of a DVIR form. The form it belongs to (formId) is the local row's; the server knows it
 * by nesting, so it is not sent.
 */
class DvirAreaTypeAdapterFactory(
    private val dvirFormDbHelper: DvirFormDbHelper
) : CustomizedTypeAdapterFactory<DvirArea>(DvirArea::class.java) {

    override fun getCustomFields(): List<String> = listOf(FORM_ID)

    override fun deserializeCustomFields(modelObject: DvirArea, map: Map<String, JsonElement>) = modelObject

    override fun getMapToSerialize(modelObject: DvirArea, customFields: List<String>): Map<String, JsonElement?> = emptyMap()

    private companion object {
        const val FORM_ID = "formId"
    }
}

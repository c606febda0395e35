package com.solnonia.vtlib.api.serializer

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.util.DvirUtil

/**
 * Gson adapter for Dvir. Its forms are written and read by the finished Gson (set by [setGson]
 * once it is built), so the form, area and point adapters handle them; a form read back that is
 * stored here keeps its local DVIR id. The three signatures go as media (server id and file name).
 */
class DvirTypeAdapterFactory(
    private val dvirUtil: DvirUtil,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<Dvir>(Dvir::class.java) {

    private lateinit var gson: Gson

    /** Must be called with the Gson this factory is registered in before it is used. */
    fun setGson(gson: Gson) {
        this.gson = gson
    }

    private val customFields = listOf(
            "dvirForms",
            "mechanicSignature",
            "reviewingDriverSignature",
            "signature"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    override fun deserializeCustomFields(modelObject: Dvir, map: Map<String, JsonElement>): Dvir {
        map.forEach { entry ->
            val value = entry.value
            when (entry.key) {
                "dvirForms" -> modelObject.dvirForms = gson.fromJson<List<DvirForm>>(value, FORMS_TYPE).onEach { form ->
                    dvirFormDbHelper.getByServerId(form.serverId)?.let { form.dvirId = it.dvirId }
                }.toMutableList()
                "mechanicSignature" -> modelObject.mechanicSignature = signature(value)
                "reviewingDriverSignature" -> modelObject.reviewingDriverSignature = signature(value)
                "signature" -> modelObject.signature = signature(value)
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: Dvir, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                "dvirForms" -> map[field] = gson.toJsonTree(modelObject.dvirForms, FORMS_TYPE)
                // A signature not yet on the server is left out.
                "mechanicSignature" -> map[field] = modelObject.mechanicSignature?.toServerJson()
                "reviewingDriverSignature" -> map[field] = modelObject.reviewingDriverSignature?.toServerJson()
                "signature" -> map[field] = modelObject.signature?.toServerJson()
            }
        }
        return map
    }

    private fun signature(value: JsonElement): Media? =
        value.takeUnless { it.isJsonNull }?.let { parserUtils.mediaFromServerJson(it, ParserUtils.mediaCreator, parserUtils::getSignatureByServerId) }

    private companion object {
        val FORMS_TYPE = object : TypeToken<List<DvirForm>>() {}.type
    }
}

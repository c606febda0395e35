package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao

/**
 * Gson adapter for Asset. The DVIR forms offered for the asset are kept by their local ids and
 * sent by their server ids; the home terminal is a server id on both sides (as TerminalDao looks
 * it up), so it goes as Gson writes it.
 */
class AssetTypeAdapterFactory(
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val terminalDao: TerminalDao
) : CustomizedTypeAdapterFactory<Asset>(Asset::class.java) {

    /**
     * Only formIds needs mapping; the home terminal already carries a server id.
     */
    private val customFields = listOf(
            "formIds"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    override fun deserializeCustomFields(modelObject: Asset, map: Map<String, JsonElement>): Asset {
        map.forEach { entry ->
            when (entry.key) {
                "formIds" -> {
                    // A form not stored here is left out.
                    modelObject.formIds.clear()
                    // The list is cleared first so it holds only the received forms. For example,
                    // [7, 9] with only 7 stored gives just the local id of 7.
                    entry.value.asJsonArray.mapNotNullTo(modelObject.formIds) { dvirFormDbHelper.getByServerId(it.asLong)?.id }
                }
            }
        }
        return modelObject
    }

    /**
     * The local form ids go out as server ids. For example, local [1, 2], where form 2 has server
     * id 0, sends only form 1's server id. The array is sent even when empty.
     */
    override fun getMapToSerialize(modelObject: Asset, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                "formIds" -> map[field] = JsonArray().also { array ->
                    // A form not yet on the server (server id 0) is left out.
                    modelObject.formIds.mapNotNull { dvirFormDbHelper[it]?.serverId?.takeIf { sid -> sid > 0 } }.forEach(array::add)
                }
            }
        }
        return map
    }
}

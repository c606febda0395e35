package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao

/**
 * Equipment has plain fields only: its DVIR forms (formIds) and home terminal are named by server
 * id on the device as on the server, and the asset request fetches the forms the device lacks.
 */
class AssetTypeAdapterFactory(
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val terminalDao: TerminalDao
) : CustomizedTypeAdapterFactory<Asset>(Asset::class.java) {
    override fun getCustomFields(): List<String> = emptyList()

    override fun deserializeCustomFields(modelObject: Asset, map: Map<String, JsonElement>) = modelObject

    override fun getMapToSerialize(modelObject: Asset, customFields: List<String>): Map<String, JsonElement?> = emptyMap()
}

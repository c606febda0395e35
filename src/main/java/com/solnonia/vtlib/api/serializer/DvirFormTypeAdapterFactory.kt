package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A DVIR form names its equipment by the asset's server id on the server and by its local id on
 * the device (null when not stored), and lists its uploaded photos by id and file name. The DVIR it
 * belongs to (dvirId) is the local row's; the server knows it by nesting, so it is not sent.
 */
class DvirFormTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirForm>(DvirForm::class.java) {

    override fun getCustomFields(): List<String> = listOf(EQUIPMENT_ID, MEDIA, DVIR_ID)

    override fun deserializeCustomFields(modelObject: DvirForm, map: Map<String, JsonElement>): DvirForm {
        map[EQUIPMENT_ID]?.let { modelObject.equipmentId = it.toIdOrNull()?.let { id -> assetDbHelper.getByServerId(id)?.id } }
        map[MEDIA]?.let { modelObject.media = parserUtils.deserializeMedia(it, ParserUtils.mediaCreator, dvirFormMediaDbHelper::getByServerId) }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DvirForm, customFields: List<String>): Map<String, JsonElement?> = mapOf(
        EQUIPMENT_ID to modelObject.equipmentId?.let { assetDbHelper[it]?.serverId }.toJsonId(),
        MEDIA to ParserUtils.serializeMedia(modelObject.media)
    )

    private companion object {
        const val EQUIPMENT_ID = "equipmentId"
        const val MEDIA = "media"
        const val DVIR_ID = "dvirId"
    }
}

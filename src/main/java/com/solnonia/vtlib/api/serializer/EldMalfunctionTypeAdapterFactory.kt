package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A malfunction's event type goes by name. Its vehicle is converted between local and server id
 * by the malfunction request, which can fetch vehicles the device lacks first.
 */
class EldMalfunctionTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<EldMalfunction>(EldMalfunction::class.java) {
    override fun getCustomFields(): List<String> = listOf(EVENT_TYPE)

    override fun deserializeCustomFields(modelObject: EldMalfunction, map: Map<String, JsonElement>): EldMalfunction {
        map[EVENT_TYPE]?.let { modelObject.eventType = it.toEventType() }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: EldMalfunction, customFields: List<String>): Map<String, JsonElement?> =
        mapOf(EVENT_TYPE to modelObject.eventType.toJsonName())

    private companion object {
        const val EVENT_TYPE = "eventType"
    }
}

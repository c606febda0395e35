package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.CarrierInformation

/**
 * A carrier is known by the server's id alone, which it keeps in its own (read-only) "id"; that
 * field is passed through as it is.
 */
class CarrierInformationTypeAdapterFactory : CustomizedTypeAdapterFactory<CarrierInformation>(CarrierInformation::class.java) {
    override fun getCustomFields(): List<String> = listOf(ID)

    override fun deserializeCustomFields(modelObject: CarrierInformation, map: Map<String, JsonElement>): CarrierInformation {
        map[ID]?.toIdOrNull()?.let { CarrierInformation::class.java.getDeclaredField(ID).apply { isAccessible = true }.setLong(modelObject, it) }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: CarrierInformation, customFields: List<String>): Map<String, JsonElement?> =
        mapOf(ID to JsonPrimitive(modelObject.id))

    private companion object {
        const val ID = "id"
    }
}

package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.CarrierInformation

/**
 * Gson adapter for CarrierInformation (an entry of the account's carrier list). It has no server id
 * of its own besides "id", which it keeps; its time zone and start of day go through the time
 * serializers.
 */
class CarrierInformationTypeAdapterFactory : CustomizedTypeAdapterFactory<CarrierInformation>(CarrierInformation::class.java) {

    /**
     * Nothing is custom: reading returns the object as Gson built it, and writing adds no keys.
     */
    override fun getCustomFields(): List<String> = emptyList()

    override fun deserializeCustomFields(modelObject: CarrierInformation, map: Map<String, JsonElement>): CarrierInformation = modelObject

    override fun getMapToSerialize(modelObject: CarrierInformation, customFields: List<String>): Map<String, JsonElement?> = emptyMap()
}

package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverStatus

/**
 * A driver status report's event type goes by name. The report is immutable, so a received one
 * gets its event type through its field.
 */
class DriverStatusTypeAdapterFactory : CustomizedTypeAdapterFactory<DriverStatus>(DriverStatus::class.java) {
    override fun getCustomFields(): List<String> = listOf(EVENT_TYPE)

    override fun deserializeCustomFields(modelObject: DriverStatus, map: Map<String, JsonElement>): DriverStatus {
        map[EVENT_TYPE]?.let { element ->
            DriverStatus::class.java.getDeclaredField(EVENT_TYPE).apply { isAccessible = true }.set(modelObject, element.toEventType())
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverStatus, customFields: List<String>): Map<String, JsonElement?> =
        mapOf(EVENT_TYPE to modelObject.eventType.toJsonName())

    private companion object {
        const val EVENT_TYPE = "eventType"
    }
}

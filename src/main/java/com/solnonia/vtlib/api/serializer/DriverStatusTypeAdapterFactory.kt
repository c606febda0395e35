package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverStatus

/**
 * Gson adapter for DriverStatus: the event type goes by its stored name (REventType.strName).
 */
class DriverStatusTypeAdapterFactory : CustomizedTypeAdapterFactory<DriverStatus>(DriverStatus::class.java) {

    /**
     * Only eventType is listed, so it is the one field these two hooks handle.
     */
    private val customFields = listOf(
            "eventType"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    /**
     * eventType arrives as the stored name and is turned back into the type by toREventType. The
     * JSON value must be a string, because asString is read without a null check.
     */
    override fun deserializeCustomFields(modelObject: DriverStatus, map: Map<String, JsonElement>): DriverStatus {
        map.forEach { entry ->
            when (entry.key) {
                // eventType is a val; it is set on the field, as Gson sets the others.
                "eventType" -> DriverStatus::class.java.getDeclaredField("eventType").apply { isAccessible = true }
                    .set(modelObject, toREventType(entry.value.asString))
            }
        }
        return modelObject
    }

    /**
     * The name written here is the same one the reader passes to toREventType, so a status written
     * and read back keeps its event type.
     */
    override fun getMapToSerialize(modelObject: DriverStatus, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            when (field) {
                "eventType" -> map[field] = JsonPrimitive(modelObject.eventType.strName)
            }
        }
        return map
    }
}

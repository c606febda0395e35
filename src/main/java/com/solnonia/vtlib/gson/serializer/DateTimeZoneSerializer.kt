/*
 * Converts Joda DateTimeZone values to and from their id strings in JSON.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTimeZone
import java.lang.reflect.Type

/**
 * Writes a Joda time zone as its id (America/Edmonton) and reads it back.
 */
class DateTimeZoneSerializer : JsonSerializer<DateTimeZone>, JsonDeserializer<DateTimeZone> {
    override fun serialize(src: DateTimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.id)

    /**
     * An id Joda does not know makes forID throw IllegalArgumentException, and that exception
     * propagates out of the Gson call.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTimeZone = DateTimeZone.forID(json.asString)
}

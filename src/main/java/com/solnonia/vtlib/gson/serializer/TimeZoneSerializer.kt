/*
 * Gson adapter for TimeZone in both directions, keeping only the zone id as a JSON string and
 * resolving it again through TimeZone.of on read.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.TimeZone
import java.lang.reflect.Type

/**
 * Writes a time zone as its id (America/Edmonton) and reads it back.
 */
class TimeZoneSerializer : JsonSerializer<TimeZone>, JsonDeserializer<TimeZone> {
    override fun serialize(src: TimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.id)

    /**
     * The id is passed exactly as stored, so its case and spelling must match what TimeZone.of
     * accepts.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimeZone = TimeZone.of(json.asString)
}

/*
 * Gson adapter for LocalTime in both directions, storing the time of day as a JSON string whose
 * format comes from toString and must stay readable by LocalTime.parse.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.LocalTime
import java.lang.reflect.Type

/**
 * Writes a time of day as text (06:00:00.000) and reads it back.
 */
class LocalTimeSerializer : JsonSerializer<LocalTime>, JsonDeserializer<LocalTime> {
    override fun serialize(src: LocalTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.toString())

    /**
     * The input goes to parse unchanged; no trimming or normalising happens first.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalTime = LocalTime.parse(json.asString)
}

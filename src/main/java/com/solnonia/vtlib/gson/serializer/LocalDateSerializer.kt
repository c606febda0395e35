/*
 * Gson adapter for LocalDate in both directions; the round trip holds only while toString writes
 * the same text that LocalDate.parse reads back.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.LocalDate
import java.lang.reflect.Type

/**
 * Writes a date as its ISO text (2024-03-15) and reads it back.
 */
class LocalDateSerializer : JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {
    override fun serialize(src: LocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.toString())

    /**
     * asString throws on a JSON object or array, and text that parse rejects fails inside parse.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDate = LocalDate.parse(json.asString)
}

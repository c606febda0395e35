/*
 * Gson adapter for JTS geometries in both directions, carrying each one as a single JSON string.
 * Each call builds its own WKT writer or reader, so the adapter keeps no state between calls.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKTReader
import com.vividsolutions.jts.io.WKTWriter
import java.lang.reflect.Type

/**
 * Writes a geometry as its WKT text (POLYGON ((...))) and reads it back.
 */
class GeometrySerializer : JsonSerializer<Geometry>, JsonDeserializer<Geometry> {
    override fun serialize(src: Geometry, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(WKTWriter().write(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Geometry = try {
        WKTReader().read(json.asString)
    } catch (e: ParseException) {
        // Rethrowing the JTS ParseException as JsonParseException makes malformed text, such as a
        // missing closing parenthesis, surface as an ordinary Gson parse failure.
        throw JsonParseException(e)
    }
}

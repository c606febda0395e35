package com.solnonia.vtlib.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Gson adapter factory for one model class: Gson's own reflection handles the plain fields, and
 * the subclass handles the fields named by [getCustomFields] (written from [getMapToSerialize],
 * read by [deserializeCustomFields]).
 *
 * The server knows a model by its own id, which it sends as "id"; the model keeps that in
 * serverId and its local row id in id. So on the way out the local id is dropped and serverId is
 * sent as "id", and on the way in "id" fills serverId. A class without a plain serverId field (one
 * that names its server id "id" itself, or has none) keeps "id" as it is.
 */
abstract class CustomizedTypeAdapterFactory<C : Any>(private val customizedClass: Class<C>) : TypeAdapterFactory {

    private val mapsServerId: Boolean = generateSequence<Class<*>>(customizedClass) { it.superclass }
        .any { c -> c.declaredFields.any { it.name == SERVER_ID && it.getAnnotation(SerializedName::class.java) == null } }

    /**
     * These keys are taken out of the reflected JSON in both directions; only the subclass writes
     * and reads them.
     */
    abstract fun getCustomFields(): List<String>

    /**
     * The map holds only the custom keys present in the JSON, so absent keys are missing, not
     * null. The returned object is what read returns.
     */
    abstract fun deserializeCustomFields(modelObject: C, map: Map<String, JsonElement>): C

    /**
     * A null value leaves its key out of the output.
     */
    abstract fun getMapToSerialize(modelObject: C, customFields: List<String>): Map<String, JsonElement?>

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Exact class only; a subclass of customizedClass does not match and gets no adapter from
        // here.
        return if (type.rawType == customizedClass)
            customizeMyClassAdapter(gson, type as TypeToken<C>) as TypeAdapter<T>
        else
            null
    }

    private fun customizeMyClassAdapter(gson: Gson, type: TypeToken<C>): TypeAdapter<C> {
        // The next adapter Gson would choose for this type, skipping this factory, so create is
        // not entered again.
        val delegate = gson.getDelegateAdapter(this, type)
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<C>() {
            override fun write(out: JsonWriter, value: C?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                val tree = delegate.toJsonTree(value).asJsonObject
                val customFields = getCustomFields()
                // Custom keys are removed before the subclass's map is added, so a key the map
                // gives as null is absent rather than left as reflection wrote it.
                customFields.forEach { tree.remove(it) }
                getMapToSerialize(value, customFields).forEach { (key, element) ->
                    if (element != null) tree.add(key, element)
                }
                // Remove, then add, so "id" ends up holding the server id: {"id":5,"serverId":42}
                // becomes {"id":42}.
                if (tree.has(SERVER_ID)) {
                    tree.remove(LOCAL_ID)
                    tree.add(LOCAL_ID, tree.remove(SERVER_ID))
                }
                elementAdapter.write(out, tree)
            }

            override fun read(reader: JsonReader): C? {
                val element = elementAdapter.read(reader)
                if (element == null || element.isJsonNull) return null
                val tree: JsonObject = element.asJsonObject
                val custom = LinkedHashMap<String, JsonElement>()
                // Custom keys are removed before the delegate parses the tree, so reflection never
                // sees them.
                getCustomFields().forEach { key -> tree.remove(key)?.let { custom[key] = it } }
                // {"id":42} becomes {"serverId":42}, and the local id keeps its default.
                if (mapsServerId) tree.remove(LOCAL_ID)?.let { tree.add(SERVER_ID, it) }
                val model = delegate.fromJsonTree(tree)
                return deserializeCustomFields(model, custom)
            }
        }
    }

    private companion object {
        const val LOCAL_ID = "id"
        const val SERVER_ID = "serverId"
    }
}

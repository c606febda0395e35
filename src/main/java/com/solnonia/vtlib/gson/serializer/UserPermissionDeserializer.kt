package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.util.EnumUtils
import java.lang.reflect.Type

/**
 * Reads a permission by its name; a name this app doesn't know reads as null, so a server that
 * grants newer permissions doesn't break the user's parsing.
 */
class UserPermissionDeserializer : JsonDeserializer<UserPermission?> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserPermission? =
        EnumUtils.getEnum(UserPermission::class.java, json.asString, null)
}

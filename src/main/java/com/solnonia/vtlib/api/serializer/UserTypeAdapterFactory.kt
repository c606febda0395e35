package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.util.EnumUtils

/**
 * A user's permissions go by name; names this app doesn't know are left out. The base factory
 * maps the server id.
 */
class UserTypeAdapterFactory : CustomizedTypeAdapterFactory<User>(User::class.java) {
    override fun getCustomFields(): List<String> = listOf(PERMISSIONS)

    override fun deserializeCustomFields(modelObject: User, map: Map<String, JsonElement>): User {
        map[PERMISSIONS]?.takeUnless { it.isJsonNull }?.asJsonArray?.mapNotNull {
            EnumUtils.getEnum(UserPermission::class.java, it.asString, null)
        }?.let { modelObject.addAllPermission(it.toSet()) }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: User, customFields: List<String>): Map<String, JsonElement?> =
        mapOf(PERMISSIONS to JsonArray().also { array -> modelObject.permissions.forEach { array.add(it.name) } })

    private companion object {
        const val PERMISSIONS = "permissions"
    }
}

package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.User

/**
 * Gson adapter for User. Its fields are plain; the permissions come through
 * UserPermissionDeserializer, which reads a permission this app does not know as null, and those
 * are dropped here.
 */
class UserTypeAdapterFactory : CustomizedTypeAdapterFactory<User>(User::class.java) {

    override fun getCustomFields(): List<String> = emptyList()

    /**
     * retainAll against the known entries removes the nulls along with anything else that is not
     * an entry. It runs after the plain fields have filled the list.
     */
    override fun deserializeCustomFields(modelObject: User, map: Map<String, JsonElement>): User {
        modelObject.permissions.retainAll(UserPermission.entries)
        return modelObject
    }

    override fun getMapToSerialize(modelObject: User, customFields: List<String>): Map<String, JsonElement?> = emptyMap()
}

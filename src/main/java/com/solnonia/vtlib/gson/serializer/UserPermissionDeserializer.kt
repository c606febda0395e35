package com.solnonia.vtlib.gson.serializer

import android.util.Log
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import java.lang.reflect.Type

/**
 * Reads a permission by its name (PERM_IS_DRIVER). A name this app does not know is logged and read
 * as null, as User.string2permissions drops it, so a newer server's permission does not fail the
 * whole user.
 */
class UserPermissionDeserializer : JsonDeserializer<UserPermission?> {
    /**
     * The match is exact against the enum constant's name, case included. The null result is why
     * the declared type is UserPermission?.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserPermission? =
        UserPermission.entries.firstOrNull { it.name == json.asString }
            ?: null.also { Log.w(TAG, "Invalid UserPermission: ${json.asString}") }

    private companion object {
        const val TAG = "UserPermissionDeserializer"
    }
}

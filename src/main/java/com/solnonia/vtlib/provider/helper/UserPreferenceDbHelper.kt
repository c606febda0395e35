package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.VtContract.DbUserPreference

/**
 * The users' preferences, one row per user and key.
 */
class UserPreferenceDbHelper(context: Context) :
    AbstractDbHelper<IUserPreference>(context, DbUserPreference.USER_PREFERENCE_CONTENT_URI, DbUserPreference.AVAILABLE_COLUMNS) {

    /**
     * The stored preferences of user [userServerId] among [keys].
     */
    fun getPreferencesForKeys(userServerId: Long?, keys: List<String>): List<IUserPreference> {
        // Returns early for a null user or no keys. An empty "IN ()" is not valid SQL.
        if (userServerId == null || keys.isEmpty()) return emptyList()
        // One placeholder per key, for example three keys give "?,?,?". The arguments are the user
        // id followed by the keys in that order.
        val placeholders = keys.joinToString(",") { "?" }
        return getListCloseCursor(contentResolver.query(contentUri, null, "userServerId=? AND key IN ($placeholders)",
            arrayOf(userServerId.toString()) + keys, null))
    }

    /**
     * The value of preference [key] of user [userServerId]; null when it is not stored.
     */
    operator fun get(userServerId: Long, key: String): String? =
        getPreferencesForKeys(userServerId, listOf(key)).firstOrNull()?.value

    /**
     * Stores preference [key] of user [userServerId], marked to be sent to the server.
     */
    operator fun set(userServerId: Long, key: String, value: String) {
        // An existing row is reused so that its id is kept. updateOrInsert then updates that row
        // instead of adding a second row for the same user and key.
        val preference = getPreferencesForKeys(userServerId, listOf(key)).firstOrNull()
            ?: UserPreference(userServerId, key)
        preference.value = value
        // Marked DIRTY on every set, even when the value is unchanged.
        preference.restState = RestState.DIRTY
        updateOrInsert(preference)
    }

    override fun cursorToModel(cursor: Cursor): IUserPreference = UserPreference().apply {
        setupModel(cursor, this)
        userServerId = cursor.getLongOrNull("userServerId") ?: 0
        key = cursor.getStringOrNull("key") ?: ""
        value = cursor.getStringOrNull("value") ?: ""
    }

    override fun modelToValues(model: IUserPreference): ContentValues = setupValues(model).apply {
        put("userServerId", model.userServerId)
        put("key", model.key)
        put("value", model.value)
    }
}

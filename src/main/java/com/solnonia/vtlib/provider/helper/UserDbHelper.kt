/*
 * Maps users between the provider's user table and User models, and answers which features a user
 * has enabled. getEnabledFeaturesByUserServerId looks the user up by server id and returns the
 * features that cursorToModel parsed. The features are stored as one comma-joined text column:
 * modelToValues writes it and splitList splits it again on read.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.IUser
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.VtContract.DbUser
import com.solnonia.vtlib.util.EnumUtils

/**
 * The users of the fleet account that the user sync stored.
 */
class UserDbHelper(context: Context) :
    AbstractDbHelper<IUser>(context, DbUser.USER_CONTENT_URI, DbUser.AVAILABLE_COLUMNS) {

    /**
     * The features enabled for user [userServerId]; none when the user is not stored.
     */
    fun getEnabledFeaturesByUserServerId(userServerId: Long): Set<VtFeature> =
        getByServerId(userServerId)?.enabledFeatures ?: emptySet()

    /**
     * Null columns fall back to defaults: active to true, text fields to "" and homeTerminalId to
     * 0. For enabledFeatures, "A,,B" splits into A and B. Names that EnumUtils.getEnum maps to
     * null are dropped, and repeats collapse in the set.
     */
    override fun cursorToModel(cursor: Cursor): IUser = User().apply {
        setupModel(cursor, this)
        active = cursor.getBooleanOrNull("active") ?: true
        alias = cursor.getStringOrNull("alias") ?: ""
        setDeletedAt(cursor.getDateTimeOrNull("deletedAt"))
        email = cursor.getStringOrNull("email") ?: ""
        enabledFeatures = splitList(cursor.getStringOrNull("enabledFeatures"))
            .mapNotNull { EnumUtils.getEnum(VtFeature::class.java, it, null) }.toSet()
        firstName = cursor.getStringOrNull("firstName") ?: ""
        setHomeTerminalId(cursor.getLongOrNull("homeTerminalId") ?: 0)
        lastName = cursor.getStringOrNull("lastName") ?: ""
        addAllPermission(User.string2permissions(cursor.getStringOrNull("permissions") ?: ""))
        suffix = cursor.getStringOrNull("suffix") ?: ""
    }

    override fun modelToValues(model: IUser): ContentValues = setupValues(model).apply {
        put("active", model.active)
        put("alias", model.alias)
        putNull("deletedAt", model.getDeletedAt())
        put("email", model.email)
        // Features are stored by enum name, which is the form the read side parses. An empty set
        // writes "", which splitList turns back into an empty list.
        put("enabledFeatures", model.enabledFeatures.joinToString(LIST_DELIMITER) { it.name })
        put("firstName", model.firstName)
        put("homeTerminalId", model.getHomeTerminalId())
        put("lastName", model.lastName)
        put("permissions", model.permissions2string())
        put("suffix", model.suffix)
    }

    /**
     * A null column gives an empty list, and the filter removes the empty piece that split returns
     * for "" or for two delimiters in a row.
     */
    private fun splitList(value: String?): List<String> =
        value?.split(LIST_DELIMITER)?.filter { it.isNotEmpty() } ?: emptyList()

    companion object {
        private const val LIST_DELIMITER = ","
    }
}

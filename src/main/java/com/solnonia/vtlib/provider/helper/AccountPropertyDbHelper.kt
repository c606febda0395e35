package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.VtContract.DbAccountProperty

/**
 * The fleet account's settings as the last account-property sync stored them, one row per name.
 */
class AccountPropertyDbHelper(context: Context) :
    AbstractDbHelper<AccountProperty>(context, DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, DbAccountProperty.AVAILABLE_COLUMNS) {

    /**
     * The stored value of setting [name]; null when the account has not set it.
     */
    fun getValue(name: String): String? =
        getOneCloseCursor(contentResolver.query(contentUri, null, "name=?", arrayOf(name), null))?.value

    /**
     * A missing name reads as an empty string; a missing value stays null, so getValue can report
     * an unset setting.
     */
    override fun cursorToModel(cursor: Cursor): AccountProperty = AccountProperty().apply {
        setupModel(cursor, this)
        name = cursor.getStringOrNull("name") ?: ""
        value = cursor.getStringOrNull("value")
    }

    /**
     * Writes the same two columns cursorToModel reads; value goes through putNull because it may
     * be null.
     */
    override fun modelToValues(model: AccountProperty): ContentValues = setupValues(model).apply {
        put("name", model.name)
        putNull("value", model.value)
    }
}

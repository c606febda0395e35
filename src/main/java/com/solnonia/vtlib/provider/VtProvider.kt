/*
 * Serves the tables of VtContract.TABLES through the ContentProvider calls, backed by one
 * SQLiteOpenHelper. Each call takes the table from the URI's first path segment and, when a second
 * segment exists, adds an _id condition to the selection. Writes that change rows notify observers
 * of the URI, and query cursors watch the same URI. applyBatch wraps the framework's per-operation
 * dispatch in a single database transaction.
 */
package com.solnonia.vtlib.provider

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

/**
 * The app's content provider on [VtContract.CONTENT_AUTHORITY]. A URI names a table of
 * [VtContract.TABLES] ("content://authority/WorkOrder") and may end with a row id
 * ("content://authority/WorkOrder/12").
 */
class VtProvider : ContentProvider() {

    /**
     * Set in onCreate; every other method reads it, so none of them may run before onCreate.
     */
    private lateinit var dbHelper: DatabaseHelper

    override fun onCreate(): Boolean {
        dbHelper = DatabaseHelper(context!!)
        return true
    }

    override fun getType(uri: Uri): String {
        val table = tableOf(uri)
        // A row id in the URI makes it an item type, otherwise a directory type. For example,
        // ".../WorkOrder/12" gives "vnd.android.cursor.item/vnd.<authority>.WorkOrder".
        return if (rowIdOf(uri) != null)
            "vnd.android.cursor.item/vnd.${VtContract.CONTENT_AUTHORITY}.${table.tableName}"
        else
            "vnd.android.cursor.dir/vnd.${VtContract.CONTENT_AUTHORITY}.${table.tableName}"
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor {
        val table = tableOf(uri)
        // A projection column missing from the table's column map throws IllegalArgumentException
        // before any SQL runs; a null projection selects every column.
        projection?.forEach {
            require(it in table.columns) { "Unknown column $it in ${table.tableName}" }
        }
        val builder = SQLiteQueryBuilder()
        builder.tables = table.tableName
        val (where, args) = withRowId(uri, selection, selectionArgs)
        val cursor = builder.query(dbHelper.readableDatabase, projection, where, args, null, null, sortOrder)
        // Ties the cursor to this URI, so notifyChange from insert, update or delete on the same
        // URI reaches its observers.
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val table = tableOf(uri)
        // insertOrThrow throws on failure instead of returning -1. The returned URI is built from
        // the table's contentUri, not from the incoming uri.
        val id = dbHelper.writableDatabase.insertOrThrow(table.tableName, null, values)
        notifyChange(uri)
        return ContentUris.withAppendedId(table.contentUri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val table = tableOf(uri)
        val (where, args) = withRowId(uri, selection, selectionArgs)
        val count = dbHelper.writableDatabase.update(table.tableName, values, where, args)
        // Observers are notified only when at least one row changed; the same rule applies in
        // delete.
        if (count > 0) notifyChange(uri)
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val table = tableOf(uri)
        val (where, args) = withRowId(uri, selection, selectionArgs)
        val count = dbHelper.writableDatabase.delete(table.tableName, where, args)
        if (count > 0) notifyChange(uri)
        return count
    }

    /**
     * Runs the whole batch in one transaction, so back references see the rows inserted before
     * them and a failure leaves nothing half written.
     */
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult> {
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            // The base applyBatch calls insert, update or delete for each operation, and they all
            // use this same writable database, so their work joins this transaction.
            val results = super.applyBatch(operations)
            db.setTransactionSuccessful()
            return results
        } finally {
            db.endTransaction()
        }
    }

    private fun notifyChange(uri: Uri) {
        context!!.contentResolver.notifyChange(uri, null)
    }

    private fun tableOf(uri: Uri): VtContract.Table {
        val name = uri.pathSegments.firstOrNull()
        return VtContract.TABLES[name] ?: throw IllegalArgumentException("Unknown URI $uri")
    }

    /**
     * Only the second path segment is read. A non-numeric value throws NumberFormatException, and
     * any later segments are ignored.
     */
    private fun rowIdOf(uri: Uri): Long? = uri.pathSegments.getOrNull(1)?.toLong()

    private fun withRowId(uri: Uri, selection: String?, selectionArgs: Array<String>?): Pair<String?, Array<String>?> {
        val rowId = rowIdOf(uri) ?: return Pair(selection, selectionArgs)
        // The caller's selection is wrapped in parentheses so an OR inside it cannot escape the
        // _id condition. For example, selection "name=?" with args ["A"] on ".../JobSite/5"
        // becomes "(name=?) AND _id=?" with args ["A","5"].
        val where = if (selection.isNullOrEmpty()) "${VtContract.VtCols._ID}=?" else "(${selection}) AND ${VtContract.VtCols._ID}=?"
        return Pair(where, (selectionArgs ?: emptyArray()) + rowId.toString())
    }

    /**
     * Creates every table of [VtContract.TABLES] from its column list.
     */
    class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            VtContract.TABLES.values.forEach { table ->
                val columns = table.columns.entries.joinToString(", ") { "${it.key} ${it.value}" }
                db.execSQL("CREATE TABLE ${table.tableName} ($columns)")
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Drops every table, then recreates them, so an upgrade loses all rows.
            VtContract.TABLES.values.forEach { db.execSQL("DROP TABLE IF EXISTS ${it.tableName}") }
            onCreate(db)
        }
    }

    companion object {
        const val DATABASE_NAME = "vt.db"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
         */
        const val DATABASE_VERSION = 1
    }
}

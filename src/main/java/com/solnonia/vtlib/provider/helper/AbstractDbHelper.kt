package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils
import java.util.UUID

/**
 * Reads and writes one model type through the content provider table at [contentUri]. Subclasses
 * map a row to a model ([cursorToModel]) and a model to column values ([modelToValues]).
 */
abstract class AbstractDbHelper<T : IModel>(
    context: Context,
    val contentUri: Uri,
    protected val availableColumns: Set<String>
) {
    /**
     * The application context is kept so the helper holds no Activity.
     */
    protected val appContext: Context = context.applicationContext
    protected val contentResolver: ContentResolver = appContext.contentResolver

    abstract fun cursorToModel(cursor: Cursor): T

    protected abstract fun modelToValues(model: T): ContentValues

    /**
     * Reads the columns every model row has.
     */
    protected fun setupModel(cursor: Cursor, model: T) {
        // The id is required, and getColumnIndexOrThrow throws when the cursor lacks it. The other
        // common columns read as 0 or defaults when missing.
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow(VtContract.VtCols._ID))
        model.serverId = cursor.getLongOrNull(VtContract.VtCols.SERVER_ID) ?: 0
        model.versionNum = cursor.getLongOrNull(VtContract.VtCols.VERSION_NUM) ?: 0
        model.lastChangedDate = cursor.getDateTime(VtContract.VtCols.LAST_CHANGED_DATE)
        // !! throws if getEnum returns null for the REST_STATE value.
        model.restState = EnumUtils.getEnum(RestState::class.java, cursor.getStringOrNull(VtContract.VtCols.REST_STATE), RestState.NONE)!!
    }

    /**
     * The values of the columns every model row has; the row id is left to the provider.
     */
    protected fun setupValues(model: T): ContentValues = ContentValues().apply {
        put(VtContract.VtCols.SERVER_ID, model.serverId)
        put(VtContract.VtCols.VERSION_NUM, model.versionNum)
        put(VtContract.VtCols.LAST_CHANGED_DATE, model.lastChangedDate.millis)
        put(VtContract.VtCols.REST_STATE, model.restState.name)
    }

    /**
     * The id goes into the URI, and the provider adds it to the selection.
     */
    operator fun get(id: Long): T? =
        getOneCloseCursor(contentResolver.query(ContentUris.withAppendedId(contentUri, id), null, null, null, null))

    /** Whether the stored row of [model] no longer holds what [model] holds (changed since it was read). */
    fun isChangedSince(model: T): Boolean = this[model.id]?.let { modelToValues(it) != modelToValues(model) } ?: false

    /**
     * With no sort order, several rows sharing a serverId give whichever row the query returns
     * first.
     */
    fun getByServerId(serverId: Long): T? =
        getOneCloseCursor(contentResolver.query(contentUri, null, "${VtContract.VtCols.SERVER_ID}=?", arrayOf(serverId.toString()), null))

    fun getAll(): List<T> = getListCloseCursor(contentResolver.query(contentUri, null, null, null, VtContract.VtCols.SORT_ORDER))

    fun getByRestState(restState: RestState): List<T> =
        getListCloseCursor(contentResolver.query(contentUri, null, "${VtContract.VtCols.REST_STATE}=?", arrayOf(restState.name), VtContract.VtCols.SORT_ORDER))

    /**
     * The first row of a cursor the caller keeps open (e.g. a loader's), or null when it is empty.
     */
    fun getOne(cursor: Cursor?): T? = if (cursor != null && cursor.moveToFirst()) cursorToModel(cursor) else null

    /**
     * Every row of a cursor the caller keeps open.
     */
    fun getList(cursor: Cursor?): List<T> {
        val list = ArrayList<T>()
        // moveToFirst rewinds, so a cursor that was already read is read again from the start.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                list.add(cursorToModel(cursor))
            } while (cursor.moveToNext())
        }
        return list
    }

    /**
     * use closes the cursor even when cursorToModel throws.
     */
    protected fun getOneCloseCursor(cursor: Cursor?): T? = cursor?.use { getOne(it) }

    /**
     * A null cursor gives an empty list.
     */
    protected fun getListCloseCursor(cursor: Cursor?): List<T> = cursor?.use { getList(it) } ?: emptyList()

    /**
     * Stores a new row and gives the model its local id; the row's URI.
     */
    open fun insert(model: T): Uri? {
        val uri = contentResolver.insert(contentUri, modelToValues(model))
        // parseId reads the last path segment, e.g. ".../WorkOrder/12" gives 12. A null URI
        // throws.
        model.id = ContentUris.parseId(uri!!)
        return uri
    }

    /**
     * Stores [model]'s row with the rows it owns ([addUpdateOperations]), unstamped, as the screen
     * holds it; the count of rows of [model] written.
     */
    open fun update(model: T): Int =
        AppUtils.applyBatch(contentResolver, ArrayList<ContentProviderOperationWithModel>().also { addUpdateOperations(it, model, isDeviceModel = false) })[0].count ?: 0

    fun updateOrInsert(model: T) {
        // Id 0 means never stored, so no update is tried. If update finds no row, the insert
        // creates one and model.id takes the new id.
        if (model.id == 0L || update(model) == 0) {
            insert(model)
        }
    }

    fun updateRestState(id: Long, restState: RestState): Int {
        val values = ContentValues().apply { put(VtContract.VtCols.REST_STATE, restState.name) }
        // Only restState is written; lastChangedDate is left as it was.
        return contentResolver.update(ContentUris.withAppendedId(contentUri, id), values, null, null)
    }

    open fun delete(id: Long): Int = contentResolver.delete(ContentUris.withAppendedId(contentUri, id), null, null)

    fun deleteByServerId(serverId: Long): Int =
        contentResolver.delete(contentUri, "${VtContract.VtCols.SERVER_ID}=?", arrayOf(serverId.toString()))

    /** Deletes the rows of user [userServerId]; a table without a userServerId column keeps its rows. */
    fun deleteByUserServerId(userServerId: Long): Int =
        if ("userServerId" !in availableColumns) 0
        else contentResolver.delete(contentUri, "userServerId=?", arrayOf(userServerId.toString()))

    /**
     * Adds the update of [model]'s row. A model that came from the server ([synced]) has no local
     * changes left; a change made on this device ([isDeviceModel]) is stamped with the time.
     */
    open fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: T, synced: Boolean = false, isDeviceModel: Boolean = true
    ) {
        // synced takes precedence over isDeviceModel. A synced model is marked NONE and never
        // stamped; a device model is stamped with now; with neither, the model is written as it
        // is.
        if (synced) model.restState = RestState.NONE
        if (isDeviceModel && !synced) model.lastChangedDate = DateTime.now()
        val operation = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(contentUri, model.id))
            .withValues(modelToValues(model))
            .build()
        operations.add(ContentProviderOperationWithModel(operation, model))
    }

    open fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: T) {
        // The model's id is not set here. It has to be taken from this operation's result after
        // the batch runs.
        val operation = ContentProviderOperation.newInsert(contentUri).withValues(modelToValues(model)).build()
        operations.add(ContentProviderOperationWithModel(operation, model))
    }

    fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, model: T) {
        val operation = ContentProviderOperation.newDelete(ContentUris.withAppendedId(contentUri, model.id)).build()
        operations.add(ContentProviderOperationWithModel(operation, model))
    }

    /**
     * getColumnIndex gives -1 for a column not in the projection. That reads as null, the same as
     * SQL NULL, instead of throwing.
     */
    protected fun Cursor.getStringOrNull(column: String): String? =
        getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

    protected fun Cursor.getLongOrNull(column: String): Long? =
        getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getLong(it) }

    protected fun Cursor.getDoubleOrNull(column: String): Double? =
        getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getDouble(it) }

    /**
     * Any nonzero value reads as true.
     */
    protected fun Cursor.getBooleanOrNull(column: String): Boolean? = getLongOrNull(column)?.let { it != 0L }

    /**
     * A missing or NULL time reads as DateTime(0), the models' "unset".
     */
    protected fun Cursor.getDateTime(column: String): DateTime = DateTime(getLongOrNull(column) ?: 0L)

    protected fun Cursor.getDateTimeOrNull(column: String): DateTime? = getLongOrNull(column)?.let { DateTime(it) }

    /**
     * A missing or NULL duration reads as zero.
     */
    protected fun Cursor.getDuration(column: String): Duration = Duration.millis(getLongOrNull(column) ?: 0L)

    /**
     * Extension and plain forms compile to the same JVM signature (the receiver becomes the first
     * parameter), so each plain form needs its own JVM name.
     */
    @JvmName("getDateTimeOf")
    protected fun getDateTime(cursor: Cursor, column: String): DateTime = cursor.getDateTime(column)

    @JvmName("getDateTimeOrNullOf")
    protected fun getDateTimeOrNull(cursor: Cursor, column: String): DateTime? = cursor.getDateTimeOrNull(column)

    @JvmName("getLongOrNullOf")
    protected fun getLongOrNull(cursor: Cursor, column: String): Long? = cursor.getLongOrNull(column)

    @JvmName("getStringOrNullOf")
    protected fun getStringOrNull(cursor: Cursor, column: String): String? = cursor.getStringOrNull(column)

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed stored string.
     */
    protected fun getUuidOrNull(cursor: Cursor, column: String): UUID? = cursor.getStringOrNull(column)?.let { UUID.fromString(it) }

    /**
     * Puts the value, or SQL NULL when it is null, so an update clears the column.
     */
    protected fun ContentValues.putNull(key: String, value: Any?) {
        // Enums are stored by name, which valueOf reads back. Types not listed, such as Short or
        // Byte, are stored as their toString text.
        when (value) {
            null -> putNull(key)
            is String -> put(key, value)
            is Long -> put(key, value)
            is Int -> put(key, value)
            is Double -> put(key, value)
            is Float -> put(key, value)
            is Boolean -> put(key, value)
            is DateTime -> put(key, value.millis)
            is Duration -> put(key, value.millis)
            is UUID -> put(key, value.toString())
            is Enum<*> -> put(key, value.name)
            else -> put(key, value.toString())
        }
    }

    @JvmName("putNullOf")
    protected fun putNull(values: ContentValues, key: String, value: Any?) = values.putNull(key, value)
}

package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId
import com.solnonia.vtlib.room.AppDatabase

/**
 * Base of the Room DAOs of a synced model (local id, server id, version number) kept in [tableName].
 * [contentUri] and [availableColumns] name the same rows on the provider's authority.
 */
abstract class AbstractModelDao<T : Model>(
    protected val appDatabase: AppDatabase,
    protected val tableName: String,
    val contentUri: Uri,
    val availableColumns: Set<String>
) {
    /**
     * Callers use insert(obj), which also copies the new row id back into the model.
     */
    @Insert
    protected abstract suspend fun _insert(obj: T): Long

    @Insert
    protected abstract suspend fun _insert(objects: List<T>): List<Long>

    @Delete
    abstract suspend fun delete(obj: T): Int

    @Delete
    abstract suspend fun delete(objects: List<T>): Int

    @Update
    abstract suspend fun update(obj: T): Int

    @Update
    abstract suspend fun update(objects: List<T>): Int

    @RawQuery
    protected abstract suspend fun getViaQuery(query: SupportSQLiteQuery): List<T>

    /**
     * Null when the query gives no row.
     */
    @RawQuery
    protected abstract suspend fun getLongViaQuery(query: SupportSQLiteQuery): Long?

    @RawQuery
    protected abstract suspend fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId>

    @RawQuery
    protected abstract suspend fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long?>

    /**
     * Stores a new row and gives the model its local id.
     */
    open suspend fun insert(obj: T): Long = _insert(obj).also { obj.id = it }

    /**
     * Deletes the row with local id [id]; the number of rows deleted.
     */
    open suspend fun delete(id: Long): Int =
        appDatabase.openHelper.writableDatabase.delete(tableName, "${VtContract.VtCols._ID} = ?", arrayOf<Any?>(id))

    /**
     * Updates the stored row of [obj]. With [checkVersionNumber] a row whose stored version is newer
     * than the model's is left as it is (0 rows). With [incrementVersionNumber] a model that differs
     * from the stored row gets the next version number first.
     */
    @Transaction
    open suspend fun update(obj: T, checkVersionNumber: Boolean, incrementVersionNumber: Boolean): Int {
        // A model whose row no longer exists updates nothing and is not inserted again.
        val stored = getViaQuery(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE ${VtContract.VtCols._ID} = ?", arrayOf<Any?>(obj.id))).firstOrNull()
            ?: return 0
        // Equal versions pass, so a model read and saved back without a newer stored change still
        // updates. This check runs before the increment, so it compares the version the caller
        // read.
        if (checkVersionNumber && stored.versionNum > obj.versionNum) return 0
        // Example: with stored version 4 and a changed model, the model is written as version 5.
        if (incrementVersionNumber && stored.shouldIncrementVersionNumber(obj)) obj.versionNum = stored.versionNum + 1
        return update(obj)
    }
}

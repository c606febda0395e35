package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.room.Insert
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.solnonia.vtlib.room.AppDatabase

/**
 * Base of the Room DAOs of one entity class that is not a synced model. [contentUri] and
 * [availableColumns] name the same rows on the provider's authority.
 */
abstract class AbstractDao<T>(
    protected val appDatabase: AppDatabase,
    protected val entityClass: Class<T>,
    val contentUri: Uri,
    val availableColumns: Set<String>
) {
    /**
     * Room's default conflict strategy aborts on a clashing primary key. The returned value is the
     * new row id.
     */
    @Insert
    abstract suspend fun insert(obj: T): Long

    @Update
    abstract suspend fun update(obj: T): Int

    /**
     * Subclasses build the SQL. Each row is mapped to T, so the query must select the entity's
     * columns.
     */
    @RawQuery
    protected abstract suspend fun getViaQuery(query: SupportSQLiteQuery): List<T>
}

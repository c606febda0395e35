package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnonia.vtlib.model.impl.DriverDailyDocument

/**
 * All writes replace whole rows. Lookups are by local id or by daily id.
 */
@Dao
abstract class DriverDailyDocumentDao {

    /** Stores [document] in the row of its local id, or in a new row when it has none; the row's id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun save(document: DriverDailyDocument): Long

    /**
     * Null when no row has that local id.
     */
    @Query("SELECT * FROM DriverDailyDocument WHERE _id = :id")
    abstract suspend fun get(id: Long): DriverDailyDocument?

    /** The documents of the dailies [driverDailyIds], the latest first. */
    @Query("SELECT * FROM DriverDailyDocument WHERE driverDailyId IN (:driverDailyIds) ORDER BY dateTime DESC")
    abstract suspend fun getForDailies(driverDailyIds: List<Long>): List<DriverDailyDocument>

    /**
     * The number of rows deleted, 0 when no row has the id.
     */
    @Query("DELETE FROM DriverDailyDocument WHERE _id = :id")
    abstract suspend fun delete(id: Long): Int
}

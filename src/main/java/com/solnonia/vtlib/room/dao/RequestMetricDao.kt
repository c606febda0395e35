package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.room.RequestMetric
import com.solnonia.vtlib.sync.service.ServerObjectType

/**
 * getLastRequestTime is not suspending and blocks its calling thread, unlike insert.
 */
@Dao
abstract class RequestMetricDao {

    /**
     * The id should be 0 so a new row is created. A metric with an existing nonzero id makes the
     * insert abort.
     */
    @Insert
    abstract suspend fun insert(metric: RequestMetric): Long

    /**
     * The time of the account's latest request of that kind, or null if there was none.
     */
    @Query("SELECT max(requestTime) FROM ${RequestMetric.TABLE_NAME} WHERE account = :account AND objectType = :objectType AND httpMethod = :httpMethod")
    abstract fun getLastRequestTime(account: String, objectType: ServerObjectType, httpMethod: HttpMethod): DateTime?
}

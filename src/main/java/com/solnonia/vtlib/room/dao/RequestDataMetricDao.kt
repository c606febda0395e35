/*
 * Room DAO for request metrics, built on AbstractDao with the entity class, content URI and column
 * set from VtContract.DbRequestDataMetric, adding one query that selects rows by request start
 * time.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class RequestDataMetricDao(appDatabase: AppDatabase) :
    AbstractDao<RequestDataMetric>(
        appDatabase,
        RequestDataMetric::class.java,
        VtContract.DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI,
        VtContract.DbRequestDataMetric.AVAILABLE_COLUMNS) {

    /**
     * BETWEEN includes rows equal to start or end, and a start later than end matches nothing and
     * returns an empty list.
     */
    @Query("SELECT * FROM ${VtContract.DbRequestDataMetric.REQUEST_DATA_METRIC_TABLE_NAME} WHERE ${VtContract.DbRequestDataMetric.COLUMN_NAME_REQUEST_START_TIME} BETWEEN :start AND :end")
    abstract suspend fun getAll(start: DateTime, end: DateTime): List<RequestDataMetric>
}

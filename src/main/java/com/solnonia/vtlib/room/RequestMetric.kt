package com.solnonia.vtlib.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.sync.service.ServerObjectType

/**
 * A successful request of one kind of object for one account; the latest GET is where an
 * incremental sync continues from.
 */
@Entity(tableName = RequestMetric.TABLE_NAME)
data class RequestMetric(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Long,
    val account: String,
    val objectType: ServerObjectType,
    val httpMethod: HttpMethod,
    val requestTime: DateTime
) {
    /**
     * RequestMetricDao builds its query from this constant, so the entity and the query always
     * name the same table.
     */
    companion object {
        const val TABLE_NAME = "RequestMetric"
    }
}

package com.solnonia.vtlib.model.impl

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.solnonia.hosrules.time.DateTime

/**
 * Data used by one server request: its url, the account (user) it ran for, when it started and
 * ended, and its request and response sizes, compressed and plain (-1 when unknown).
 */
@Entity(tableName = "RequestDataMetric")
data class RequestDataMetric(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Long,
    val url: String?,
    val user: String?,
    val startTimestamp: DateTime?,
    val endTimestamp: DateTime?,
    val compressedRequestLength: Long,
    val requestLength: Long,
    val compressedResponseLength: Long,
    val responseLength: Long
)

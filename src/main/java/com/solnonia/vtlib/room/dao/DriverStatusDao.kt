/*
 * Room DAO for DriverStatus rows, built on AbstractModelDao with the table name, a content URI and
 * a set of column expressions. insertNewDriverStatus keeps a per-user cap on stored statuses by
 * inserting, counting that user's rows and deleting the oldest one once the count exceeds the
 * limit. The queries order by event time and then by id, newest first for reads and oldest first
 * for trimming, so rows with equal event times resolve the same way each time.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class DriverStatusDao(appDatabase: AppDatabase) : AbstractModelDao<DriverStatus>(
    appDatabase,
    "DriverStatus",
    DRIVER_STATUS_CONTENT_URI,
    AVAILABLE_COLUMNS
) {

    companion object {
        private val DRIVER_STATUS_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/" + "DriverStatus");

        /**
         * The set passed to the base class holds plain column names and also the aggregate
         * expression count(*) as count.
         */
        private val AVAILABLE_COLUMNS =
            setOf(
                "_id",
                "count(*) as count",
                "userServerId",
                "accountServerId",
                "assetId",
                "availableBreak",
                "availableCycle",
                "availableDrive",
                "availableShift",
                "engineHours",
                "eventTime",
                "eventType",
                "fuelLevel",
                "gainTimeHowMuch",
                "gainTimeHowMuchNextDay",
                "gainTimeWhen",
                "gainTimeWhich",
                "gpsSource",
                "heading",
                "latitude",
                "location",
                "longitude",
                "mobileOSVersion",
                "nextViolation",
                "nextViolationTimestamp",
                "odometerKm",
                "softwareVersion",
                "speedKph",
                "vbusConnected",
                "vehiclePowerOn"
            )
    }

    open suspend fun insertNewDriverStatus(driverStatus: DriverStatus, retainedCount: Int) {
        insert(driverStatus)
        val count = getCountByUserId(driverStatus.userServerId)
        // A count at or below the cap, including a retainedCount larger than the row total, leaves
        // everything in place.
        if (count <= retainedCount) return

        // A null id, meaning no rows for this user, ends the method without deleting anything.
        val statusToDeleteId =
            getOldestDriverStatusId(driverStatus.userServerId) ?: return

        // The query yields an Int id, which is widened here to the Long the inherited delete
        // takes.
        delete(statusToDeleteId.toLong())
    }

    /**
     * This hands the list to the inherited delete and returns the Int it reports.
     */
    open suspend fun deleteBatch(driverStatusesToDelete: List<DriverStatus>): Int {
        return delete(driverStatusesToDelete)
    }

    /**
     * A null beforeTime deletes nothing and returns 0. Otherwise it removes this user's rows whose
     * eventTime is strictly less than the cutoff's millis and returns the count from
     * deleteStatuses.
     */
    open suspend fun deleteStatusesBeforeTime(beforeTime: DateTime?, userServerId: Long): Int {
        return beforeTime?.let {
            deleteStatuses(it.millis, userServerId)
        } ?: 0
    }

    /**
     * Rows come newest first, and equal event times fall back to the higher id first, so LIMIT
     * :count picks a stable set.
     */
    @Query("SELECT * FROM ${DriverStatus.DRIVER_STATUS_TABLE_NAME} WHERE ${DriverStatus.COLUMN_NAME_USER_SERVER_ID} = :userServerId ORDER BY ${DriverStatus.COLUMN_NAME_EVENT_TIME} DESC, ${DriverStatus.COLUMN_NAME_ID} DESC LIMIT :count")
    abstract suspend fun getLatestByUserServerIdAndCount(
        userServerId: Long,
        count: Int
    ): List<DriverStatus?>

    @Query("SELECT count(*) FROM ${DriverStatus.DRIVER_STATUS_TABLE_NAME} WHERE ${DriverStatus.COLUMN_NAME_USER_SERVER_ID} = :userServerId")
    abstract suspend fun getCountByUserId(userServerId: Long): Int

    /**
     * This is the reverse of the latest-first ordering: earliest eventTime, then lowest id on
     * ties. The row trimmed by insertNewDriverStatus is therefore the one
     * getLatestByUserServerIdAndCount would list last.
     */
    @Query("SELECT ${DriverStatus.COLUMN_NAME_ID} FROM ${DriverStatus.DRIVER_STATUS_TABLE_NAME} WHERE ${DriverStatus.COLUMN_NAME_USER_SERVER_ID} = :userServerId ORDER BY ${DriverStatus.COLUMN_NAME_EVENT_TIME} ASC, ${DriverStatus.COLUMN_NAME_ID} ASC LIMIT 1")
    abstract suspend fun getOldestDriverStatusId(userServerId: Long): Int?

    @Query("DELETE FROM ${DriverStatus.DRIVER_STATUS_TABLE_NAME} WHERE ${DriverStatus.COLUMN_NAME_EVENT_TIME} < :beforeTimeInMillis AND ${DriverStatus.COLUMN_NAME_USER_SERVER_ID} = :userServerId")
    abstract suspend fun deleteStatuses(beforeTimeInMillis: Long, userServerId: Long): Int
}

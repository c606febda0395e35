/*
 * Records vehicle bus connection states as timed rows. A new state first closes every row whose
 * end time is still null and then inserts a fresh open row, both at the same instant, so the open
 * row stands for the current state. Rows convert to and from DeviceManagerConnectionStatus models,
 * with the timestamps, the status enum and the asset id stored as nullable columns.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract.DbDeviceManagerConnectionStatus
import com.solnonia.vtlib.util.EnumUtils

/**
 * The vehicle bus connection states over time: one row per state, open (no end time) while it
 * lasts.
 */
class DeviceManagerConnectionStatusDbHelper(context: Context) :
    AbstractDbHelper<DeviceManagerConnectionStatus>(
        context,
        DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
        DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS
    ) {

    /**
     * Ends the open state and opens [status] of user [userServerId] on vehicle [assetId], from now.
     */
    fun insertCurrentConnectionStatus(status: ConnectionStatus, userServerId: Long, assetId: Long) {
        // One timestamp serves as both the end of the previous state and the beginning of the new
        // one, so consecutive rows meet with no gap or overlap.
        val now = DateTime.now()
        // Closing must come first: inserting first would leave the new row open as well, and this
        // update would close it at once.
        endActiveConnectionStatus(now)
        // The new row has no endTimestamp, which makes it the open row that the next call closes.
        insert(DeviceManagerConnectionStatus().apply {
            beginTimestamp = now
            connectionStatus = status
            this.userServerId = userServerId
            this.assetId = assetId
        })
    }

    /**
     * Ends every open state at [end].
     */
    @JvmOverloads
    fun endActiveConnectionStatus(end: DateTime = DateTime.now()): Int {
        // The end time is stored as epoch milliseconds.
        val values = ContentValues().apply { put("endTimestamp", end.millis) }
        // Matches open rows of every vehicle and user, not just one asset; returns the number of
        // rows the provider reports updated, 0 when nothing was open.
        return contentResolver.update(contentUri, values, "endTimestamp IS NULL", null)
    }

    /**
     * The open state on vehicle [assetId]; null when there is none.
     */
    fun getCurrentStatusByAsset(assetId: Long): DeviceManagerConnectionStatus? =
        getOneCloseCursor(contentResolver.query(contentUri, null, "assetId=? AND endTimestamp IS NULL",
            arrayOf(assetId.toString()), "beginTimestamp DESC"))

    /**
     * connectionStatus gets null as its getEnum default, userServerId falls back to 0, and assetId
     * stays null when its column is NULL.
     */
    override fun cursorToModel(cursor: Cursor): DeviceManagerConnectionStatus = DeviceManagerConnectionStatus().apply {
        setupModel(cursor, this)
        beginTimestamp = cursor.getDateTimeOrNull("beginTimestamp")
        endTimestamp = cursor.getDateTimeOrNull("endTimestamp")
        connectionStatus = EnumUtils.getEnum(ConnectionStatus::class.java, cursor.getStringOrNull("connectionStatus"), null)
        userServerId = cursor.getLongOrNull("userServerId") ?: 0
        assetId = cursor.getLongOrNull("assetId")
    }

    override fun modelToValues(model: DeviceManagerConnectionStatus): ContentValues = setupValues(model).apply {
        putNull("beginTimestamp", model.beginTimestamp)
        // A model without an end must be written with a NULL endTimestamp, or its row would not
        // match the endTimestamp IS NULL selections above.
        putNull("endTimestamp", model.endTimestamp)
        putNull("connectionStatus", model.connectionStatus)
        put("userServerId", model.userServerId)
        putNull("assetId", model.assetId)
    }
}

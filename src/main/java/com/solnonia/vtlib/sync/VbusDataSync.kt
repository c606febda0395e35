/*
 * Syncs VbusData records for ServerObjectType.VBUS_DATA through AbstractDbSync, keeping only local
 * data and dropping whatever the server returns. Before an existing local record goes to the base
 * update, its rest state is cleared and it is rebuilt against the device's required vars. A record
 * the builder rejects is skipped. Full syncs keep data from one hour before the start of the
 * current day.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.api.VbusDataApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

class VbusDataSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    vbusDataApiRequest: VbusDataApiRequest,
    vbusDataDbHelper: VbusDataDbHelper,
    private val vtDevicePrefs: VtDevicePreferences,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<VbusData>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.VBUS_DATA,
    vbusDataApiRequest,
    vbusDataDbHelper,
    requestMetricDao,
) {

    /**
     * Returns an empty set without reading the request or touching the builder, so no server
     * VbusData reaches the local database through this path.
     */
    override suspend fun applyChangesFromServer(
        account: Account,
        request: SyncRequestType,
        changesBuilder: ModelChanges.Builder<VbusData>
    ): Set<Long> {
        // Do not save any vbus data from server
        return emptySet()
    }

    /**
     * Sets restState to NONE on the passed-in local object itself, then builds a copy with
     * vtDevicePrefs.vbusRequiredVars. The base update receives that copy, not local. When build
     * returns null, nothing reaches the base and the update is skipped silently.
     */
    override suspend fun updateExisting(
        account: Account,
        server: VbusData,
        local: VbusData,
        changesBuilder: ModelChanges.Builder<VbusData>
    ) {
        // Clear the rest state before syncing
        local.restState = RestState.NONE

        // Only sync when the builder produces a model with the required vars
        local.copyAsBuilder().build(vtDevicePrefs.vbusRequiredVars)?.let { savable ->
            super.updateExisting(account, server, savable, changesBuilder)
        }
    }

    /**
     * When the current time is 10:30, the start of the day is 00:00 and the result is 23:00 on the
     * previous day.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime {
        val timeToRetain = 1.hours
        // retain vbus data from one hour before the start of today
        return DateTime.now().withTimeAtStartOfDay().minus(timeToRetain)
    }
}

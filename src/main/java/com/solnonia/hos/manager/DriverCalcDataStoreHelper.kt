package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

/**
 * Keeps the session driver's rules-engine results (one DriverCalc per driver history record, by its
 * local id) in the local store and has them synced.
 */
class DriverCalcDataStoreHelper(
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val syncHelper: SyncHelper,
    private val userSession: IUserSession
) {

    /** Gives each record of [hosList] the calc stored for it; records with none keep theirs. */
    fun getDriverCalcsFromDataStore(hosList: List<IDriverHistory>) {
        // Only the session user's calcs are used. If two are stored for one history id,
        // associateBy keeps the later one.
        val stored = driverCalcDbHelper.getAll()
            .filter { it.userServerId == userSession.userServerId }
            .associateBy { it.driverHistoryId }
        hosList.forEach { history ->
            stored[history.id]?.let { history.driverCalc = it }
        }
    }

    /**
     * Stores the calcs of the records that start or end at or after [firstChangeTs] (replacing the
     * stored calc of the same record), then syncs them.
     */
    suspend fun sendDriverCalcsToDataStore(hosList: List<IDriverHistory>, firstChangeTs: DateTime) {
        // Maps history id to stored row id, so a record's calc replaces its existing row instead
        // of adding another.
        val storedIds = driverCalcDbHelper.getAll()
            .filter { it.userServerId == userSession.userServerId }
            .associate { it.driverHistoryId to it.id }
        // A record is dropped only when both its start and end are before firstChangeTs. With a
        // change at 10:00, 08:00–09:30 is skipped, while 09:00–10:30 and 10:00–11:00 are kept.
        val changed = hosList.filterNot { it.eventTime < firstChangeTs && it.endTimestamp < firstChangeTs }
        changed.forEach { history ->
            val calc = history.driverCalc
            // The read side keys on driverHistoryId, so the calc must carry its record's id before
            // saving.
            calc.driverHistoryId = history.id
            // Any id the calc already had is overwritten: it becomes the stored row's id, or 0
            // when none is stored.
            calc.id = storedIds[history.id] ?: 0L
            driverCalcDbHelper.updateOrInsert(calc)
        }
        // One sync covers all writes and runs only when something was written.
        if (changed.isNotEmpty()) {
            syncHelper.syncDriverCalc(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }
}

/*
 * Decides whether the signed-in driver has log edits waiting and gathers them. hasPendingRequests
 * returns false early when driver logs are hidden, HOS is off, only DVIR is enabled or the user is
 * not a driver; otherwise it asks getPendingEditsUpdateList for both kinds and checks the list is
 * non-empty. The list joins driving records from the unidentified driver for the selected vehicle
 * with the driver's change requests; PendingEditType picks which sources are read.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil

object PendingEditsUtil {
    fun hasPendingRequests(
        appState: ApplicationState,
        devicePrefs: VtDevicePreferences,
        driverHistoryDbHelper: DriverHistoryDbHelper,
        enabledVtFeatures: Set<VtFeature>,
        userSession: IUserSession
    ): Boolean {
        return if (!userSession.userPrefs.showDriverLogs || !enabledVtFeatures.isHosEnabled(devicePrefs)
                || enabledVtFeatures.isDvirOnly() || !userSession.isDriver
        ) {
            false
        } else {
            // BOTH is used so that either source alone makes this true.
            val editsList = getPendingEditsUpdateList(appState, driverHistoryDbHelper, userSession, PendingEditType.BOTH)
            !editsList.isEmpty()
        }
    }

    fun getPendingEditsUpdateList(
        appState: ApplicationState,
        driverHistoryDbHelper: DriverHistoryDbHelper,
        userSession: IUserSession,
        editType: PendingEditType
    ): List<IDriverHistory> {
        // The window starts at the start of today's daily minus logDays-1 days, so it spans
        // logDays days including today. With logDays 8 it starts seven days before today. Only
        // unidentified records are limited to this window.
        val editsList = ArrayList<IDriverHistory>()
        val selectedVehicleId = appState.selectedVehicleId
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        val logDays = DriverDailyUtil.calcLogDays(daily, userSession.userPrefs.country)
        val starTime = daily.toStartOfDay().minusDays(logDays - 1)

        // Add unidentified driver history edits
        val uvaEdits =
                if (selectedVehicleId == null || editType === PendingEditType.PERSONNEL)
                    emptyList()
                else {
                    // Uses -1L when there is no unidentified-driver session or it has no prefs.
                    val udSerId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L

                    // Deleted records are excluded, and only records whose event type is driving
                    // are kept.
                    driverHistoryDbHelper.getUnidentifiedDriverRecords(
                        selectedVehicleId, udSerId, userSession.userServerId, starTime, excludeDeleted = true
                    )
                        .filter { it.eventType.isDriving }
                }

        editsList.addAll(uvaEdits)

        // Add driver history edits
        val dhEdits = if (editType !== PendingEditType.UVA)
            // Change requests are read for PERSONNEL and BOTH, with no time window.
            driverHistoryDbHelper.getChangeRequests(userSession.userServerId)
        else
            emptyList<IDriverHistory>()

        editsList.addAll(dhEdits)

        // Unidentified records come first, then change requests; duplicates are not removed.
        return editsList
    }

    /**
     * UVA reads only unidentified records, PERSONNEL reads only change requests, and BOTH reads
     * both.
     */
    enum class PendingEditType {
        UVA, PERSONNEL, BOTH
    }

    /**
     * Both properties are private, so only the generated equals, hashCode, toString and component
     * functions expose them.
     */
    data class PendingRequestsModel(private val accountName: String, private val pendingRequestCount: Int)
}

package com.solnonia.vtlib.events

import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevPowerOnEventByDateTime
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getHistoryByUuid
import com.solnonia.hos.util.getLastPuYmEvent
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hos.util.getPreviousMissDiag
import com.solnonia.hos.util.isEldEventType
import com.solnonia.hosrules.extensions.isCanCycle1
import com.solnonia.hosrules.extensions.isCanCycle2
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isMexZone
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isUSAZone
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.retainPrefix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EldEventActions(
        private val appContext: Context,
        private val applicationScope: CoroutineScope,
        private val appState: ApplicationState,
        private val crashlytics: FirebaseCrashlytics,
        private val devicePrefs: VtDevicePreferences,
        private val driverDailyUtil: DriverDailyUtil,
        private val driverHistoryDbHelper: DriverHistoryDbHelper,
        private val driverStatusSender: DriverStatusSender,
        private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
        private val eventFactory: EventFactory,
        private val syncHelper: SyncHelper,
        private val unidentifiedDriverEvents: UnidentifiedDriverEvents,
        vbusEvents: VbusEvents
) {

    private val vbusConnectionChangedEvents = vbusEvents.vbusConnectionChangedEvents
    private val vbusChangedEvents = vbusEvents.vbusChangedEvents
    private val eventSequenceIdentiferLock = Any()

    fun addHistory(
            userSession: IUserSession,
            history: IDriverHistory
    ): IDriverHistory {

        // Calculate event data check
        val aoobEvent = userSession.hosAlgUpdateManager.rHosAlg.hosList.getPrevPowerOnEventByDateTime(history.eventTime)
        // modifiedAt is set before the data check for the same reason; any field changed after
        // calcEventDataCheck is not covered by the stored check.
        history.modifiedAt = DateTime.now()
        // The sequence identifier is assigned before the data check is calculated because the
        // check is computed from the history as it stands, so it must already carry its final
        // identifier.
        setEventSequenceIdentifier(history)
        history.dataCheck = DataCheck().calcEventDataCheck(history, aoobEvent,
                userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance, userSession.userPrefs.country)
        history.restState = RestState.DIRTY

        val uri = driverHistoryDbHelper.insert(history)
        // A provider that returns no URI or no numeric last segment aborts the add with an
        // exception; a non-positive id skips the recalculation and sync but still returns the
        // history.
        val recId = uri?.lastPathSegment?.toLong() ?: throw RuntimeException("${TAG} null")

        if (recId > 0) {
            val changesSet = ModelChanges.Builder<IDriverHistory>().apply {
                create(history)
            }.build()

            userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(changesSet)

            // Start-of-day odometer records are stored and recalculated but do not trigger an
            // immediate incremental sync.
            if (history.eventType != StartOfDayOdo) {
                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }

            // The unidentified driver session, when present, is recalculated with the same change
            // set so both views of shared records stay consistent.
            appState.unidentifiedDriverSession?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(changesSet)
        }

        return history
    }

    /**
     * Edits are stored as a new version: the original row is closed with validEndTime and
     * InactiveChanged, and the edited copy is inserted as a fresh record with no id or server id.
     */
    fun updateHistory(
            userSession: IUserSession,
            history: IDriverHistory
    ) {
        val actionBatch = arrayListOf<ContentProviderOperationWithModel>()
        val updateDateTime = DateTime.now()
        // The original is read from the database by id, not from the cache; when it is missing the
        // method throws before any write is made.
        val origHistory = driverHistoryDbHelper.get(history.id)

        // Add the records to update and insert them
        if (origHistory != null) {

            origHistory.apply {
                validEndTime = updateDateTime
                recordStatus = RecordStatus.InactiveChanged
                restState = RestState.DIRTY
                isDriverEdit = true
                modifiedAt = updateDateTime
            }
            driverHistoryDbHelper.addUpdateOperations(actionBatch, origHistory)
        }

        if (origHistory != null) {

            history.apply {
                // Clearing id and serverId and setting lastChangedDate to the epoch makes the
                // insert create a new row that the server sees as a new record rather than an
                // update.
                id = 0L
                lastChangedDate = DateTime(0)
                restState = RestState.DIRTY
                serverId = 0L
                validBeginTime = updateDateTime
                validEndTime = null
                isDriverEdit = true
                modifiedAt = updateDateTime
            }

            // Calculate event data check
            val aoobEvent = userSession.hosAlgUpdateManager.rHosAlg.hosList.getPrevPowerOnEventByDateTime(history.eventTime)
            setEventSequenceIdentifier(history)
            history.dataCheck = DataCheck().calcEventDataCheck(history, aoobEvent,
                    userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance, userSession.userPrefs.country)

            // Then add the records to update and insert them
            driverHistoryDbHelper.addInsertOperations(actionBatch, history)

            // A failed batch is logged and reported but not rethrown, so callers cannot tell
            // whether the edit was stored; the cache and sync steps only run on success.
            try {

                val results = appContext.contentResolver.applyBatch(
                        VtContract.CONTENT_AUTHORITY, actionBatch.toOperationArrayList()
                )
                // The batch holds the update of the original first and the insert of the new
                // record second, so results[1] carries the inserted row's URI; reordering the
                // addUpdateOperations and addInsertOperations calls breaks this lookup.
                val recId = results[1].uri?.lastPathSegment?.toLong() ?: throw RuntimeException("${TAG} null")
                history.id = recId

                val cacheChangesBuilder = ModelChanges.Builder<IDriverHistory>()

                // results[0] is the update of the original row, yet a positive count adds the new
                // record as a create, and the insert URI adds the original as an update; each
                // cache change is gated on the other operation's result.
                if ((results[0].count ?: -1) > 0) {
                    cacheChangesBuilder.create(history)
                }

                if (results[1].uri != null) {
                    cacheChangesBuilder.update(origHistory)
                }

                val cacheChanges = cacheChangesBuilder.build()
                userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(cacheChanges)
                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
                // Malfunction rows are deleted using the new record's id, after it has been set
                // from the insert result.
                resetEldMalfunctionIfNecessary(history.id, history.vehicleAssetId)
                appState.unidentifiedDriverSession?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(cacheChanges)

            } catch (e: RemoteException) {
                Log.e(TAG, "DriverHistoryUpdate failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG:  DriverHistoryUpdate failed", e))
            } catch (e: OperationApplicationException) {
                Log.e(TAG, "DriverHistoryUpdate failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG:  DriverHistoryUpdate failed", e))
            }
        } else {
            // Reached only when the original record no longer exists in the database.
            throw ObjectNotFoundException("$TAG origHistory")
        }
    }

    fun updateHistoryAnnotation(
            userSession: IUserSession,
            historyToEdit: IDriverHistory,
            newNote: String,
            newNote2: List<String>,
            newEditReason: String,
            newDriveDistance: Double = 0.0
    ) {
        val updatedHistory = DriverHistory.Builder(historyToEdit).apply {
            modifiedAt(DateTime.now())
            driveDistance(newDriveDistance)
            note(newNote)
            note2(newNote2)
            editReason(newEditReason)
            restState(RestState.DIRTY)

            // For automatically created driving or on-duty records only the part of the note
            // starting with the automatic transition prefix is kept, so the driver cannot replace
            // that text.
            if(historyToEdit.recordOrigin == RecordOrigin.Auto && hashSetOf<DutyStatus>(Driving, OnDuty).contains(historyToEdit.eventType)) {
                note = note.retainPrefix("Automatic Transition")
            }

        }.build()

        if (driverHistoryDbHelper.update(updatedHistory) > 0) {

            val cacheChanges = ModelChanges.Builder<IDriverHistory>().apply {
                update(updatedHistory)
            }.build()

            userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(cacheChanges)
        }

        // The sync is requested even when the database update changed no rows.
        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    fun updateAutoDrivingEndTimestamp(userSession: IUserSession, autoDrivingEndTimestamp: DateTime) {

        val currentDutyStatusEvent = userSession.hosAlgUpdateManager.rHosAlg.currentDutyStatusEvent

        // The end timestamp is set only once: on an automatic driving event that started before
        // the given time and has no end timestamp yet.
        if (isDriving(currentDutyStatusEvent.eventType)
                && currentDutyStatusEvent.recordOrigin == RecordOrigin.Auto
                && currentDutyStatusEvent.eventTime < autoDrivingEndTimestamp
                && currentDutyStatusEvent.autoEventEndTimestamp == null
        ) {

            currentDutyStatusEvent.apply {
                this.autoEventEndTimestamp = autoDrivingEndTimestamp
                restState = RestState.DIRTY
            }

            // The in-memory event is changed before the database write, so if the update affects
            // no rows the cache object still holds the new values without a recalculation.
            if (driverHistoryDbHelper.update(currentDutyStatusEvent) > 0) {

                val cacheChanges = ModelChanges.Builder<IDriverHistory>().apply {
                    update(currentDutyStatusEvent)
                }.build()

                userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(cacheChanges)
                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    fun resetAutoDrivingEndTimestamp(userSession: IUserSession) {

        val currentDutyStatusEvent = userSession.hosAlgUpdateManager.rHosAlg.currentDutyStatusEvent

        // Only clears the end timestamp of an automatic driving event that has one; other events
        // are left untouched.
        if (isDriving(currentDutyStatusEvent.eventType)
                && currentDutyStatusEvent.recordOrigin == RecordOrigin.Auto
                && currentDutyStatusEvent.autoEventEndTimestamp != null
        ) {

            currentDutyStatusEvent.apply {
                autoEventEndTimestamp = null
                restState = RestState.DIRTY
            }

            if (driverHistoryDbHelper.update(currentDutyStatusEvent) > 0) {
                updateHistoryCacheAndRequestSync(userSession, currentDutyStatusEvent)
            }
        }
    }

    fun deActivateHistory(
            userSession: IUserSession,
            history: IDriverHistory
    ) {
        val updateDateTime = DateTime.now()

        // The in-memory record is changed even if the database update then affects no rows.
        history.apply {
            isDriverEdit = true
            validEndTime = updateDateTime
            recordStatus = RecordStatus.InactiveChanged
            restState = RestState.DIRTY
        }

        if (driverHistoryDbHelper.update(history) == 0) {
            return
        }

        updateHistoryCacheAndRequestSync(userSession, history)
    }

    fun reActivateHistory(
            userSession: IUserSession,
            history: IDriverHistory
    ) {

        history.apply {
            isDriverEdit = true
            // Reactivation clears validEndTime, the reverse of deactivation, while setting the
            // status back to Active.
            validEndTime = null
            recordStatus = RecordStatus.Active
            restState = RestState.DIRTY
        }

        if (driverHistoryDbHelper.update(history) == 0) {
            return
        }

        updateHistoryCacheAndRequestSync(userSession, history)
    }

    fun deleteHistory(
            userSession: IUserSession,
            historyId: Long
    ) {
        // Unknown ids are ignored; the lookup uses the cached HOS list, not the database.
        val hos = userSession.hosAlgUpdateManager.rHosAlg.getHistoryById(historyId) ?: return
        val deletedAt = DateTime.now()
        // Deletion is a soft delete: the row stays, marked with deletedAt and a closed validity,
        // and is synced as an update.
        hos.apply {
            this.deletedAt = deletedAt
            isDriverEdit = true
            validEndTime = deletedAt
            restState = RestState.DIRTY
        }

        if (driverHistoryDbHelper.update(hos) > 0) {
            updateHistoryCacheAndRequestSync(userSession, hos)
            resetEldMalfunctionIfNecessary(hos.id, hos.vehicleAssetId)
        }
    }

    fun deleteAllHistoryEventsByDaily(
            userSession: IUserSession,
            daily: IDriverDaily
    ) {
        val dates = Interval(daily.toStartOfDay(), daily.toEndOfDay())
        // Only events whose event time lies within the daily's start and end of day are deleted,
        // each through deleteHistory with its own update, recalculation and sync.
        val histories = userSession.hosAlgUpdateManager.rHosAlg.hosList.filter { dates.contains(it.eventTime) }

        for (history in histories) {
            deleteHistory(userSession, history.id)
        }
    }

    /**
     * Order matters: clearing events are queued before the zone and cycle changes, the cycle is
     * read before and after those changes to detect a change, and only then is the request
     * accepted.
     */
    fun acceptHistory(
            userSession: IUserSession,
            requestedHistory: IDriverHistory
    ) {

        val currentDutyStatusEvent = userSession.rHosAlg.currentDutyStatusEvent

        // clear personal conveyance if needed
        if (currentDutyStatusEvent.isPersonalConveyance) addClearPcYmEvent(userSession, requestedHistory, PersonalConveyance)

        // clear yard moves if needed
        if (currentDutyStatusEvent.isYardMoves) addClearPcYmEvent(userSession, requestedHistory, YardMoves)

        // record the state of the cycle before change
        val oldCycle = userSession.userPrefs.cycle

        // apply operating zone changes
        if (requestedHistory.eventType.isOperatingZoneType) applyOperatingZoneChange(userSession, requestedHistory)

        // apply canadian cycle changes
        if (requestedHistory.eventType.isCanCycleType) applyCanCycleChange(userSession, requestedHistory)

        // see if cycle changed, and if so post a change remark
        val newCycle = userSession.userPrefs.cycle

        // The vbus data is captured before launching so the remark uses the values current at
        // acceptance, not when the coroutine runs.
        if (oldCycle != newCycle) {
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createCycleChangedRemarkEvent(userSession, vbusData, DateTime.now(), oldCycle, newCycle)
            }
        }

        val unidentifiedUserId = appState.unidentifiedDriverSession?.userPrefs?.userServerId
        val driverUserId = requestedHistory.userServerId

        // Requests whose user id matches the unidentified driver account are treated as
        // unidentified driving being claimed; all others go through the normal request path.
        if (unidentifiedUserId == null || unidentifiedUserId != driverUserId) {
            acceptHistoryFromRequest(userSession, requestedHistory)
        } else {
            acceptHistoryFromUnidentified(userSession, requestedHistory)
        }

        if (requestedHistory.eventType.isDutyStatusType) {
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }
    }

    private fun addClearPcYmEvent(
            userSession: IUserSession,
            requestedHistory: IDriverHistory,
            acceptEventType: REventType
    ) {

        val eventType = requestedHistory.eventType
        val userPrefs = userSession.userPrefs
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus

        // If we are canadian, not in debug mode, the selected vehicle is in ELD mode and we aren't connected
        // to an ELD, don't make the event as these should be driver managed
        if (!devicePrefs.isDebugModeInternal && userPrefs.country.isCanada
                && appState.selectedVehicle?.regulationMode == RegulationMode.ELD
                && !connectionStatus.isConnected) {
            return
        }

        // If we are accepting an event of the given type:
        val lastPuYmEvent = userSession.rHosAlg.getLastPuYmEvent(acceptEventType)

        // A clear event is made only when a prior event of that type exists, the request is of a
        // different type, and the request is later than that event.
        if (lastPuYmEvent !== null && eventType != acceptEventType && requestedHistory.eventTime > lastPuYmEvent.eventTime) {
            val vbusData = vbusChangedEvents.value.vbusData

            // Add the clear event one millisecond before the requested pc/ym event
            val clearEventTime = requestedHistory.eventTime.minusMillis(1)

            if (acceptEventType == PersonalConveyance) {
                applicationScope.launch {
                    eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, clearEventTime, requestedHistory.note)
                }
            } else if (acceptEventType == YardMoves) {
                applicationScope.launch {
                    eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, clearEventTime, requestedHistory.note)
                }
            }
        }
    }

    private fun applyOperatingZoneChange(
            userSession: IUserSession,
            requestedHistory: IDriverHistory
    ) {
        val userPrefs = userSession.userPrefs
        val oldOp = userPrefs.operatingZone
        // Event types that match no zone leave the operating zone unchanged.
        val newOp: ROperatingZone = when {
            requestedHistory.eventType.isCanNorthZone -> CanNorthZone
            requestedHistory.eventType.isCanSouthZone -> CanSouthZone
            requestedHistory.eventType.isUSAZone -> USAZone
            requestedHistory.eventType.isMexZone -> MexZone
            else -> oldOp
        }

        userPrefs.operatingZone = newOp

        // If we are switching to a CAN zone, update the duty cycle as well
        var oldCycle = userPrefs.cycle

        // The cycle kind is kept while switching to the matching Canadian zone version; for
        // example a cycle 2 driver moving to the north zone gets the 120 hour 14 day north cycle.
        // Cycles that are neither kind, or zones that are not Canadian, keep the current cycle.
        if (oldCycle.isCycle1 && newOp.isCanNorth) {
            oldCycle = RCycle.Can80hr7daysNorth
        } else if (oldCycle.isCycle1 && newOp.isCanSouth) {
            oldCycle = RCycle.Can70hr7daysSouth
        } else if (oldCycle.isCycle2() && newOp.isCanNorth) {
            oldCycle = RCycle.Can120hr14daysNorth
        } else if (oldCycle.isCycle2() && newOp.isCanSouth) {
            oldCycle = RCycle.Can120hr14daysSouth
        }

        userPrefs.cycle = oldCycle

        // Update driver daily if necessary
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    private fun applyCanCycleChange(
            userSession: IUserSession,
            requestedHistory: IDriverHistory
    ) {
        val userPrefs = userSession.userPrefs
        var oldCan = userPrefs.cycleCan

        // Only the cycle length is switched; the north or south zone of the current Canadian cycle
        // is preserved. Any other combination leaves cycleCan unchanged.
        if (oldCan === RCycle.Can80hr7daysNorth && requestedHistory.eventType.isCanCycle2) {
            oldCan = RCycle.Can120hr14daysNorth
        } else if (oldCan === RCycle.Can70hr7daysSouth && requestedHistory.eventType.isCanCycle2) {
            oldCan = RCycle.Can120hr14daysSouth
        } else if (oldCan === RCycle.Can120hr14daysNorth && requestedHistory.eventType.isCanCycle1) {
            oldCan = RCycle.Can80hr7daysNorth
        } else if (oldCan === RCycle.Can120hr14daysSouth && requestedHistory.eventType.isCanCycle1) {
            oldCan = RCycle.Can70hr7daysSouth
        }

        userPrefs.cycleCan = oldCan

        // Update driver daily if necessary
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    fun rejectHistory(
            userSession: IUserSession,
            requestedHistory: IDriverHistory
    ) {
        val unidentifiedDriverSession = appState.unidentifiedDriverSession
        val hos = unidentifiedDriverSession?.rHosAlg

        val allVersions = hos?.getHistoryByUuid(requestedHistory.uuid)

        // The unidentified path is used only when an unidentified session exists and holds at
        // least one version of the record with the same uuid.
        if (unidentifiedDriverSession !== null && allVersions !== null && allVersions.isNotEmpty()) {
            rejectHistoryFromUnidentified(userSession, unidentifiedDriverSession, requestedHistory)
        } else {
            rejectHistoryFromRequest(userSession, requestedHistory)
        }
    }

    /**
     * A method to handle Clearing a previous Missing Location Diagnostic Event.
     *
     * First, we check if the user had made an edit to the location of the Driver Event they are currently
     * editing; if they have, we do nothing.
     *
     * If the user had made no edit to the location we see what the previous last diag event was,
     * and clear it out if it needs to be cleared.
     *
     * @param userSession    The UserSession object
     * @param location       The event location that the user has entered
     * @param historyToEdit  The *Original* history that the driver is saving
     */
    fun handleClearMissingLocDiagnostic(
            userSession: IUserSession,
            location: String,
            historyToEdit: IDriverHistory
    ) {
        //Grab the latest hos alg
        val harsh = userSession.hosAlgUpdateManager.rHosAlg

        //Trim location
        val updatedLocation = location.trim { it <= ' ' }

        //Check if the user has entered a new location of the event they are editing
        val userChangedLocation = historyToEdit.location != updatedLocation

        //If the user has not changed the location then check to see if we had a prior diag that hasnt been undone
        if (!userChangedLocation) {

            //Find the latest Event that has a location, and has an event time earlier than the Driver Event they are editing.
            //This prevents inserting or first time form submissions from clearing a prior Missing Location Diagnostic Event.
            val lastDrivingEventWithALocation = harsh.hosList.findLast { it.location.isNotBlank() && it.eventTime < historyToEdit.eventTime }

            //Set the last Event Time to 0 if the lastDrivingEventWithALocation is empty, this might happen if UVA records were sent.
            //This means any Missing Location Diagnostic(s) in the Db get cleared if we dont have a location to match them up with.
            val lastEventTime = lastDrivingEventWithALocation?.eventTime ?: DateTime(0L)

            val missingLocHistories = harsh.getMissingLocationHistories()

            //Filter out all records before the last event that has a location
            val missingLocHistoriesToClear = missingLocHistories.filter { lastEventTime < it.eventTime }

            //Get the latest diagnostics
            val missLocDiagsToBeCleared = getPreviousMissDiag(missingLocHistoriesToClear, eldMalfunctionDbHelper)

            //Clear out the malfunctions we detected
            missLocDiagsToBeCleared.forEach { malfunction ->
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    eventFactory.createClearMalfunctionEvent(userSession, vbusData, malfunction)
                }
            }
        }
    }

    private fun rejectHistoryFromRequest(
            userSession: IUserSession,
            history: IDriverHistory
    ) {

        // We put the reasoning into the note, so lets save that in the rejectedReason
        history.rejectionReason = history.note

        // For a driving record shared with a co-driver, reactivate the co-driver's copy of the record
        // and save it for the current user
        if (isDriving(history.eventType) && history.coDriverUserIds.isNotEmpty()) {
            // Only the first co-driver's copy is reactivated, and it is saved through
            // updateHistory, so it becomes a new version under the current user.
            val coDriverUserId = history.coDriverUserIds[0]
            val coDriverHistory: IDriverHistory? = driverHistoryDbHelper.getByUuid(coDriverUserId, history.uuid)

            if (coDriverHistory != null) {
                coDriverHistory.recordStatus = RecordStatus.Active
                updateHistory(userSession, coDriverHistory)
            }
        }

        // We have decided that we did not accept the change request, so mark it as rejected
        history.recordStatus = RecordStatus.InactiveChangeRejected
        history.validEndTime = DateTime.now()
        history.restState = RestState.DIRTY
        history.modifiedAt = DateTime.now()

        val eventId = history.eventSequenceIdentifier

        // Records without a positive sequence identifier receive one before being saved; existing
        // identifiers are kept.
        if (eventId == null || eventId < 1) {
            setEventSequenceIdentifier(history)
        }

        // Update & Sync the history record
        if (driverHistoryDbHelper.update(history) > 0) {
            val cacheChanges = updateHistoryCacheAndRequestSync(userSession, history)

            // We need to do the same change to the Unidentified
            appState.unidentifiedDriverSession?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(cacheChanges)
        }
    }

    private fun rejectHistoryFromUnidentified(
            userSession: IUserSession,
            unidentifiedUserSession: IUserSession,
            localHistory: IDriverHistory
    ) {
        val actionBatch = arrayListOf<ContentProviderOperationWithModel>()
        val modDateTime = DateTime.now()

        // When we reject an unidentified driver edit, we must create a *NEW* catch all auto driver record for this user during this
        // block of time. The problem is that the unidentified driver, thinks that users have accepted this change, so we can't
        // simply change it to "Rejected" change.

        if (localHistory.recordStatus === RecordStatus.InactiveChangeRequested) {
            // The users last catch all driver driver record was changed by the Unidentified Driver, so change the users
            // last driver record in an unrejected state to inactive
            val latestHistory = driverHistoryDbHelper.get(localHistory.id)

            if (latestHistory != null) {

                latestHistory.apply {
                    modifiedAt = modDateTime
                    note = localHistory.note
                    recordStatus = RecordStatus.InactiveChangeRejected
                    restState = RestState.DIRTY
                    validEndTime = modDateTime
                }

                driverHistoryDbHelper.addUpdateOperations(actionBatch, latestHistory)
            } else {
                throw ObjectNotFoundException("EldEventActions")
            }

            // Revert the current history back to last compatible state, remove any co-drivers who have not accepted
            localHistory.apply {
                // Reset id, server id and change date so the insert makes a new row, owned by the
                // unidentified account but stamped with the current username.
                id = 0
                lastChangedDate = DateTime(0)
                modifiedAt = modDateTime
                note = ""
                recordOrigin = RecordOrigin.Auto
                recordStatus = RecordStatus.Active
                restState = RestState.DIRTY
                serverId = 0
                userServerId = unidentifiedUserSession.userPrefs.userServerId
                username = userSession.username
                validBeginTime = modDateTime
                validEndTime = null
            }

            // Then add the records to update and insert them
            driverHistoryDbHelper.addInsertOperations(actionBatch, localHistory)

            try {
                val results = appContext.contentResolver.applyBatch(
                        VtContract.CONTENT_AUTHORITY, actionBatch.toOperationArrayList()
                )

                // results[1] is the insert, because the rejection update was added to the batch
                // first.
                val recId = results[1].uri?.lastPathSegment?.toLong() ?: throw RuntimeException("${TAG} null")
                localHistory.id = recId

                val cacheChangesBuilder = ModelChanges.Builder<IDriverHistory>()

                if (results[1].uri != null) {
                    // The rejected version is removed from the cache by its local id rather than
                    // updated.
                    cacheChangesBuilder.deleteByLocalId(latestHistory.id)
                }

                val cacheChanges = cacheChangesBuilder.build()
                userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(cacheChanges)
                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
                unidentifiedUserSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(cacheChanges)
                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, unidentifiedUserSession)
            } catch (e: RemoteException) {
                Log.e(TAG, "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG:  rejectHistoryFromUnidentified failed", e))
            } catch (e: OperationApplicationException) {
                Log.e(TAG, "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG:  rejectHistoryFromUnidentified failed", e))
            }
        } else {
            // The users last driver record was NOT changed by the Unidentified Driver so simply
            // reject it.
            try {
                // Records that were not change requests are left in place; the current user is
                // only added to the list of users who rejected them, and only the unidentified
                // session is recalculated.
                localHistory.apply {
                    username = userSession.username
                    modifiedAt = modDateTime
                    rejectedByUserServerIds.add(userSession.userPrefs.userServerId)
                    restState = RestState.DIRTY
                }

                if (driverHistoryDbHelper.update(localHistory) > 0) {

                    val driverHistoryCacheChanges = ModelChanges.Builder<IDriverHistory>().apply {
                        update(localHistory)
                    }.build()

                    unidentifiedUserSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(driverHistoryCacheChanges)
                    syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, unidentifiedUserSession)
                }
            } catch (e: RemoteException) {
                Log.e(TAG, "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG:  rejectHistoryFromUnidentified failed", e))
            } catch (e: OperationApplicationException) {
                Log.e(TAG, "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG:  rejectHistoryFromUnidentified failed", e))
            }
        }

        // The rejection is published even when the batch or update failed and was only logged.
        unidentifiedDriverEvents.publishRejectUvaEvent(localHistory)
    }

    /**
     * Removes all eld malfunctions and diagnostic events based on driverHistoryId and vehicleAssetId
     */
    private fun resetEldMalfunctionIfNecessary(
            driverHistoryId: Long,
            vehicleAssetId: Long?
    ) {

        // Nothing to reset without a vehicle id
        if (vehicleAssetId == null) return

        val contentProviderWhereClause = arrayOf("driverHistoryUUID==?", "vehicleAssetId==?")
        val selectionArgs = arrayOf(driverHistoryId.toString(), vehicleAssetId.toString())
        // The where clause compares the driverHistoryUUID column with the numeric history id
        // passed in.
        appContext.contentResolver.delete(VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, contentProviderWhereClause.joinToString(" and "), selectionArgs)
    }

    private fun acceptHistoryFromRequest(
            userSession: IUserSession,
            requestedHistory: IDriverHistory
    ) {

        // To accept this change, we have to first mark the old change as inactive
        val cacheChangesBuilder = ModelChanges.Builder<IDriverHistory>()
        val hos = userSession.rHosAlg
        // The currently active parent, if any, is closed first so only one active version of the
        // event remains.
        val origHistory = hos.getActiveParentHistory(requestedHistory)

        if (origHistory != null) {

            origHistory.apply {
                recordStatus = RecordStatus.InactiveChanged
                validEndTime = DateTime.now()
                restState = RestState.DIRTY
            }

            if (driverHistoryDbHelper.update(origHistory) > 0) {
                cacheChangesBuilder.update(origHistory)
            }
        }

        // Then we need to update the new History to remove the Proposed status
        requestedHistory.apply {
            recordStatus = RecordStatus.Active
            validBeginTime = DateTime.now()
            modifiedAt = DateTime.now()
            restState = RestState.DIRTY
        }

        val eventId = requestedHistory.eventSequenceIdentifier

        if (eventId == null || eventId < 1) {
            setEventSequenceIdentifier(requestedHistory)
        }

        // Then update the History Record and Sync it
        if (driverHistoryDbHelper.update(requestedHistory) > 0) {
            cacheChangesBuilder.update(requestedHistory)
        }

        // We then have to do special processing for driving, such as inserting an ASSUME event
        if (isDriving(requestedHistory.eventType)) {

            // The user authorized assuming the role of driver during the time this driving has
            // occurred. Insert a AssumeRoleAsActiveDriver even to reflect this action.
            applicationScope.launch {
                // The assume-role event uses initial vbus data instead of current values, since it
                // marks a time in the past.
                eventFactory.createAssumeRoleAsActiveDriverEvent(userSession, VbusData.INITAL_VBUS_DATA, requestedHistory.eventTime)
            }

            // Now we need to preserve any auto policy changes that occurred during this time
            val currentDutyStatusEvent = hos.currentDutyStatusEvent
            // When the current duty status began before the accepted driving, a copy of it is
            // reinserted after the driving so the status that was in effect is kept; background
            // accounts skip this.
            val preservePolicyChanges = currentDutyStatusEvent.eventTime < requestedHistory.eventTime

            if (preservePolicyChanges && !userSession.isBackgroundAccount) {

                val policyChange = currentDutyStatusEvent.copy()
                val updateDateTime = DateTime.now()

                policyChange.apply {
                    id = 0L
                    // The copy starts where the automatic driving ended, or now when no end
                    // timestamp was recorded.
                    eventTime = requestedHistory.autoEventEndTimestamp ?: DateTime.now()
                    lastChangedDate = DateTime(0)
                    recordOrigin = RecordOrigin.Driver
                    restState = RestState.DIRTY
                    serverId = 0
                    validBeginTime = updateDateTime
                    validEndTime = null
                    isDriverEdit = true
                    modifiedAt = updateDateTime
                }

                // Assign the next event sequence id
                setEventSequenceIdentifier(policyChange)

                driverHistoryDbHelper.insert(policyChange)

                // The insert is expected to set the id on the object; only a positive id adds the
                // copy to the cache changes.
                if (policyChange.id > 0L) {
                    cacheChangesBuilder.create(policyChange)
                }
            }
        }

        val cacheChanges = cacheChangesBuilder.build()
        userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(cacheChanges)
        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
        appState.unidentifiedDriverSession?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(cacheChanges)
    }

    private fun acceptHistoryFromUnidentified(
            userSession: IUserSession,
            requestedHistory: IDriverHistory
    ) {
        // The claimed record is moved to this driver's account before being saved as a new
        // version, so the original stays under the unidentified account as the closed version.
        requestedHistory.apply {
            recordOrigin = RecordOrigin.FromUnidentifiedDriver
            userServerId = userSession.userPrefs.userServerId
            username = userSession.username
        }

        // We will just save this the same as a normal update
        updateHistory(userSession, requestedHistory)
        val unidentifiedDriverSession = appState.unidentifiedDriverSession

        if (unidentifiedDriverSession != null) {
            syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, unidentifiedDriverSession)
        }

        unidentifiedDriverEvents.publishAcceptUvaEvent(requestedHistory)
    }

    private fun setEventSequenceIdentifier(history: IDriverHistory) {
        // Only ELD event types get a sequence identifier. The lock makes read and increment atomic
        // within this instance, so concurrent saves never receive the same number; the counter
        // lives in device preferences and so continues across sessions.
        if (history.eventType.isEldEventType) {
            synchronized(eventSequenceIdentiferLock) {
                val seqId = devicePrefs.eventSequenceIdentifier
                history.eventSequenceIdentifier = seqId
                devicePrefs.eventSequenceIdentifier = seqId + 1
            }
        }
    }

    /**
     * Returns the change set so callers can apply the same change to another session.
     */
    private fun updateHistoryCacheAndRequestSync(
            userSession: IUserSession,
            history: IDriverHistory
    ): ModelChanges<IDriverHistory> {

        val cacheChanges = ModelChanges.Builder<IDriverHistory>().apply {
            update(history)
        }.build()

        userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(cacheChanges)
        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
        return cacheChanges
    }
}

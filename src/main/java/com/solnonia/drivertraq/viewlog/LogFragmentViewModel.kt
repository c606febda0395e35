/*
 * Turns the driver's log-screen actions (deactivate, reactivate, delete, and save of an edited or
 * newly inserted span) into calls on EldEventActions and EventFactory, working against the status
 * list that rHosAlg holds. Neighbouring statuses are found by time in rHosAlg.hosList. A save
 * first rewrites or creates the event for the span. It then sweeps the statuses the span covers,
 * so that same-type neighbours merge and a status crossing the new end is trimmed, and it may add
 * agricultural-operation follow-ups. New events are launched on applicationScope, so they can
 * appear after the call has returned. The list shown on screen is republished to historyList each
 * time hosAlgUpdateManager's flow emits.
 */
package com.solnonia.drivertraq.viewlog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.getPrevDutyStatusType
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil

import kotlin.math.roundToLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * rHosAlg, hosAlgUpdateManager, userSession and applicationScope come from VtViewModel.
 * vbusChangedEvents is only read for its current value, at the moment an event is built.
 */
class LogFragmentViewModel(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverStatusSender: DriverStatusSender,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : VtViewModel(userSession, applicationScope) {

    /**
     * Written only from init and from the flow collector in viewModelScope, which runs on the main
     * thread, so assigning value directly is allowed; the UI observes historyList.
     */
    private val _historyList = MutableLiveData<List<IDriverHistory>>()
    val historyList: LiveData<List<IDriverHistory>> get() = _historyList

    init {
        // Seeds the list at construction, so observers have data before the first flow emission.
        _historyList.value = rHosAlg.hosList

        // Each emission re-reads rHosAlg.hosList rather than using the emitted value. Collection
        // stops when viewModelScope is cancelled as the ViewModel is cleared.
        hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach { _historyList.value = rHosAlg.hosList }
            .launchIn(viewModelScope)
    }

    /**
     * Deactivates the chosen entry, then also deactivates the run of following calculation entries
     * whose type matches the preceding status, so that the gap is closed by one status instead of
     * several.
     */
    fun deActivateBtnPushed(history: IDriverHistory?) {
        if (history == null) return

        // Taken before deactivating, so the type compared below is the one getPrevStatus finds for
        // the removed entry's start time.
        val prevHosIndex = rHosAlg.hosList.getPrevStatus(history.eventTime)
        val prevHosStatus = rHosAlg.hosList[prevHosIndex]
        deActivateHistory(history)
        var index = rHosAlg.hosList.indexOf(history)
        // Example: if that earlier status is Off Duty and the calculation entries after the
        // removed one are Off Duty then Driving, the Off Duty one is deactivated and the loop
        // stops at Driving.
        while (++index < rHosAlg.hosList.size) {
            val nextStatus = rHosAlg.hosList[index]
            // Non-calculation entries are stepped over without ending the run, so they neither
            // merge nor stop the scan.
            if (!nextStatus.isCalculationType) continue
            // Auto-recorded driving ends the run even when its type matches, so device-recorded
            // driving is never deactivated here.
            if (nextStatus.eventType == prevHosStatus.eventType &&
                !(nextStatus.eventType.isDriving && nextStatus.recordOrigin.isAuto)
            ) {
                deActivateHistory(nextStatus)
            } else {
                break
            }
        }
    }

    /**
     * Passes the result of history.copy() rather than the list's own entry. A null history is
     * ignored.
     */
    private fun deActivateHistory(history: IDriverHistory?) {
        if (history != null) {
            eldEventActions.deActivateHistory(userSession, history.copy())
        }
    }

    /**
     * Restores only the given entry; unlike deactivate and delete, following entries are left as
     * they are.
     */
    fun reActivateBtnPushed(history: IDriverHistory?) {
        if (history != null) {
            eldEventActions.reActivateHistory(userSession, history)
        }
    }

    /**
     * Same neighbour scan as deactivation, but it deletes by id, and it has no auto-driving
     * exemption, so a matching auto-driving entry is deleted as well.
     */
    fun deleteBtnPushed(history: IDriverHistory?) {
        if (history == null) return

        val prevHosIndex = rHosAlg.hosList.getPrevStatus(history.eventTime)
        val prevHosStatus = rHosAlg.hosList[prevHosIndex]
        deleteHistory(history)

        var index = rHosAlg.hosList.indexOf(history)
        while (++index < rHosAlg.hosList.size) {
            val nextStatus = rHosAlg.hosList[index]
            if (!nextStatus.isCalculationType) continue
            if (nextStatus.eventType == prevHosStatus.eventType) {
                deleteHistory(nextStatus)
            } else {
                break
            }
        }
    }

    private fun deleteHistory(history: IDriverHistory?) {
        if (history != null) {
            eldEventActions.deleteHistory(userSession, history.id)
        }
    }

    /**
     * @return true if the save was successful.
     */
    fun saveBtnPushedSuccess(
        history: IDriverHistory?,
        eventType: REventType,
        startTs: DateTime,
        endTs: DateTime,
        editReason: String,
        editLatitude: Double,
        editLongitude: Double,
        editLocation: String,
        editNote: String,
        editNote2: List<String>,
        editDriveDistance: Double,
        editOdometerSource: OdometerSource,
        editDate: LocalDate,
        modifiedAt: DateTime,
    ): Boolean {
        // A non-null history means an edit of an existing record. The edit keeps the entered
        // latitude and longitude.
        if (history != null) {
            processModifyExistingEvent(
                location = editLocation,
                latitude = editLatitude,
                longitude = editLongitude,
                note = editNote,
                note2 = editNote2,
                distanceOdometer = editDriveDistance,
                odometerSource = editOdometerSource,
                editReason = editReason,
                endTs = endTs,
                eventType = eventType,
                date = editDate,
                history = history,
                modifiedAt = modifiedAt,
                startTs = startTs,
            )
        } else {
            // A new entry does not receive the entered latitude and longitude; the created events
            // use the manual-entry position constant instead.
            processCreateNewEvent(
                date = editDate,
                location = editLocation,
                note = editNote,
                note2 = editNote2,
                distanceOdometer = editDriveDistance,
                odometerSource = editOdometerSource,
                editReason = editReason,
                endTs = endTs,
                eventType = eventType,
                modifiedAt = modifiedAt,
                startTs = startTs,
            )
        }

        // The daily record is looked up by the span's start time. It is only passed on to the
        // agricultural-operation clear below.
        val dailyForDate = userSession.driverDailyCache.getDaily(startTs)

        // if the previous status immediately before is Ag op, verify need for Ag triggered event
        val prevHos = rHosAlg.hosList[rHosAlg.hosList.getPrevDutyStatusType(startTs)]
        // The check reads hosList after the edit calls above, using the last duty-status entry
        // that getPrevDutyStatusType finds for startTs.
        if(prevHos.eventType.isAgriculturalOperations) {
            // if the edit reaches the end of the driver status, clear the Ag operation
            if (endTs >= prevHos.endTimestamp) {
                // Taken when the edited span reaches or passes the end of that agricultural
                // status. Example: Ag ops ends at 14:00 and the edit runs to 14:00 or later.
                AgriculturalOperationsUtil.clearAgOperationAt(
                    userSession,
                    startTs,
                    dailyForDate,
                    driverDailyUtil,
                    eldEventActions,
                    eventFactory,
                    syncHelper,
                    vbusChangedEvents,
                    applicationScope
                )
            }
            else {
                // create a driver Remark event to report this removal
                val vbusDataValue = vbusChangedEvents.value.vbusData
                // The vbus value is captured before launch, so the remark uses the data as it was
                // at save time. It is stamped 1 ms before startTs, so it falls just ahead of the
                // edited span.
                applicationScope.launch {
                    eventFactory.createRemovedExceptionRemarkEvent(
                        userSession,
                        vbusDataValue,
                        startTs.minusMillis(1),
                        setOf(RHosException.Agricultural)
                    )
                }
            }
        }
        // Every path returns true; failures inside the launched coroutines are not reported back
        // here.
        return true
    }

    /**
     * Applies an edit to an existing record, then trims or merges the statuses the new span
     * covers, and then refreshes the driver status if the original record was a duty status.
     */
    private fun processModifyExistingEvent(
        location: String,
        latitude: Double,
        longitude: Double,
        note: String,
        note2: List<String>,
        distanceOdometer: Double,
        odometerSource: OdometerSource,
        editReason: String,
        endTs: DateTime,
        eventType: REventType,
        date: LocalDate,
        history: IDriverHistory,
        modifiedAt: DateTime,
        startTs: DateTime,
    ) {
        // Exclude drive time is anchored at the active auto-driving event inside the edited range
        if (history.eventType.isExcludeDriveTime) {
            // The end is widened to the record's old end, so an auto-driving event that lay under
            // the old span still anchors the edit after the span shrinks.
            val interval = Interval(startTs, maxOf(endTs, history.endTimestamp))
            // Adding one minute lets a driving event that starts just before startTs still match.
            // Example: startTs 10:00 and driving at 9:59:30 gives 10:00:30, which lies inside the
            // span, so the edit is anchored at 9:59:30.
            val autoDrivingHistoryInTimeRange = rHosAlg.hosList.firstOrNull {
                it.recordStatus.isActive &&
                    it.eventType.isDriving &&
                    it.recordOrigin.isAuto &&
                    interval.contains(it.eventTime.plus(1.minutes))
            }

            // The type is forced to ExcludeDriveTime whatever eventType the caller chose.
            modifyExistingEvent(
                date = date,
                latitude = latitude,
                longitude = longitude,
                editReason = editReason,
                eventTime = autoDrivingHistoryInTimeRange?.eventTime ?: startTs,
                eventType = ExcludeDriveTime,
                history = history,
                isDriverEdited = true,
                location = location,
                modifiedAt = modifiedAt,
                note = note,
                note2 = note2,
                driveDistance = distanceOdometer,
                odometerSource = odometerSource,
                recordOrigin = RecordOrigin.Driver,
                session = userSession,
            )

            // The refresh is forced and allowed to create events. The return after it skips the
            // covered-history sweep for exclude-drive-time edits.
            driverStatusSender.processDriverStatusUpdates(
                userSessions = setOf(userSession),
                forceUpdate = true,
                createEvents = true,
            )
            return
        }


        // The status that getPrevStatus finds for the new start decides whether the edited record
        // merges into its predecessor.
        val prevHistoryIndex = rHosAlg.hosList.getPrevStatus(startTs)
        val prevHistory = rHosAlg.hosList[prevHistoryIndex]
        when {
            // If a different earlier record already has the chosen type, keeping this record would
            // make a duplicate boundary, so this record is deactivated instead of rewritten.
            history.id != prevHistory.id && prevHistory.eventType == eventType -> {
                deActivateHistory(history)
            }

            else -> {
                // The record is being shortened at its end. The status that follows is moved back
                // to start at endTs, keeping its own position, notes, odometer and type, so no gap
                // is left. Example: On Duty 8:00–12:00 edited to 8:00–10:00; the status that
                // getNextStatus finds after 10:00 is moved to start at 10:00.
                if (history.endTimestamp > endTs) {
                    val afterHistoryIndex = rHosAlg.hosList.getNextStatus(endTs, includeActiveStatus = false)
                    if (afterHistoryIndex != null) {
                        val afterHistory = rHosAlg.hosList[afterHistoryIndex]
                        modifyExistingEvent(
                            date = date,
                            latitude = afterHistory.latitude,
                            longitude = afterHistory.longitude,
                            editReason = editReason,
                            eventTime = endTs,
                            eventType = afterHistory.eventType,
                            history = afterHistory,
                            isDriverEdited = true,
                            location = afterHistory.location,
                            modifiedAt = modifiedAt,
                            note = afterHistory.note,
                            note2 = afterHistory.note2,
                            driveDistance = afterHistory.odometerKm,
                            odometerSource = afterHistory.odometerSource,
                            recordOrigin = RecordOrigin.Driver,
                            session = userSession
                        )
                    }
                }

                // The edited record is written after its follower has been moved.
                modifyExistingEvent(
                    date = date,
                    latitude = latitude,
                    longitude = longitude,
                    editReason = editReason,
                    eventTime = startTs,
                    eventType = eventType,
                    history = history,
                    isDriverEdited = true,
                    location = location,
                    modifiedAt = modifiedAt,
                    note = note,
                    note2 = note2,
                    driveDistance = distanceOdometer,
                    odometerSource = odometerSource,
                    recordOrigin = RecordOrigin.Driver,
                    session = userSession
                )
            }

        }

        // Passes the record's own id, so the sweep does not deactivate or trim the record just
        // written.
        updateCoveredDriverHistories(
            date,
            endTs,
            history.id,
            rHosAlg,
            modifiedAt,
            eventType,
            startTs
        )

        // Tests the record's original type, not the new eventType.
        if (history.eventType.isDutyStatusType) {
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }
    }

    /**
     * Creates an entry for a span with no existing record. It either extends a preceding same-type
     * status or inserts new events, then sweeps what the span covers.
     */
    private fun processCreateNewEvent(
        date: LocalDate,
        location: String,
        note: String,
        note2: List<String>,
        distanceOdometer: Double,
        odometerSource: OdometerSource,
        editReason: String,
        endTs: DateTime,
        eventType: REventType,
        modifiedAt: DateTime,
        startTs: DateTime,
    ) {
        // One vbus snapshot is used for every event created by this call.
        val vbusDataValue = vbusChangedEvents.value.vbusData

        // If the entry is for exclude drive time use AutoDriving as pivot point
        if (eventType.isExcludeDriveTime) {
            // Unlike the edit path, there is no old end to widen to, so only the entered span is
            // searched.
            val interval = Interval(startTs, endTs)
            val entry = rHosAlg.hosList.firstOrNull {
                it.recordStatus.isActive &&
                    it.eventType.isDriving &&
                    it.recordOrigin.isAuto &&
                    interval.contains(it.eventTime.plus(1.minutes))
            }
            val eventTime = entry?.eventTime ?: startTs //Use startTs as fallback
            createNewEvent(
                editReason = editReason,
                eventTime = eventTime,
                eventType = eventType,
                location = location,
                note = note,
                note2 = note2,
                distanceOdometer = distanceOdometer,
                odometerSource = odometerSource,
                session = userSession,
                vbusData = vbusDataValue
            )
            return
        }

        val prevHistoryIndex = rHosAlg.hosList.getPrevStatus(startTs)
        val prevHistory = rHosAlg.hosList[prevHistoryIndex]

        // With the same type already in effect at startTs, no new event is needed. The earlier
        // record is rewritten in place, keeping its time and type but taking the entered location,
        // notes, reason, odometer and the manual-entry position, and the sweep below absorbs what
        // the span covers.
        if (prevHistory.eventType == eventType && prevHistory.eventTime != DateTime(0)) {
            modifyExistingEvent(
                date = date,
                latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                editReason = editReason,
                eventTime = prevHistory.eventTime,
                eventType = prevHistory.eventType,
                history = prevHistory,
                isDriverEdited = true,
                location = location,
                modifiedAt = modifiedAt,
                note = note,
                note2 = note2,
                driveDistance = distanceOdometer,
                odometerSource = odometerSource,
                recordOrigin = RecordOrigin.Driver,
                session = userSession,
            )
        } else {
            // When the new span lies wholly inside the preceding status, that status must resume
            // after the inserted block. Example: Off Duty 6:00–14:00 with On Duty inserted for
            // 9:00–10:00 creates Off Duty at 10:00 and On Duty at 9:00, giving Off 6–9, On 9–10,
            // Off 10–14.
            if (Interval(prevHistory.eventTime, prevHistory.endTimestamp).contains(
                    Interval(
                        startTs,
                        endTs
                    )
                )
            ) {
                // The resumption event is given the entered location and notes, not those of the
                // status it resumes.
                createNewEvent(
                    editReason = editReason,
                    eventTime = endTs,
                    eventType = prevHistory.eventType,
                    location = location,
                    note = note,
                    note2 = note2,
                    distanceOdometer = distanceOdometer,
                    odometerSource = odometerSource,
                    session = userSession,
                    vbusData = vbusDataValue
                )
            }

            createNewEvent(
                editReason = editReason,
                eventTime = startTs,
                eventType = eventType,
                location = location,
                note = note,
                note2 = note2,
                distanceOdometer = distanceOdometer,
                odometerSource = odometerSource,
                session = userSession,
                vbusData = vbusDataValue
            )
        }

        // -1 is passed as excludeId because no existing record is spared in this sweep.
        updateCoveredDriverHistories(
            date,
            endTs,
            -1,
            rHosAlg,
            modifiedAt,
            eventType,
            startTs
        )
    }

    /**
     * Both branches launch on applicationScope and return at once, so the event exists only once
     * the coroutine has run.
     */
    private fun createNewEvent(
        editReason: String,
        eventTime: DateTime,
        eventType: REventType,
        location: String,
        note: String,
        note2: List<String>,
        distanceOdometer: Double,
        odometerSource: OdometerSource,
        session: IUserSession,
        vbusData: VbusData?
    ) {
        // The exclude-drive-time factory takes no location, second note list, odometer or
        // position.
        if (eventType == ExcludeDriveTime) {
            applicationScope.launch {
                eventFactory.createExcludeDriveTimeEvent(
                    userSession = session,
                    vbusData = vbusData,
                    eventTime = eventTime,
                    editReason = editReason,
                    note = note
                )
            }
        } else {
            // Manual events are always marked as driver-edited, with the manual-entry position
            // constant for both latitude and longitude.
            applicationScope.launch {
                eventFactory.createDriverManualEvent(
                    userSession = session,
                    vbusData = vbusData,
                    driverEdited = true,
                    eventType = eventType,
                    editReason = editReason,
                    latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    location = location,
                    note = note,
                    note2 = note2,
                    odometerSource = odometerSource,
                    eventTime = eventTime,
                    driveDistance = distanceOdometer
                )
            }
        }
    }

    @Suppress("LongParameterList")
    private fun modifyExistingEvent(
        date: LocalDate,
        latitude: Double,
        longitude: Double,
        editReason: String,
        eventTime: DateTime,
        eventType: REventType,
        history: IDriverHistory,
        isDriverEdited: Boolean,
        location: String,
        modifiedAt: DateTime,
        note: String,
        note2: List<String>,
        driveDistance: Double,
        odometerSource: OdometerSource,
        recordOrigin: RecordOrigin,
        session: IUserSession,
    ) {
        // The daily record supplies the driver name that is recorded as requesting the change.
        val dailyForDate = session.driverDailyCache.getDaily(date)

        // Nothing changed, so no write is made. Distances compare after rounding, so a change of
        // less than half a unit is ignored. The second note list, latitude, longitude and odometer
        // source are compared as well.
        if (history.note == note &&
            history.note2 == note2 &&
            history.latitude == latitude &&
            history.longitude == longitude &&
            history.odometerSource == odometerSource &&
            history.editReason == editReason &&
            history.eventTime == eventTime &&
            history.eventType == eventType &&
            history.location == location &&
            history.driveDistance.roundToLong() == driveDistance.roundToLong()
        ) {
            return
        }

        // Only update the annotation
        val updateAnnotation =
            (history.note != note || history.editReason != editReason || history.driveDistance.roundToLong() != driveDistance.roundToLong())
                    && history.eventTime == eventTime && history.eventType == eventType && history.location == location

        // The builder starts from the existing record, so any field not set here keeps its current
        // value.
        val historyBuilder = DriverHistory.Builder(history).apply {
            changeRequestedByName(dailyForDate.driverFullName)
            editReason(editReason)
            eventTime(eventTime)
            eventType(eventType)
            isDriverEdited(isDriverEdited)
            latitude(latitude)
            longitude(longitude)
            location(location)
            modifiedAt(modifiedAt)
            note(note)
            note2(note2)
            driveDistance(driveDistance)
            odometerSource(odometerSource)

            if (driverEdited) {
                editTime(DateTime.now())
            }
        }

        // Taken only when note, reason or rounded distance differ while time, type and location
        // match. A change limited to note2, position or odometer source goes through the full
        // update instead. The annotation path also leaves recordOrigin unchanged.
        if (updateAnnotation) {
            eldEventActions.updateHistoryAnnotation(
                userSession = session,
                historyToEdit = history,
                newNote = note,
                newNote2 = note2,
                newEditReason = editReason,
                newDriveDistance = driveDistance,
            )
        } else {
            // Only the full update applies the caller's recordOrigin.
            historyBuilder.recordOrigin(recordOrigin)
            eldEventActions.updateHistory(session, historyBuilder.build())
        }
    }

    /**
     * Walks the statuses between the pivot start and endTs. It deactivates those the span swallows
     * or continues, and moves the one that crosses endTs to start there.
     */
    @Suppress("LongParameterList")
    private fun updateCoveredDriverHistories(
        date: LocalDate,
        endTs: DateTime,
        excludeId: Long,
        alg: RHosAlg<IDriverHistory>,
        modifiedAt: DateTime,
        eventType: REventType,
        pivotEventStartTs: DateTime,
    ) {

        // The filtered list keeps the status that starts inside the range and runs past endTs,
        // so it can be trimmed below.
        val driverHistories = alg.hosList.getFilteredHistoryForDriver(
            pivotEventStartTs,
            endTs
        )

        for (history in driverHistories) {
            val historyInterval = Interval(history.eventTime, history.endTimestamp)

            // The excluded id and non-calculation entries are left alone. Personal conveyance and
            // yard-move entries, together with their clears, are still processed.
            if (history.id == excludeId
                || (
                        !history.isCalculationType
                                && history.eventType != PersonalConveyance
                                && history.eventType != ClearPC
                                && history.eventType != YardMoves
                                && history.eventType != ClearYM
                        )
            ) { //Skip non-calculation events other than PC and YM

            } else if (Interval(pivotEventStartTs, endTs).contains(historyInterval)) {
                // A status lying wholly within the span is replaced by the edit. Example: for a
                // new span 9:00–12:00, an Off Duty 10:00–11:00 is deactivated.
                deActivateHistory(history)
            } else if (history.eventTime in pivotEventStartTs..endTs &&
                history.eventType == eventType
                && !(history.eventType.isDriving && history.recordOrigin.isAuto)
            ) {
                // A same-type status starting within the span or exactly at endTs would continue
                // the edited one, so it is merged by deactivation. Auto-driving is exempt.
                deActivateHistory(history)
            } else if (Interval(pivotEventStartTs, endTs).contains(history.eventTime) &&
                history.endTimestamp > endTs
            ) {
                // A status of another type that starts inside the span and runs past it keeps its
                // own fields and origin but now starts at endTs. Example: new On Duty 9:00–11:00
                // and Off Duty 10:00–12:00 leaves Off Duty 11:00–12:00.
                modifyExistingEvent(
                    date = date,
                    latitude = history.latitude,
                    longitude = history.longitude,
                    editReason = history.editReason,
                    eventTime = endTs,
                    eventType = history.eventType,
                    history = history,
                    isDriverEdited = true,
                    location = history.location,
                    modifiedAt = modifiedAt,
                    note = history.note,
                    note2 = history.note2,
                    driveDistance = history.driveDistance,
                    odometerSource = history.odometerSource,
                    recordOrigin = history.recordOrigin,
                    session = userSession
                )
                // At most one status can cross endTs, so the loop stops after trimming it.
                break
            }
        }
    }

    /**
     * Auto-driving events without an [autoEventEndTimestamp] are treated as ending at [onGridEditingTimestamp].
     *
     * @return true when [startTs] - [endTs] overlaps an auto-driving event
     */
    fun isBetweenAutoDriving(startTs: DateTime, endTs: DateTime, onGridEditingTimestamp: DateTime): Boolean {
        // Clamped to 0 below, so a negative index from getPrevStatus starts the scan at the head
        // of the list.
        val prevStatus = rHosAlg.hosList.getPrevStatus(startTs)
        var isInBetween = false
        // takeWhile stops at the first active auto-driving event that starts after endTs. This
        // relies on hosList being ordered by time, so later entries are never examined.
        val autoDrivings = rHosAlg.hosList
            .slice(maxOf(prevStatus, 0) until rHosAlg.hosList.size)
            .asSequence()
            .filter { it.recordStatus.isActive && it.eventType.isDriving && it.recordOrigin.isAuto }
            .takeWhile { it.eventTime <= endTs }
        for (autoDriving in autoDrivings) {
            // Example: driving starts at 10:00 with no end and onGridEditingTimestamp is 12:00; a
            // query for 11:00–11:30 overlaps it, so the result is true.
            val completedDrivingEnd = autoDriving.autoEventEndTimestamp ?: onGridEditingTimestamp

            // Returns on the first overlap; if none is found, the result stays false.
            if(Interval(startTs, endTs).overlaps(Interval(autoDriving.eventTime, completedDrivingEnd))) {
                isInBetween = true
                break
            }
        }
        return isInBetween
    }
}

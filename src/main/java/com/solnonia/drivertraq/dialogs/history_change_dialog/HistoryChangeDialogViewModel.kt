/*
 * Creates new duty-status events or edits, deactivates or reactivates an existing driver history
 * record, then shows a toast and closes the dialog. The dialog first calls init with the day,
 * change type and itself, and sets history before any edit of an existing record.
 * createOrUpdateHistory then copies the form values into shared fields and hands off to
 * createNewEvent or modifyExistingEvent, which read those fields. Both paths may also clear
 * agricultural operations around the chosen time. The properties and getDefaultEventType give the
 * dialog its initial choices and which edits to allow.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.content.Context
import android.widget.Toast
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevDutyStatusType
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.isNoEventForTheDay
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/**
 * Reads rHosAlg, userPrefs, applicationScope and userSession from VtViewModel; rHosAlg must
 * already be usable at construction, because field initializers and the init block read it.
 */
class HistoryChangeDialogViewModel(
    private val context: Context,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val acctPropUtils: AccountPropertyUtil,
    val equipmentUtil: EquipmentUtil,
    private val stateBoundariesUtil: StateBoundariesUtil,
    private val syncHelper: SyncHelper,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    userSession: IUserSession,
    applicationScope: CoroutineScope,
) : VtViewModel(userSession, applicationScope) {
    /**
     * Holds the last value passed to createOrUpdateHistory; it is 0.0 until then and is read when
     * events are built.
     */
    var odometerKm = 0.0
        private set
    /**
     * Set together with odometerKm in createOrUpdateHistory; compared after rounding to a whole
     * number when deciding whether an edit changed anything.
     */
    var driveDistance = 0.0
        private set
    /**
     * Must be assigned before modifyExistingEvent, deActivateExistingEvent,
     * reActivateExistingEvent, or isDriverEditingEnabled on an existing event; reading it earlier
     * throws.
     */
    lateinit var history: IDriverHistory
    val odometerUnit: OdometerUnits = userPrefs.getOdometerUnits()
    /**
     * Defaults to today in the HOS algorithm's local date and is replaced by init.
     */
    private var editDate = rHosAlg.toLocalDate(DateTime.now())
    /**
     * Starts as today's daily and is refetched whenever init changes editDate, so both stay in
     * step.
     */
    var daily = userSession.driverDailyCache.getDaily(editDate)
        private set
    /**
     * Captured from the current duty-status event once, at construction; init does not refresh
     * them.
     */
    var isYardMoves: Boolean
    var isPersonalConveyance: Boolean
    /**
     * Set by init; createOrUpdateHistory and the two properties below branch on it.
     */
    lateinit var changeType: ChangeType
    private lateinit var historyChangeDialog: HistoryChangeDialog
    /**
     * Copied from the form in createOrUpdateHistory and only read by createNewEvent.
     */
    private var pcCheck = false
    private var ymCheck = false
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Assigned in createOrUpdateHistory before either edit path reads it.
     */
    private lateinit var selectedReason: EditReason

    init {
        val currentEvent = rHosAlg.currentDutyStatusEvent
        isYardMoves = currentEvent.isYardMoves
        isPersonalConveyance = currentEvent.isPersonalConveyance
    }

    /**
     * Must run before createOrUpdateHistory or any toast, since changeType and historyChangeDialog
     * are lateinit.
     */
    fun init(histEditDate: LocalDate, histChangeType: ChangeType, dialog: HistoryChangeDialog) {
        editDate = histEditDate
        changeType = histChangeType
        daily = userSession.driverDailyCache.getDaily(editDate)
        historyChangeDialog = dialog
    }

    private fun createNewEvent(time: DateTime, type: REventType, driverEdited: Boolean, odometerUnit: OdometerSource) {
        // Asks the dialog for a certification reminder when the HOS list has no event for the
        // edited day.
        if (rHosAlg.hosList.isNoEventForTheDay(daily)) {
            historyChangeDialog.triggerLogCertificationReminder()
        }
        // The toast is shown before the coroutine runs, so it appears even if a write later fails.
        Toast.makeText(historyChangeDialog.requireActivity(), context.getString(R.string.alert_created_new_event), Toast.LENGTH_SHORT).show()
        // Reads the current vehicle-bus snapshot once, so every event written below carries the
        // same data.
        val vbusData = vbusChangedEvents.value.vbusData
        // One coroutine writes the events in the order listed: they share one time, so the last
        // written decides the status.
        applicationScope.launch {
            //remove personal conveyance or yard moves status if user want to remove as well
            if (pcCheck && isPersonalConveyance) {
                // The final flag is true unless the new event is OffDuty; for example, a new
                // OnDuty event passes true.
                eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, time, note, type != OffDuty)
            }
            // Yard moves use the same pattern, with the flag false only when the new event is
            // OnDuty.
            if (ymCheck && isYardMoves) {
                eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, time, note, type != OnDuty)
            }
            // A non-driver edit stores an empty reason, so selectedReason is read only for driver
            // edits.
            val reason = if (driverEdited) selectedReason.reason else ""
            eventFactory.createDriverManualEvent(
                userSession = userSession,
                vbusData = vbusData,
                driverEdited = driverEdited,
                eventType = type,
                editReason = reason,
                latitude = this@HistoryChangeDialogViewModel.latitude,
                longitude = this@HistoryChangeDialogViewModel.longitude,
                location = location,
                note = note,
                note2 = note2,
                odometerSource = odometerUnit,
                eventTime = time,
                driveDistance = driveDistance,
                odometerKm = odometerKm,
            )
            // A status is started only when it was not already active; when it was, the clearing
            // events above end it instead.
            if (pcCheck && !isPersonalConveyance) {
                eventFactory.createDriverPersonalConveyanceEvent(userSession, vbusData, time, note, location)
            }
            if (ymCheck && !isYardMoves) {
                eventFactory.createDriverYardMovesEvent(userSession, vbusData, time, note, location)
            }
        }
        //clear agricultural operations if the new event or the previous duty status is one
        val history = rHosAlg.hosList[getPrevDutyStatusType(rHosAlg.hosList, time)]
        // When the new type counts as agricultural, the following duty status is cleared;
        // otherwise the check moves to the duty status before time.
        if (isAgriculturalOperations(type)) {
            AgriculturalOperationsUtil.clearAgOperationOnNextDutyStatus(
                userSession,
                time,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        } else if (isAgriculturalOperations(history.eventType)) {
            // Only reached when the new type is not agricultural but the earlier duty-status entry
            // is.
            AgriculturalOperationsUtil.clearAgOperationAt(
                userSession,
                time,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        }
    }

    /**
     * Reads note, note2, selectedReason, odometerKm and driveDistance, which createOrUpdateHistory
     * sets first.
     */
    private fun modifyExistingEvent(
        time: DateTime,
        type: REventType,
        driverEdited: Boolean,
        gpsSource: GpsSource,
        odometerSource: OdometerSource
    ) {
        // The edit starts from the record's location and coordinates, which the dialog does not
        // change; the state is derived from them, and outside every known boundary the history
        // keeps its state.
        location = history.location
        latitude = history.latitude
        longitude = history.longitude
        // The state derived from the record's coordinates is written into the builder below.
        val st = stateBoundariesUtil.getState(latitude, longitude)
        val editReason = selectedReason.reason
        // Shared by both checks below so the note comparison runs once.
        val noteNotChanges = history.note == note
        // Odometer and distance are compared after rounding, so 1000.3 and 1000.4 count as equal,
        // while 1000.5 rounds to 1001 and counts as a change.
        val hosNotChanged = (
                (noteNotChanges && history.editReason == editReason) &&
                        (history.eventTime == time && history.eventType == type) &&
                        (history.location == location && history.odometerKm.roundToLong() == odometerKm.roundToLong()) &&
                        (history.driveDistance.roundToLong() == driveDistance.roundToLong())
                )
        //nothing to do if no change has been made to the event
        if (hosNotChanged) return
        // True only when the note or edit reason differs while event time, event type, location,
        // rounded odometer and rounded drive distance all match; in that case only the annotation
        // is sent instead of a full history update.
        val onlyAnnotationChanged = (
                !((noteNotChanges && history.editReason == editReason) ||
                        (history.eventTime != time || history.eventType != type) ||
                        (history.location != location || history.odometerKm.roundToLong() != odometerKm.roundToLong()) ||
                        (history.driveDistance.roundToLong() != driveDistance.roundToLong()))
                )

        // Starts from a copy of the existing record, so fields not set here keep their values.
        val builder = DriverHistory.Builder(history)
        builder.changeRequestedByName(daily.driverFullName)
        builder.editReason(editReason)
        builder.eventTime(time)
        builder.eventType(type)
        builder.state(st)
        builder.isDriverEdited(driverEdited)
        builder.gpsSource(gpsSource)
        builder.latitude(latitude)
        builder.longitude(longitude)
        builder.location(location)
        builder.note(note)
        builder.note2(note2)
        builder.odometerKm(odometerKm)
        builder.driveDistance(driveDistance)
        builder.odometerSource(odometerSource)
        // Reads the flag just set on the builder, so only driver-made edits get an edit time.
        if (builder.driverEdited) {
            builder.editTime(DateTime.now())
        }
        // On the annotation path the builder's result is discarded and the original record is
        // passed with the new note and reason.
        if (onlyAnnotationChanged) {
            //only the annotation (note, edit reason) changed
            eldEventActions.updateHistoryAnnotation(userSession, history, note, note2, editReason)
        } else {
            // A full update marks the record as driver-originated, even when it was first recorded
            // automatically.
            builder.recordOrigin(RecordOrigin.Driver)
            eldEventActions.updateHistory(userSession, builder.build())
            //clear agricultural operations if the modified event or the previous duty status is one
            val history = rHosAlg.hosList[getPrevDutyStatusType(rHosAlg.hosList, time)]
            // Same clearing rule as in createNewEvent, applied only after a full update.
            if (isAgriculturalOperations(type)) {
                AgriculturalOperationsUtil.clearAgOperationOnNextDutyStatus(
                    userSession,
                    time,
                    daily,
                    driverDailyUtil,
                    eldEventActions,
                    eventFactory,
                    syncHelper,
                    vbusChangedEvents,
                    applicationScope
                )
            } else if (isAgriculturalOperations(history.eventType)) {
                AgriculturalOperationsUtil.clearAgOperationAt(
                    userSession,
                    time,
                    daily,
                    driverDailyUtil,
                    eldEventActions,
                    eventFactory,
                    syncHelper,
                    vbusChangedEvents,
                    applicationScope
                )
            }
        }
        // Shown after both update paths, but not when the early return found no change.
        Toast.makeText(historyChangeDialog.requireActivity(), context.getString(R.string.alert_modified_exiting_event), Toast.LENGTH_SHORT).show()
    }

    /**
     * Acts on history as stored; the dialog is not dismissed here.
     */
    fun deActivateExistingEvent() {
        eldEventActions.deActivateHistory(userSession, history)
        Toast.makeText(historyChangeDialog.requireActivity(), context.getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT).show()
    }

    /**
     * The mirror of deActivateExistingEvent, with its own toast text.
     */
    fun reActivateExistingEvent() {
        eldEventActions.reActivateHistory(userSession, history)
        Toast.makeText(historyChangeDialog.requireActivity(), context.getString(R.string.alert_event_made_active), Toast.LENGTH_SHORT).show()
    }

    /**
     * Example: for today while the current status is OffDuty, the default is Sleeper; for another
     * day with yard moves active, OnDuty; otherwise OffDuty.
     */
    fun getDefaultEventType(): REventType {
        return if (isCurrentDay(daily) && rHosAlg.currentDutyStatusEvent.eventType == OffDuty) {
            Sleeper
        } else if (isYardMoves) {
            OnDuty
        } else {
            OffDuty
        }
    }

    /**
     * For a new event the first check fails at changeType, so history is never read.
     */
    val isDriverEditingEnabled: Boolean
        get() {
            // Automatically recorded driving can be edited only when internal debug mode and the
            // driving-time edit preference are both on; every other event, and a new one, depends
            // on the user and account editing settings.
            return if (changeType == ChangeType.MODIFY_EXISTING_EVENT && history.recordOrigin == RecordOrigin.Auto && history.eventType == Driving) {
                devicePrefs.isDebugModeInternal && userPrefs.isEditDrivingTimeEnabled
            } else {
                userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled
            }
        }
    /**
     * Background accounts may always choose driving.
     */
    val isDrivingEventValid: Boolean
        get() {
            return if (userSession.isBackgroundAccount) {
                true
            } else {
                // Otherwise driving is allowed only when modifying a record older than the current
                // duty-status event; a new event always gets false.
                changeType == ChangeType.MODIFY_EXISTING_EVENT &&
                        history.eventTime < rHosAlg.currentDutyStatusEvent.eventTime
            }
        }

    /**
     * source and odometerSource default to non-null values; passing null explicitly makes the !!
     * below throw. Only the modify path uses source.
     */
    fun createOrUpdateHistory(
        eventType: REventType,
        driverEdited: Boolean,
        odometerKm: Double,
        driveDistance: Double,
        note: String,
        note2: List<String>,
        selectedReason: EditReason,
        ymCheck: Boolean,
        pcCheck: Boolean,
        timestamp: DateTime,
        source: GpsSource? = GpsSource.EITHER_DEVICE,
        odometerSource: OdometerSource? = OdometerSource.Manual
    ) {
        // The fields are filled first because the private edit methods read them instead of taking
        // parameters.
        this.driveDistance = driveDistance
        this.odometerKm = odometerKm
        this.note = note
        this.note2 = note2
        this.selectedReason = selectedReason
        this.pcCheck = pcCheck
        this.ymCheck = ymCheck
        // Any value other than CREATE_NEW_EVENT takes the modify path.
        if (changeType == ChangeType.CREATE_NEW_EVENT) {
            createNewEvent(timestamp, eventType, driverEdited, odometerSource!!)
        } else {
            modifyExistingEvent(timestamp, eventType, driverEdited, source!!, odometerSource!!)
        }
        // Dismisses right after dispatch; on the create path the event writes may still be running
        // in the coroutine.
        historyChangeDialog.dismiss()
    }

    /**
     * Keeps the account's reasons in their order and drops disabled ones; the result is empty if
     * none are enabled.
     */
    fun getEditReasons(): List<EditReason> {
        val allReasons = acctPropUtils.getHistoryEditReasons()
        val reasons: MutableList<EditReason> = ArrayList()
        for (reason in allReasons) {
            if (reason.isEnabled) {
                reasons.add(reason)
            }
        }
        return reasons
    }

    /**
     * A modified event keeps the record's location; a new event is written with an empty location.
     */
    private var location: String = ""
    /**
     * Replaced in createOrUpdateHistory on every submit.
     */
    private var note: String = ""
    private var note2 = listOf<String>()

    /**
     * Picks the path createOrUpdateHistory takes and how isDriverEditingEnabled and
     * isDrivingEventValid are judged.
     */
    enum class ChangeType {
        CREATE_NEW_EVENT, MODIFY_EXISTING_EVENT
    }
}

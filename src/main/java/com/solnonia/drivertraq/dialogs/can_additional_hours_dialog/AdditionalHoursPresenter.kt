/*
 * Checks and saves additional-hours entries for a work shift from a dialog. isValidAdlHours tests
 * whether the entered durations add up to the shift length. publishAdlHoursEvent either creates a
 * new event from current vehicle bus data or rewrites an existing history record. Either way the
 * work runs on the application coroutine scope and the dialog is dismissed right away. Nothing in
 * this class calls validation before publishing, so the caller must do it.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.content.Context

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AdditionalHoursPresenter(
    private val view: AdditionalHoursContract.View,
    private val appContext: Context,
    private val userSession: IUserSession,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    private val applicationScope: CoroutineScope
) : AdditionalHoursContract.Presenter {

    // The entered durations must add up exactly to the work shift length:
    // option 1 counts all four statuses, option 2 only off duty and on duty.
    override fun isValidAdlHours(
        workShiftStart: DateTime,
        workShiftEnd: DateTime,
        driveTime: Duration,
        offDutyTime: Duration,
        onDutyTime: Duration,
        sleepTime: Duration,
        isOptionOne: Boolean
    ): Boolean {
        // The shift length is built from its start and end. For example, 08:00 to 18:00 gives 10h.
        // Option 1 with 4h drive, 2h off duty, 3h on duty and 1h sleep totals 10h and passes.
        // Option 2 with 6h off duty and 4h on duty also passes, since drive and sleep are ignored.
        val workShiftTotal = Duration(workShiftStart, workShiftEnd)
        return if (isOptionOne) {
            val eventTimesTotal = driveTime + offDutyTime + onDutyTime + sleepTime
            workShiftTotal == eventTimesTotal
        }else {
            val eventTimesTotal = offDutyTime + onDutyTime
            workShiftTotal == eventTimesTotal
        }
    }

    override fun publishAdlHoursEvent(
        history: IDriverHistory?,
        workShiftStart: DateTime,
        workShiftEnd: DateTime,
        driveTime: Duration,
        offDutyTime: Duration,
        onDutyTime: Duration,
        sleepTime: Duration,
        isOptionOne: Boolean
    ) {

        // A null history means a new event is created; otherwise the given record is edited in
        // place.
        if (history == null) {
            // The vbus snapshot is read on the calling thread before launching. The !! throws if
            // no VbusChangedEvent has arrived yet.
            val vbusData = vbusChangedEvents.value!!.vbusData
            if (isOptionOne) {
                applicationScope.launch {
                    eventFactory.createCanAdlHoursOption1(
                        userSession,
                        vbusData,
                        DateTime.now(),
                        workShiftStart,
                        workShiftEnd,
                        driveTime,
                        offDutyTime,
                        onDutyTime,
                        sleepTime
                    )
                }
            } else {
                applicationScope.launch {
                    // This factory method takes on-duty time before off-duty time and receives no
                    // drive or sleep values.
                    eventFactory.createCanAdlHoursOption2(
                        userSession,
                        vbusData,
                        DateTime.now(),
                        workShiftStart,
                        workShiftEnd,
                        onDutyTime,
                        offDutyTime
                    )
                }
            }
        } else {
            applicationScope.launch {
                // All fields are overwritten, including drive and sleep when option 2 is chosen.
                history.eventType = if (isOptionOne) CanAdlHoursOption1 else CanAdlHoursOption2
                history.canAdlHoursWorkShiftStart = workShiftStart
                history.canAdlHoursWorkShiftEnd = workShiftEnd
                history.canAdlHoursDriving = driveTime
                history.canAdlHoursOffDuty = offDutyTime
                history.canAdlHoursOnDuty = onDutyTime
                history.canAdlHoursSleeper = sleepTime
                // The note is regenerated from the new event type so it matches the switched
                // option.
                history.note = history.eventType.getDescription(appContext)
                eldEventActions.updateHistory(userSession, history)
            }
        }

        // This runs right after launching, so the dialog closes before the coroutine finishes. The
        // application scope keeps that work alive past the dialog.
        view.dismissDialog()
    }
}

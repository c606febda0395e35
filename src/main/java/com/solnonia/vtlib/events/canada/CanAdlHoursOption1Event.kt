/*
 * Records a Canadian additional-hours option 1 entry: a work shift window split into driving,
 * off-duty, on-duty and sleeper durations. The constructor checks that these four add up exactly
 * to the shift length and throws otherwise, so a mismatched event cannot exist. makeBuilder copies
 * the window and durations onto the record. It then sets the note from the event type's string
 * resource.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.util.description
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanAdlHoursOption1Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: DateTime,
    private val workShiftEnd: DateTime,
    private val drivingTime: Duration,
    private val offDutyTime: Duration,
    private val onDutyTime: Duration,
    private val sleeperTime: Duration
) : AbstractCanEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType: REventType = CanAdlHoursOption1

    /**
     * For a shift from 08:00 to 20:00 (12h), durations of 6h driving, 2h off, 3h on and 1h sleeper
     * sum to 12h and pass. If they summed to 11h, a RuntimeException would be thrown with both
     * values.
     */
    init {
        val workShiftDur = Duration(workShiftStart, workShiftEnd)
        val adlHours = drivingTime + offDutyTime + onDutyTime + sleeperTime
        if (workShiftDur != adlHours) {
            throw RuntimeException("${getTAG()} workShiftDur: $workShiftDur != adlHours: $adlHours")
        }
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        builder.canAdlHoursWorkShiftStart(workShiftStart)
        builder.canAdlHoursWorkShiftEnd(workShiftEnd)

        builder.canAdlHoursDriving(drivingTime)
        builder.canAdlHoursOffDuty(offDutyTime)
        builder.canAdlHoursOnDuty(onDutyTime)
        builder.canAdlHoursSleeper(sleeperTime)

        // Set after the parent's "Switched to" note, using the string resource for this event
        // type.
        val note = appContext.getString(eventType.description)
        builder.note(note)

        return builder
    }
}

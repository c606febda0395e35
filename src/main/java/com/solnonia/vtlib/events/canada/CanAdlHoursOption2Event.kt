/*
 * Records a Canadian additional-hours option 2 entry, where the work shift is split only into
 * on-duty and off-duty time. The constructor requires the two durations to sum exactly to the
 * shift length and throws otherwise. makeBuilder writes the shift window and all four duration
 * fields. Driving and sleeper are stored as zero so the record has the same shape as option 1.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.util.description
import com.solnonia.hosrules.model.CanAdlHoursOption2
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

class CanAdlHoursOption2Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: DateTime,
    private val workShiftEnd: DateTime,
    private val onDutyTime: Duration,
    private val offDutyTime: Duration
) : AbstractCanEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType: REventType = CanAdlHoursOption2

    /**
     * A 10h shift passes with 7h on-duty and 3h off-duty. If those two summed to 9h, a
     * RuntimeException would be thrown.
     */
    init {
        val workShiftDur = Duration(workShiftStart, workShiftEnd)
        val adlHours = offDutyTime + onDutyTime
        if (workShiftDur != adlHours) {
            throw RuntimeException("${getTAG()} workShiftDur: $workShiftDur != adlHours: $adlHours")
        }
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        builder.canAdlHoursWorkShiftStart(workShiftStart)
        builder.canAdlHoursWorkShiftEnd(workShiftEnd)

        // Option 2 carries no driving or sleeper time, so both fields are always written as zero.
        builder.canAdlHoursDriving(Duration.ZERO)
        builder.canAdlHoursOffDuty(offDutyTime)
        builder.canAdlHoursOnDuty(onDutyTime)
        builder.canAdlHoursSleeper(Duration.ZERO)

        // Set after the parent's "Switched to" note, using the string resource for this event
        // type.
        val note = appContext.getString(eventType.description)
        builder.note(note)

        return builder
    }
}

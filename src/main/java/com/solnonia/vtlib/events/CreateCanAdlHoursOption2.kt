/*
 * Builds a Canadian additional-hours option 2 event from a shift span and on-duty and off-duty
 * totals. It adds the factory's scope and change streams and returns the result of addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption2Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * onDuty and offDutyTime are both Duration, so swapping them at a call site compiles but stores
 * the wrong totals.
 */
internal suspend fun EventFactory.createCanAdlHoursOption2Block(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    workShiftStart: DateTime,
    workShiftEnd: DateTime,
    onDuty: Duration,
    offDutyTime: Duration
): IDriverHistory? {

    // The shift bounds and the two durations follow the shared arguments, in that order.
    return CanAdlHoursOption2Event(
        userSession, applicationScope, vbusData, eventTime,
        vbusConnectionChangedEvents, vbusChangedEvents,
        workShiftStart, workShiftEnd, onDuty, offDutyTime
    ).addEvent()
}

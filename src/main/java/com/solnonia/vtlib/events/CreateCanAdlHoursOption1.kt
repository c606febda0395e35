/*
 * Builds a Canadian additional-hours option 1 event that carries a work shift span and four
 * duration totals. It passes the factory's scope and change streams along, and returns the result
 * of addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption1Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * The four Duration parameters have one type and are passed by position, so any reordering
 * compiles silently.
 */
internal suspend fun EventFactory.createCanAdlHoursOption1Block(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    workShiftStart: DateTime,
    workShiftEnd: DateTime,
    drivingTime: Duration,
    offDutyTime: Duration,
    onDutyTime: Duration,
    sleeperTime: Duration
): IDriverHistory? {

    // The shift start and end and the driving, off-duty, on-duty and sleeper totals follow the
    // shared arguments, in that order.
    return CanAdlHoursOption1Event(
        userSession, applicationScope, vbusData, eventTime,
        vbusConnectionChangedEvents, vbusChangedEvents,
        workShiftStart, workShiftEnd, drivingTime, offDutyTime, onDutyTime, sleeperTime
    ).addEvent()
}

/*
 * Adds a remark recording the driver's chosen start time of day, passed as a LocalTime apart from
 * the event's own DateTime, and returns the resulting history.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.vtlib.events.remark.StartTimeOfDayRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createStartTimeOfDayRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    startTimeOfDay: LocalTime
): IDriverHistory? {
    // Named arguments keep eventTime and startTimeOfDay from being swapped, since the two are easy
    // to confuse when this call is edited.
    val event: AbstractEvent = StartTimeOfDayRemarkEvent(
        userSession, applicationScope, vbusData,
        eventTime = eventTime, startTimeOfDay = startTimeOfDay,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )
    return event.addEvent()
}

/*
 * Builds an off-duty event with no deferral and adds it, returning the nullable history entry from
 * addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.canada.CanOffDutyDeferNoneEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createCanOffDutyDeferNoneEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? {
    // Unlike the day-one and day-two builders, no deferred duration is passed; the event gets only
    // the common session, scope, bus data, time and stream arguments.
    val event = CanOffDutyDeferNoneEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return event.addEvent()
}

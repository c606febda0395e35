/*
 * Builds a day-two off-duty deferral event and adds it. The event combines the caller's session,
 * bus data, event time and deferred duration with the factory's application scope and its two vbus
 * event streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay2Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createCanOffDutyDeferDay2EventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    canOffDutyTimeDeferred: Duration
): IDriverHistory? {
    // The argument order matches the day-one builder, so only the event class differs between the
    // two.
    val event = CanOffDutyDeferDay2Event(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        canOffDutyTimeDeferred
    )
    // The nullable history result from addEvent is returned unchanged.
    return event.addEvent()
}

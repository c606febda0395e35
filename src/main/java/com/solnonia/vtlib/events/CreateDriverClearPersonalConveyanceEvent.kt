/*
 * Extends EventFactory with a suspending helper that clears personal conveyance and, if asked,
 * follows with an off-duty status at the same eventTime. The clear is always added first, and both
 * events share the same session, vbus data, scope and event sources.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverClearPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverClearPersonalConveyanceEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    note: String,
    shouldAddOffDutyStatus: Boolean
): IDriverHistory? {
    var event = DriverClearPersonalConveyanceEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        note
    ).addEvent()

    // Reassigning event means the off-duty result replaces the clear result.
    if (shouldAddOffDutyStatus) {
        event = DriverOffDutyEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        ).addEvent()
    }

    // Callers get the clear result only when shouldAddOffDutyStatus is false; otherwise they get
    // the off-duty result, even if it is null.
    return event
}

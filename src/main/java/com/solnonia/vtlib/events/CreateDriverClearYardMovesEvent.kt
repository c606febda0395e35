/*
 * Extends EventFactory with a suspending helper that clears yard moves and, if asked, adds an
 * on-duty status stamped with the same eventTime. The clear is always added before the on-duty
 * event, and both share the same session, vbus data, scope and event sources.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverClearYardMovesEvent
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverClearYardMovesEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    note: String,
    shouldAddOnDutyStatus: Boolean
): IDriverHistory? {

    val event = DriverClearYardMovesEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        note
    ).addEvent()

    // The on-duty event is added, but the clear-yard-moves history is what gets returned
    if (shouldAddOnDutyStatus) {
        // A null from this call never reaches the caller. The personal conveyance helper differs:
        // it returns its follow-up off-duty result instead.
        DriverOnDutyEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        ).addEvent()
    }

    return event
}

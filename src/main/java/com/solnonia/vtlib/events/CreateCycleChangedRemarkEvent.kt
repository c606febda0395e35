/*
 * Extends EventFactory with a suspending helper that builds a cycle-change remark from the old and
 * new RCycle and returns whatever addEvent yields, which may be null.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.CycleChangedRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createCycleChangedRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    oldCycle: RCycle,
    newCycle: RCycle
): IDriverHistory? {
    // The factory's scope and vbus event sources go in alongside the caller's values; this event
    // is not given driverEvents.
    return CycleChangedRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        oldCycle,
        newCycle,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()
}

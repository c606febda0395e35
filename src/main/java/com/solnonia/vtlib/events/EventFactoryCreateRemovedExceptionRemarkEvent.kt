/*
 * Builds a remark event for a set of removed hours-of-service exceptions, adds it, and returns the
 * driver history that the add yields.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemovedExceptionRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createRemovedExceptionRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    removedExceptions: Set<RHosException>
): IDriverHistory? {
    // The factory's application scope and both vbus event collections are passed in, so this event
    // shares the factory's state.
    val event = RemovedExceptionRemarkEvent(userSession, applicationScope, vbusData, eventTime, removedExceptions, vbusConnectionChangedEvents, vbusChangedEvents)
    return event.addEvent()
}

/*
 * Builds a Canadian cycle 2 event from the session, vehicle bus data and time, and returns the
 * result of addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.canada.CanCycle2Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Mirrors the cycle 1 builder and differs only in the event class it constructs.
 */
internal suspend fun EventFactory.createCanCycle2EventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? {

    // The scope and both change streams come from the EventFactory receiver.
    return CanCycle2Event(
        userSession, applicationScope, vbusData, eventTime,
        vbusConnectionChangedEvents, vbusChangedEvents
    ).addEvent()
}

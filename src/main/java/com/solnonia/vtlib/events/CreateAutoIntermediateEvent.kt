/*
 * Records an automatic intermediate event for the session at the given time.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.auto.AutoIntermediateEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Takes no note list, unlike the automatic driving builder, and returns addEvent's nullable result
 * directly.
 */
suspend fun EventFactory.createAutoIntermediateEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? = AutoIntermediateEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
).addEvent()

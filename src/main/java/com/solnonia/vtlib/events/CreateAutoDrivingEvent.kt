/*
 * Records an automatic driving event for the session at the given time, passing along the
 * factory's vehicle bus event sources.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.auto.AutoDrivingEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * The note2 list goes to the event as given; an empty list is not filtered out here.
 */
suspend fun EventFactory.createAutoDrivingEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    note2: List<String>
): IDriverHistory? = AutoDrivingEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    note2,
    vbusConnectionChangedEvents,
    vbusChangedEvents
).addEvent()

/*
 * Builds an automatic on-duty event from the session, vehicle bus data, event time and note list,
 * adds the factory's scope and vehicle bus change streams, and returns whatever addEvent yields.
 */
package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.auto.AutoOnDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Both vbusData and note2 are handed on unchanged, so a null vbusData reaches the event as null.
 */
internal suspend fun EventFactory.createAutoOnDutyEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    note2: List<String>
) =
    AutoOnDutyEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        note2,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()

/*
 * Logs that the vehicle bus became disconnected as a remark of type VbusDisconnected, marks it as
 * automatic, and stores it through addEvent with the factory's shared scope and event sources.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Matches createVbusConnectedEventBlock except for the remark text and event type. The caller
 * supplies eventTime, and the nullable result is whatever addEvent returns for the built remark.
 */
internal suspend fun EventFactory.createVbusDisconnectedEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? =
    RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        "VBUS Disconnected",
        eventTime = eventTime,
        recordOrigin = RecordOrigin.Auto,
        eventType = VbusDisconnected,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()

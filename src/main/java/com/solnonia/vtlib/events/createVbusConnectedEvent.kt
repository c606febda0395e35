/*
 * Logs that the vehicle bus became connected as a remark of type VbusConnected, marks it as
 * automatic, and stores it through addEvent with the factory's shared scope and event sources.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Sets recordOrigin to RecordOrigin.Auto, which the toll-road and switch remarks don't pass.
 * eventTime comes from the caller rather than DateTime.now(), and vbusData may be null.
 */
internal suspend fun EventFactory.createVbusConnectedEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? =
    RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        "VBUS Connected",
        eventTime = eventTime,
        recordOrigin = RecordOrigin.Auto,
        eventType = VbusConnected,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()

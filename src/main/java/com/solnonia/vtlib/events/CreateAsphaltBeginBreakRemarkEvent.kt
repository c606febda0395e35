/*
 * Records the start of an asphalt on-duty break as a generic remark event with fixed text and the
 * AsphaltBeginBreak event type, then adds it through addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * The text is fixed, so only the session, vehicle bus data and time differ between calls.
 */
suspend fun EventFactory.createAsphaltBeginBreakRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? = RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    "Beginning Asphalt 30 Minute OnDuty Break",
    eventTime = eventTime,
    eventType = AsphaltBeginBreak,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()

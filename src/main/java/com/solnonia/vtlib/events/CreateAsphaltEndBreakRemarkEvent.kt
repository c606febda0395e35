/*
 * Records the end of an asphalt on-duty break as a generic remark event with fixed text and the
 * AsphaltEndBreak event type, then adds it through addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Mirrors the begin-break builder; only the text and event type differ, so the two should change
 * together.
 */
suspend fun EventFactory.createAsphaltEndBreakRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? = RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    "Ending Asphalt 30 Minute OnDuty Break",
    eventTime = eventTime,
    eventType = AsphaltEndBreak,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()

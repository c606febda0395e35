/*
 * Records a remark marking the end of a HazMat in-attendance break for one driver session, using
 * the factory's scope and vbus streams, and returns addEvent's nullable history.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.createHazMatEndBreakRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? {
    // Mirrors the begin-break builder with the same arguments, but with the ending note and the
    // HazMatEndBreak type.
    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = "Ending HazMat 30 Minute In-attendance Break",
        eventTime = eventTime,
        eventType = HazMatEndBreak,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}

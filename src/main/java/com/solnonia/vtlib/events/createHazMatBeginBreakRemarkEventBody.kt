/*
 * Records a remark marking the start of a HazMat in-attendance break for one driver session, using
 * the factory's scope and vbus streams, and returns addEvent's nullable history.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.createHazMatBeginBreakRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? {
    // Only the fixed note and the HazMatBeginBreak type set this apart from the end-break and
    // off-road remark builders.
    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = "Beginning HazMat 30 Minute In-attendance Break",
        eventTime = eventTime,
        eventType = HazMatBeginBreak,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}

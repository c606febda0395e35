/*
 * Extends EventFactory with a suspending helper that builds a malfunction or diagnostic event of
 * the given MalDiag type and returns the result of addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.malfunction.AddMalfunctionEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import java.util.UUID

suspend fun EventFactory.createDiagMalfunctionEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventType: MalDiag,
    note: String,
    eventTime: DateTime,
    endTime: DateTime?,
    driverHistoryUuid: UUID?
): IDriverHistory? {
    // endTime and driverHistoryUuid may be null and are passed on unchanged; unlike the cycle
    // remark, this event also receives the factory's driverEvents.
    return AddMalfunctionEvent(
        userSession,
        applicationScope,
        vbusData,
        eventType,
        note,
        eventTime,
        endTime,
        driverEvents,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        driverHistoryUuid
    ).addEvent()
}

/*
 * Records an ELD identifier remark for one driver session and, on request, for each of its
 * co-drivers. It builds each EldIdentifierRemarkEvent from the factory's applicationScope and vbus
 * change-event streams, then calls addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.EldIdentifierRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.createEldIdentifierRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    addEventForCodrivers: Boolean
): IDriverHistory? {
    // The main driver's event is added before any co-driver's, and its nullable addEvent result is
    // kept for the return.
    val event = EldIdentifierRemarkEvent(
        userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
    ).addEvent()

    // Co-drivers get the same remark; only the main driver's history is returned.
    if (addEventForCodrivers) {
        // Each co-driver event reuses the same vbusData and eventTime; an empty coDrivers list
        // adds nothing more.
        userSession.coDrivers.forEach { coDriverUserSession ->
            EldIdentifierRemarkEvent(
                coDriverUserSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
            ).addEvent()
        }
    }

    return event
}

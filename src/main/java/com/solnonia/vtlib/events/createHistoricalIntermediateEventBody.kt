/*
 * Records a historical intermediate event for one driver session at a given time and ELD position,
 * and returns the nullable history from addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.auto.HistoricalIntermediateEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos

internal suspend fun EventFactory.createHistoricalIntermediateEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    eldPos: EldPos
): IDriverHistory? {
    // eldPos goes last, after the factory's applicationScope and vbus streams, as the
    // constructor's extra argument.
    return HistoricalIntermediateEvent(
        userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents, eldPos
    ).addEvent()
}

/*
 * Builds a border crossing remark event from the session, vehicle bus data, time and the two
 * jurisdictions, adds the factory's scope and change streams, and returns the result of addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.BorderCrossingRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Both jurisdictions share one type, so swapping the new and previous arguments would still
 * compile but record the crossing backwards.
 */
internal suspend fun EventFactory.createBorderCrossingRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    newStateCounty: RStateCountry,
    previousStateCountry: RStateCountry
): IDriverHistory? =
    BorderCrossingRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        newStateCounty,
        previousStateCountry,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()

/*
 * Records that the session's user takes the active-driver role, built from the session, vehicle
 * bus data and time.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.AssumeRoleAsActiveDriverEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Returns whatever addEvent yields for the new event, which may be null.
 */
suspend fun EventFactory.createAssumeRoleAsActiveDriverEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? = AssumeRoleAsActiveDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
).addEvent()

package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil

/** Records an ELD authentication remark of the given action, made now. */
internal suspend fun EventFactory.createEldAuthenticationRemarkEventBlock(
    authType: EldAuthenticationRemarkEvent.ActionType,
    userSession: IUserSession,
    vbusData: VbusData?,
    dailyUtil: DriverDailyUtil
): IDriverHistory? = EldAuthenticationRemarkEvent(
    authType, userSession, applicationScope, vbusData, dailyUtil, vbusConnectionChangedEvents, vbusChangedEvents
).addEvent()

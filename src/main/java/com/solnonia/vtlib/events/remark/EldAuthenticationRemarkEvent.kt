package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * A remark of an ELD authentication action, made now; today's daily is brought up to date with
 * the session's settings first.
 */
class EldAuthenticationRemarkEvent(
    authType: ActionType,
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    dailyUtil: DriverDailyUtil,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "ELD authentication: $authType",
    eventTime = DateTime.now().also { dailyUtil.updateDailyForTodayWithNewSettings(userSession) },
    eventType = Remark,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /** The authentication action the remark records (no caller names one yet). */
    enum class ActionType
}

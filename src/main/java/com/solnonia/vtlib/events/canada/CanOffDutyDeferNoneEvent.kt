/*
 * Adds the Canadian off-duty event for no deferral, passing its constructor arguments straight to
 * AbstractCanEvent. It overrides only eventType, so building and adding records come entirely from
 * the base class. Unlike the day 1 and day 2 deferral events, it takes no Duration and sets no
 * deferred time.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Off-Duty Defer None
 */
class CanOffDutyDeferNoneEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractCanEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    /**
     * Only this type value separates the event from base behaviour.
     */
    override val eventType: REventType = CanOffDutyDeferNone

}

/*
 * Adds the Canadian off-duty deferral day 1 event, which carries a deferred off-duty Duration
 * given at construction. makeBuilder asks the base for a DriverHistory.Builder, then writes that
 * duration onto it, so every record built through this event carries the deferred time.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Off-Duty Defer Day 1
 */
class CanOffDutyDeferDay1Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val canOffDutyTimeDeferred: Duration
) : AbstractCanEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    /**
     * The event reports CanOffDutyDeferDay1 as its type.
     */
    override val eventType: REventType = CanOffDutyDeferDay1

    /**
     * The builder is made for the eventType passed in, which need not be this class's own
     * eventType field.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // The duration is set after the base has filled in its fields, and the same builder
        // instance is returned.
        builder.canOffDutyTimeDeferred(canOffDutyTimeDeferred)
        return builder
    }
}

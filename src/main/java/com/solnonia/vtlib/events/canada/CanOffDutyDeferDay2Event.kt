/*
 * Adds the Canadian off-duty deferral day 2 event, which holds a deferred off-duty Duration passed
 * in at construction. Apart from its type, it differs from the base only in makeBuilder, which
 * takes the base builder and stamps the deferred duration on it before returning it.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanOffDutyDeferDay2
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
 * Off-Duty Defer Day 2
 */
class CanOffDutyDeferDay2Event(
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
     * CanOffDutyDeferDay2 is the type this event reports.
     */
    override val eventType: REventType = CanOffDutyDeferDay2

    /**
     * The base builder is made for the eventType argument, not for the eventType field.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // Deferral is written last, on top of whatever fields the base builder already holds.
        builder.canOffDutyTimeDeferred(canOffDutyTimeDeferred)
        return builder
    }
}

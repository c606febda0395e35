/*
 * Builds the automatic intermediate record. It chooses between two event types at the moment the
 * type is read, and every other field comes from the base builder.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The hourly intermediate log while driving; with reduced location precision (InterRP) during
 * personal conveyance.
 */
class AutoIntermediateEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * This is a getter, not a stored value, so each read checks the current duty status. For
     * example, during personal conveyance both addEvent's check and makeBuilder get InterRP;
     * otherwise they get Inter.
     */
    override val eventType: REventType
        get() = if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) InterRP else Inter
}

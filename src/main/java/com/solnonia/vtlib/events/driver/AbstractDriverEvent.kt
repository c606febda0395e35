/*
 * Base class for events the driver originates: it forwards every constructor argument to
 * AbstractEvent and marks records built through makeBuilder with the Driver record origin.
 * Subclasses call super.makeBuilder, then add their own fields, and may use findRelatedUuid to
 * point a new record at an earlier one.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractDriverEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents){

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.recordOrigin(RecordOrigin.Driver)
        return builder
    }

    /**
     * Returns the uuid of the last Active record of the given type in rHosAlg.hosList order, or
     * null when the list is empty or has no match.
     */
    internal fun findRelatedUuid(eventType: REventType): UUID? {
        val event = rHosAlg.hosList.lastOrNull {
            it.recordStatus == RecordStatus.Active && it.eventType == eventType
        }

        return event?.uuid
    }
}

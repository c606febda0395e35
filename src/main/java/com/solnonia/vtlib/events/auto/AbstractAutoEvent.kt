/*
 * Gives the events the vehicle triggers on its own a common base that keeps their records
 * automatic. It passes its arguments through to AbstractEvent, reordering them to match that
 * constructor, and overrides only makeBuilder.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** Base of the events the vehicle produces on its own; every record it makes is automatic. */
abstract class AbstractAutoEvent(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * AbstractEvent already sets Auto. Setting it again after super keeps these records Auto even
     * if that default changes, as long as subclasses call super first.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).recordOrigin(RecordOrigin.Auto)
}

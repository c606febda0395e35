/*
 * Records the remark for the start of agricultural operations; the note is built in the
 * constructor call. For example, the reason "harvest" gives "Added Agricultural (harvest)", and an
 * empty reason gives just "Added Agricultural".
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.REventType
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Remark logged when agricultural operations begin. The reason is appended in parentheses only
 * when non-empty, as for a state of emergency.
 */
class AgriculturalOperationsRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    reason: String,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Added Agricultural" + if (reason.isNotEmpty()) " ($reason)" else "",
    eventTime = eventTime,
    eventType = AgriculturalOperations,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * The modification time is taken when the builder is made, and the origin is forced to Auto
     * after the parent builder has run.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).modifiedAt(DateTime.now()).recordOrigin(RecordOrigin.Auto)
}

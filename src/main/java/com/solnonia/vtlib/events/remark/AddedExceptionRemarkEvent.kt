/*
 * Records a remark listing the hours-of-service exceptions the driver added; the note is built in
 * the constructor call. For example, exceptions A and B with the suffix " (late load)" give "Added
 * A, B (late load)". An empty set gives "Added " plus the suffix.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Remark of type [AddedException] listing the [addedExceptions], followed by the given suffix
 * (the reason in parentheses, or nothing).
 */
class AddedExceptionRemarkEvent(
    addedExceptions: Set<RHosException>,
    applicationScope: CoroutineScope,
    eventTime: DateTime,
    reasonSuffix: String,
    userSession: IUserSession,
    vbusData: VbusData?,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = addedExceptions.joinToString(separator = ", ", prefix = "Added ") + reasonSuffix,
    eventTime = eventTime,
    eventType = AddedException,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Stamps the modification time when the builder is made, not at eventTime. It also sets
     * RecordOrigin.Auto over whatever origin the parent builder applied.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).modifiedAt(DateTime.now()).recordOrigin(RecordOrigin.Auto)
}

/*
 * Records that the vehicle moved from one jurisdiction into another. The note names both, for
 * example "Crossed from Ohio into Indiana", and the remark is passed to RemarkEvent as automatic.
 * Only the new jurisdiction is kept as a field, because it is needed again when the record is
 * built.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The vehicle crossed from one state, province or country into another; recorded automatically. */
class BorderCrossingRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    private val newStateCountry: RStateCountry,
    previousStateCountry: RStateCountry,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Crossed from ${previousStateCountry.name} into ${newStateCountry.name}",
    eventTime = eventTime,
    recordOrigin = RecordOrigin.Auto,
    eventType = BorderCrossing,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Sets the record's state to the jurisdiction being entered. It is applied after the base
     * builder, so it replaces whatever the position lookup produced, including no state at all.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).state(newStateCountry)
}

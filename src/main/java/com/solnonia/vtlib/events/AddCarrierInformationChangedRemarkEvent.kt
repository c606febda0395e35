/*
 * Adds a remark of type CarrierInformationChanged through the general RemarkEvent, returning the
 * nullable history entry from addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createCarrierInformationChangedRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? {
    // The note is the fixed text "Carrier Information Changed" rather than caller input. The three
    // null arguments sit in the same positions the co-driver remark builders also pass as null.
    val event = RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        "Carrier Information Changed",
        null,
        eventTime,
        null,
        null,
        CarrierInformationChanged,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return event.addEvent()
}

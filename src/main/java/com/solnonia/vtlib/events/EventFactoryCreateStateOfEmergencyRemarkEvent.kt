/*
 * Adds a state-of-emergency remark that carries a reason, and can first put the driver off duty at
 * the same moment; only the remark's result is returned.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.remark.StateOfEmergencyRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createStateOfEmergencyRemarkEventBlock(
    createOffDuty: Boolean,
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    reason: String
): IDriverHistory? {
    // When createOffDuty is true, the off-duty event is added before the remark, and both use
    // eventTime; when it is false, only the remark is added.
    if (createOffDuty) {
        val offDutyEvent: AbstractEvent = DriverOffDutyEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents)
        // The off-duty add's return value is dropped, so callers never see it.
        offDutyEvent.addEvent()
    }

    val event: AbstractEvent = StateOfEmergencyRemarkEvent(
        userSession, applicationScope, vbusData,
        eventTime = eventTime, reason = reason,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )
    // This value alone is returned, whether or not an off-duty event was also added.
    return event.addEvent()
}

/*
 * Records an agricultural-operations remark, optionally preceded by an off-duty event; both are
 * built from the same session, vehicle bus data and time, and each goes through addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.remark.AgriculturalOperationsRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createAgriculturalOperationsRemarkEventBlock(
    createOffDuty: Boolean,
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    reason: String
): IDriverHistory? {
    // Because addEvent is awaited here, the off-duty event is added before the remark is built.
    if (createOffDuty) {
        DriverOffDutyEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        ).addEvent()
    }

    // Only the remark's history result is returned; the off-duty result is dropped.
    return AgriculturalOperationsRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        reason,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()
}

/*
 * Extends EventFactory with a suspending helper that builds a driver certification event and
 * returns the result of addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.events.driver.DriverCertifyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverCertifyEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    certificationDate: LocalDate,
    eventTime: DateTime
): IDriverHistory? {
    // certificationDate is a LocalDate with no time of day, passed separately from eventTime.
    return DriverCertifyEvent(
        userSession,
        applicationScope,
        vbusData,
        certificationDate,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()
}

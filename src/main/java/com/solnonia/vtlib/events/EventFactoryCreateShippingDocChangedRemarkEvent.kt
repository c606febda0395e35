/*
 * Wraps a list of shipping documents, a daily-log helper and the event time into a
 * shipping-document remark, then adds it and returns the resulting driver history.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.remark.ShippingDocChangedRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil

suspend fun EventFactory.createShippingDocChangedRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    driverDailyUtil: DriverDailyUtil,
    shippingDocs: List<ShippingDoc>
): IDriverHistory? {
    // The event receives the factory's scope and vbus collections just like the other remark
    // builders, so it must be built on the factory to reach them.
    val event = ShippingDocChangedRemarkEvent(userSession, applicationScope, vbusData, eventTime, driverDailyUtil, shippingDocs, vbusConnectionChangedEvents, vbusChangedEvents)
    return event.addEvent()
}

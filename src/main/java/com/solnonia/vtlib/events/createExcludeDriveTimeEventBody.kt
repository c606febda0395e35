/*
 * Records an exclude-drive-time event for one driver session and returns the nullable history from
 * addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.ExcludeDriveTimeEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.createExcludeDriveTimeEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    editReason: String,
    note: String
): IDriverHistory? {
    // The caller's editReason and note follow the factory's shared vbus streams, in the
    // constructor's positional order.
    return ExcludeDriveTimeEvent(
        userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents, editReason, note
    ).addEvent()
}

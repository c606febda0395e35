package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Create a Remark log
 */
internal suspend fun EventFactory.createRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    note: String,
    location: String,
    eventTime: DateTime,
    regulationMode: RegulationMode?,
    recordOrigin: RecordOrigin?
): IDriverHistory? = RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = note,
    location = location,
    eventTime = eventTime,
    regulationMode = regulationMode,
    recordOrigin = recordOrigin,
    eventType = Remark,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()

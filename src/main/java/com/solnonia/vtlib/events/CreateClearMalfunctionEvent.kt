package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.events.malfunction.ClearMalfunctionEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData

/** Clears the given malfunction or diagnostic now and returns the clearing record. */
internal suspend fun EventFactory.createClearMalfunctionEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    malfunction: EldMalfunction
): IDriverHistory? = ClearMalfunctionEvent(
    userSession, applicationScope, vbusData, malfunction, vbusConnectionChangedEvents, vbusChangedEvents
).addEvent()

/*
 * Adds the Canadian cycle 1 event on top of AbstractCanEvent and hands every constructor argument
 * to it unchanged. Its addEvent override runs the base addEvent first, then checks the stored
 * record for missing data elements only in the Canadian electronic-log case.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Cycle 1 Canada
 */
class CanCycle1Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractCanEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents,
) {
    /**
     * The event reports CanCycle1 as its eventType.
     */
    override val eventType: REventType = CanCycle1

    override suspend fun addEvent(): IDriverHistory? {
        val addedEvent = super.addEvent()
        // Validation needs four things at once: a non-null record, a regulation mode that is
        // neither AOBRD nor LOGBOOK, and a Canadian operating zone in userPrefs.
        if (addedEvent != null && !regulationMode.isAOBRD && !regulationMode.isLOGBOOK && userPrefs.operatingZone.isCanada)
            validateMissingDataElements(addedEvent)
        // The record is returned whether or not validation ran, and a null from the base passes
        // straight through.
        return addedEvent
    }

}

/*
 * Adds the Canadian cycle 2 event to AbstractCanEvent with an unchanged constructor pass-through.
 * After the base addEvent produces a record, addEvent checks it for missing data elements, but
 * only when the regulation mode is neither AOBRD nor LOGBOOK and the operating zone is Canadian.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.CanCycle2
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
 * Cycle 2 Canada
 */
class CanCycle2Event(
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
     * CanCycle2 is the type this event reports.
     */
    override val eventType: REventType = CanCycle2

    override suspend fun addEvent(): IDriverHistory? {
        val addedEvent = super.addEvent()
        // If the base returns null, nothing is validated, and any failed mode or zone test skips
        // validation too.
        if (addedEvent != null && !regulationMode.isAOBRD && !regulationMode.isLOGBOOK && userPrefs.operatingZone.isCanada)
            validateMissingDataElements(addedEvent)
        // The caller gets the base result as it came back.
        return addedEvent
    }
}

/*
 * Ends an open malfunction or data diagnostic. It stores a clearing record and then writes the
 * malfunction back with its end time. The clear time is the moment of construction, because the
 * constructor passes DateTime.now() as eventTime. The record's type comes from the malfunction's
 * own event type, and its note is the malfunction's description.
 */
package com.solnonia.vtlib.events.malfunction

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.DiagClear
import com.solnonia.hosrules.model.MalClear
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.auto.AbstractAutoEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Clears a malfunction (MalClear) or a data diagnostic (DiagClear): records the clearing event,
 * noted with what was cleared, and ends the malfunction at that time.
 */
class ClearMalfunctionEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    private val malfunction: EldMalfunction,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(userSession, vbusData, DateTime.now(), applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * A MalDiag with code 1 gives MalClear. Any other code, or an event type that is not a
     * MalDiag, gives DiagClear.
     */
    override val eventType: REventType
        get() = if ((malfunction.eventType as? MalDiag)?.code == 1) MalClear else DiagClear

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).note(malfunction.description)

    override suspend fun addEvent(): IDriverHistory? {
        // The record is stored first. The malfunction is updated below even if this returns null.
        val history = super.addEvent()
        // Writes a copy of the malfunction whose end time equals the clearing record's eventTime,
        // with its rest state set to DIRTY.
        eldMalfunctionDbHelper.update(
            EldMalfunction.Builder(malfunction).endTimestamp(eventTime).restState(RestState.DIRTY).build()
        )
        return history
    }
}

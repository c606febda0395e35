/*
 * Adds a malfunction record to the automatic-event flow of AbstractAutoEvent. makeBuilder puts the
 * note on the ELD event the base class builds. addEvent lets the base class store that event and
 * then inserts an EldMalfunction row for the same vehicle, with the same note as its description.
 * The row begins at the event time and is tied to the given history uuid or to the new event's
 * uuid.
 */
package com.solnonia.vtlib.events.malfunction

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.auto.AbstractAutoEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

/**
 * Records a malfunction or data diagnostic of the selected vehicle: the ELD event with the note as
 * its description, and the malfunction itself (open until [endTime], when one is given), tied to
 * [driverHistoryUuid] when given, else to its own event.
 */
class AddMalfunctionEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    override val eventType: MalDiag,
    private val note: String,
    eventTime: DateTime,
    private val endTime: DateTime?,
    driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val driverHistoryUuid: UUID?
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Keeps every field the base builder sets and adds only the note, so the stored ELD event
     * carries the note text.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).note(note)

    /**
     * When the base addEvent stores nothing and returns null, no malfunction row is written
     * either.
     */
    override suspend fun addEvent(): IDriverHistory? {
        val history = super.addEvent() ?: return null
        // If the stored event has no vehicle asset, nothing ties a malfunction to a vehicle, so
        // the event is returned without a row.
        val vehicleAssetId = history.vehicleAssetId ?: return history
        // The row begins at eventTime. A null endTime leaves its end unset. The row starts in
        // RestState.DIRTY under the session's userServerId.
        eldMalfunctionDbHelper.insert(
            EldMalfunction.Builder()
                .vehicleAssetId(vehicleAssetId)
                .beginTimestamp(eventTime)
                .endTimestamp(endTime)
                .eventType(eventType)
                .description(note)
                .driverHistoryUuid(driverHistoryUuid ?: history.uuid)
                .userServerId(userSession.userServerId)
                .restState(RestState.DIRTY)
                .build()
        )
        // The result is the ELD event, not the malfunction, whether or not a row was inserted.
        return history
    }
}

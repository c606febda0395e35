/*
 * Records the driver clearing personal conveyance. makeBuilder may swap the caller's note for an
 * error note, then links the record to the last active PersonalConveyance record. addEvent sets a
 * restart flag in device preferences before handing off to the inherited save path.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverClearPersonalConveyanceEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private var note: String,
) :
    AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType: REventType
        get() = ClearPC

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // All three must hold: the current StateFlow value says the vehicle bus is not CONNECTED,
        // the operating zone is Canadian, and connectionLostPcYm returns true for this session;
        // otherwise the caller's note is kept.
        if (vbusConnectionChangedEvents.value.connectionStatus != ConnectionStatus.CONNECTED && isCanada(
                userPrefs.operatingZone
            )
            && devicePrefs.connectionLostPcYm(userSession)
        ) {
            // Overwrites the note field itself, so the replacement stays in place for any later
            // makeBuilder call on this instance.
            note = appContext.getString(R.string.clear_ym_pc_error_note)
        }

        // Links this clear to the latest active personal conveyance record; relatedUuid keeps its
        // default when there is none.
        val uuid = findRelatedUuid(PersonalConveyance)
        return super.makeBuilder(eventType).apply {
            uuid?.let { relatedUuid(it) }
            note(note)
        }
    }

    override suspend fun addEvent(): IDriverHistory? {
        // Set before super.addEvent, so the flag is written even when that call returns null.
        devicePrefs.setRestartPersonalConveyanceCore(userSession, true)

        return super.addEvent()
    }
}

/*
 * Records the driver clearing yard moves. It follows the same steps as the personal conveyance
 * clear but links to YardMoves records and has no addEvent override, so no device flag is set.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YardMoves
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

class DriverClearYardMovesEvent(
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
        get() = ClearYM

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The note is replaced only when the bus is not CONNECTED, the operating zone is Canadian
        // and connectionLostPcYm reports true; the replacement is stored in the note field.
        if (vbusConnectionChangedEvents.value.connectionStatus != ConnectionStatus.CONNECTED && isCanada(
                userPrefs.operatingZone
            )
            && devicePrefs.connectionLostPcYm(userSession)
        ) {
            note = appContext.getString(R.string.clear_ym_pc_error_note)
        }

        // Null when hosList has no Active YardMoves record; relatedUuid is then left unset on the
        // builder.
        val uuid = findRelatedUuid(YardMoves)
        return super.makeBuilder(eventType).apply {
            uuid?.let { relatedUuid(it) }
            note(note)
        }
    }
}

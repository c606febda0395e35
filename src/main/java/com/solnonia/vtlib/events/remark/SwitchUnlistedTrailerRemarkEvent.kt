/*
 * Makes a SwitchTrailer remark for trailers the driver typed in. The note is built from the
 * trailer names and the attach flag when the record is made, and it replaces the empty note
 * RemarkEvent sets.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The driver attached or detached trailers that are not in the account's equipment list, named by
 * hand; noted as for listed trailers.
 */
class SwitchUnlistedTrailerRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    private val trailers: List<UnlistedTrailer>,
    private val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    eventType = SwitchTrailer,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // Names are joined with a comma and a space. For example, trailers named T1 and T2 give
        // "T1, T2", and an empty list leaves only the prefix with its trailing space.
        val trailerNames = trailers.joinToString(separator = ", ") { it.name }
        builder.note(if (isAttachTrailer) "Attached Trailer(s) $trailerNames" else "Detached Trailer(s) $trailerNames")
        // This is the same origin RemarkEvent already set, since none is passed up, so the record
        // is the driver's either way.
        builder.recordOrigin(RecordOrigin.Driver)
        return builder
    }
}

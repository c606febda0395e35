/*
 * Base of the remark events: it stores the note, location, regulation mode and record origin given
 * at construction and applies them in makeBuilder on top of AbstractEvent's builder. Subclasses
 * call super.makeBuilder first and then overwrite fields such as the note, so their values win.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * A remark of the given type with its note. A non-empty location, regulation mode or record origin given
 * here replaces the one the base event would use; remarks are the driver's unless told otherwise.
 */
open class RemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    private val note: String = "",
    private val location: String? = null,
    eventTime: DateTime,
    regulationMode: RegulationMode? = null,
    private val recordOrigin: RecordOrigin? = null,
    override val eventType: REventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Kept under its own name because the regulationMode property below overrides the base one and
     * falls back to it whenever this is null.
     */
    private val remarkRegulationMode = regulationMode

    override val regulationMode: RegulationMode
        get() = remarkRegulationMode ?: super.regulationMode

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.note(note)
        // An empty location counts as none: for "" or null the builder keeps the location the base
        // event set.
        location?.ifEmpty { null }?.let { builder.location(it) }
        // A null origin becomes Driver, so a record built here always has an origin.
        builder.recordOrigin(recordOrigin ?: RecordOrigin.Driver)
        return builder
    }
}

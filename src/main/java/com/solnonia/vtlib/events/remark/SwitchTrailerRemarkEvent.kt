/*
 * Records a remark event for attaching or detaching trailers. Unlike the other remarks, it passes
 * no note to RemarkEvent and writes the note in makeBuilder instead. makeBuilder takes the
 * parent's builder and writes a note listing the trailer names, chosen by isAttachTrailer. It then
 * stores the trailers as a JSON array in the event-type-specific data and marks the record as
 * driver-originated.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SwitchTrailerRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    private val trailers: List<IAsset>,
    private val isAttachTrailer : Boolean,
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
        // The attach branch covers an empty list: it falls back to the name of
        // EquipmentUtil.DUMMY_TRAILER_NONE, so the note always names something.
        if(isAttachTrailer){
            val trailerNames = if (trailers.isNotEmpty())
                // Two trailers named T1 and T2 give "Attached Trailer(s) T1, T2".
                trailers.joinToString(separator = ", ", transform = { it.name })
            else
                EquipmentUtil.DUMMY_TRAILER_NONE.name

            builder.note("Attached Trailer(s) $trailerNames")
        }else{
            val trailerNames = trailers.joinToString(separator = ", ", transform = { it.name })
            builder.note("Detached Trailer(s) $trailerNames")
        }

        // Each trailer becomes a name/license object, with a null licensePlate stored as "". One
        // trailer T1 with no plate encodes as [{"name":"T1","license":""}], and an empty list
        // encodes as [].
        builder.setEventTypeSpecificData(Json.encodeToString(trailers.map { trailer ->
            SwitchTrailerEventTypeSpecificData(trailer.name, trailer.licensePlate ?: "")
        }))
        // This remark uses RecordOrigin.Driver, whereas the other remark subclasses here set Auto.
        builder.recordOrigin(RecordOrigin.Driver)

        return builder
    }

    /**
     * Exists only to shape the JSON written at event-type-specific data. Its private constructor
     * properties are still serialized, and their names become the JSON keys.
     */
    @Serializable
    data class SwitchTrailerEventTypeSpecificData(
        private val name: String,
        private val license: String
    )
}

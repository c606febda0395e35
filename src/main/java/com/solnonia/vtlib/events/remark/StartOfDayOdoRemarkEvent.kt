/*
 * Records a remark event whose note gives the start-of-day odometer in both kilometres and miles,
 * taken from the optional vehicle bus reading. The constructor builds the note once and passes it,
 * with the StartOfDayOdo event type, to RemarkEvent. The parent's builder then gets its record
 * origin set to Auto in makeBuilder.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * If vbusData or its odometerKm is null, both figures fall back to 0.0 and the note reads
 * 0.00km/0.00mi. A reading of 1234.567 km prints as 1234.57km, and the miles figure is that value
 * scaled by HosGlobals.KM_TO_MILES. String.format uses the default locale, so the decimal
 * separator can vary.
 */
class StartOfDayOdoRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = String.format("Start of day odometer: %.2fkm/%.2fmi", vbusData?.odometerKm ?: 0.0, (vbusData?.odometerKm ?: 0.0) * HosGlobals.KM_TO_MILES),
    eventTime = eventTime,
    eventType = StartOfDayOdo,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Keeps every field the parent builder sets and changes only the record origin, to Auto.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }
}

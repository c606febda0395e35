/*
 * Records an ELD logout as a driver history entry whose note is fixed to "ELD Disconnection".
 * addEvent first checks the regulation mode and may stop there. For background accounts it then
 * publishes the logout through DriverEvents before the base class stores the entry. After storing,
 * it updates the auto-driving end timestamp with the event time. In Canada, outside AOBRD and
 * logbook modes, it then checks the stored entry for missing data elements.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The [DriverEvent] that signals ELD Logout. */
class DriverEldLogoutEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: Logout = Logout

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.note("ELD Disconnection")
        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        val isOBR = regulationMode.isAOBRD || regulationMode.isLOGBOOK

        // In AOBRD or logbook mode the method returns null unless eventType.type is 1, and that
        // early return skips publishing, storing, the timestamp update and validation.
        if (isOBR && eventType.type != 1) {
            return null
        }

        if (userSession.isBackgroundAccount) {
            // This is published before super.addEvent, so it goes out even when the base class
            // returns null.
            driverEvents.publishLoginLogoutEvent(eventType)
        }

        val driverHistory: IDriverHistory? = super.addEvent()

        // This runs whether or not an entry was stored, using this event's time rather than the
        // current clock.
        eldEventActions.updateAutoDrivingEndTimestamp(
            userSession,
            eventTime
        )

        val operatingZone = userPrefs.getOperatingZone()
        if (driverHistory != null && !isOBR && isCanada(operatingZone)) {
            validateMissingDataElements(driverHistory)
        }

        return driverHistory
    }
}

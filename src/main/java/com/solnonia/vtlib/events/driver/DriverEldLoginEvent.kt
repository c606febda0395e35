/*
 * Handles the driver's ELD login event. makeBuilder adds a fixed note. addEvent may skip the event
 * entirely in AOBRD or logbook mode. Otherwise it publishes the login for background accounts and
 * runs an intrastate check when preferences ask for one. It then saves through the inherited
 * addEvent, and for Canadian operating zones it validates missing data elements on the saved
 * record.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.Login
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

class DriverEldLoginEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents){

    override val eventType: Login get() = Login

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.note("ELD Connection")

        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // Computed once and reused after saving, so the missing-data check is also skipped in
        // these modes.
        val isBypassedFeature = regulationMode.isAOBRD || regulationMode.isLOGBOOK

        // In AOBRD or logbook mode, only events of type 1 are added.
        if (isBypassedFeature
            && this.eventType.type != 1
        ) {
            // Returning null here skips publishing, the intrastate check and saving.
            return null
        }

        // Publish the login for background accounts
        if (userSession.isBackgroundAccount) {
            driverEvents.publishLoginLogoutEvent(this.eventType)
        }

        // Intrastate check
        if (userPrefs.shouldPerformIntrastateCheck) {
            performIntrastateCheck()
        }

        // Publishing and the intrastate check have already run at this point, even if this call
        // returns null.
        val evt = super.addEvent()

        // Missing data elements check
        if (evt != null && !isBypassedFeature) {
            val eventZone = userPrefs.operatingZone

            // Validation runs only for a non-null saved record outside the bypassed modes, and
            // only when the operating zone read at this point is Canadian.
            if (isCanada(eventZone)) {
                validateMissingDataElements(evt)
            }
        }

        return evt
    }
}

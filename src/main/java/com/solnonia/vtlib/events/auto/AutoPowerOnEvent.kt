/*
 * Records a vehicle power-on event in the driver's history, using the personal-conveyance variant
 * when the current duty status is personal conveyance. addEvent first marks the vehicle as powered
 * on in app state. It then may drop the event under AOBRD or logbook mode, and may send
 * personal-conveyance or yard-moves warning dialogs through an ActivityInitializer. After that it
 * hands record creation to the parent addEvent. makeBuilder adds the shipping documents and the
 * attached trailer names to the parent's builder. A created record also resets the auto-driving
 * end timestamp.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoPowerOnEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    private val assetDbHelper: AssetDbHelper,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Built once per event from the session and used only to send the two warning dialogs.
     */
    private val sender: ActivityInitializer = activityInitializerFactory.create(userSession)

    /**
     * A getter, so it is re-evaluated on every read and reflects the duty status at the moment of
     * access, not at construction.
     */
    override val eventType: REventType
        get() = if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
            PowerOnRP
        } else {
            PowerOn
        }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Names of the attached trailers are joined with ", ", so trailers named T1 and T2 give
        // "T1, T2".
        val trailerNames = assetDbHelper.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
            .joinToString(", ") { it.name }
        val builder = super.makeBuilder(eventType)
        builder.shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
        builder.trailerNumbers(trailerNames)
        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // Set before any rejection check, so the vehicle is marked powered on even when no record
        // is created below.
        appState.setVehiclePowerOn(true)
        // Only AOBRD or logbook mode can reject here, and only when eventType.type is not 1; ELD
        // mode always passes this check.
        val isRejectEvent = (regulationMode.isAOBRD || regulationMode.isLOGBOOK) && eventType.type != 1
        if (isRejectEvent) return null

        val currEvent = userSession.rHosAlg.currentDutyStatusEvent

        // The personal conveyance and yard moves checks are independent, so both dialog paths run
        // if the current status reports both.
        if (currEvent.isPersonalConveyance) {
            processPersonalConveyanceActivity()
        }

        if (currEvent.isYardMoves) {
            processYardMovesActivity()
        }

        // In Canada a personal-conveyance power-on creates no record, but the dialog logic above
        // has already run.
        if (currEvent.isPersonalConveyance && userPrefs.country.isCanada()) {
            return null
        }

        val event = super.addEvent()

        // Reset only when the parent actually produced a record.
        if (event != null) {
            eldEventActions.resetAutoDrivingEndTimestamp(userSession)
        }

        return event
    }

    private fun processPersonalConveyanceActivity() {
        // Reads the StateFlow's current value without suspending.
        val isVbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected

        // Outside internal debug mode, a Canadian ELD with the vehicle bus disconnected gets no
        // personal conveyance dialog.
        if (!devicePrefs.isDebugModeInternal && userPrefs.country.isCanada() && regulationMode.isELD && !isVbusConnected) {
            return
        }

        // Check whether the most recent power event was a personal conveyance power-off
        var isUnassociatedRecord = false

        // Walks the history newest first and skips non-power events. The loop stops at the first
        // power event and sets the flag only if that event is PowerOffRP.
        for (history in rHosAlg.hosList.asReversed()) {
            if (!history.eventType.isPowerType) {
                continue
            }

            if (history.eventType == PowerOffRP) {
                isUnassociatedRecord = true
            }

            break
        }

        // The daily record is looked up for the current time, not for eventTime.
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())

        // The dialog needs the PC limit timestamp to be unset, plus either the preference or a
        // preceding PC power-off. It is sent only for a background account.
        if (daily.canPCLimitReachedTs == null && (devicePrefs.showPersonalConveyanceWarningDialog(userSession) || isUnassociatedRecord)) {
            if (userSession.isBackgroundAccount) {
                sender.sendPcWarningDialog()
            }
        }
    }

    private fun processYardMovesActivity() {
        // Yard moves has no limit or history check; the preference and a background account alone
        // decide.
        if (devicePrefs.showYardMovesWarningDialog(userSession)) {
            if (userSession.isBackgroundAccount) {
                sender.sendYmWarningDialog()
            }
        }
    }
}

package com.solnonia.vtlib.events

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.isEldEventType
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_b
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Base of every event the app records: builds the driver history record of [eventType] at
 * [eventTime] for the session's driver from the vehicle bus reading, the current position and the
 * selected vehicle, and stores it through EldEventActions (sequence id, data check, storage,
 * recalculation, sync). The app's shared services come from the application component.
 */
abstract class AbstractEvent(
    val userSession: IUserSession,
    val applicationScope: CoroutineScope,
    val vbusData: VbusData?,
    val eventTime: DateTime,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    /**
     * This is re-read on every access, so each use gets the component the application holds at
     * that moment.
     */
    private val appComponent get() = VtApplication.instance.appComponent

    /**
     * These are getters, not stored values, so subclasses see the current state when they call
     * them, not the state at construction.
     */
    protected val appContext: Context get() = appComponent.applicationContext
    protected val appState: ApplicationState get() = appComponent.applicationState
    protected val devicePrefs get() = appComponent.devicePrefs
    protected val accountPropertyUtil get() = appComponent.accountPropertyUtil
    protected val activityInitializerFactory get() = appComponent.activityInitializerFactory
    protected val eldEventActions get() = appComponent.eldEventActions
    protected val eventFactory get() = appComponent.eventFactory
    protected val syncHelper get() = appComponent.syncHelper
    protected val userUtils get() = appComponent.userUtils
    protected val stateBoundariesUtil get() = appComponent.stateBoundariesUtil
    protected val eldMalfunctionDbHelper get() = appComponent.eldMalfunctionDbHelper

    /**
     * Preferences and the hours algorithm come from the session, so they belong to this event's
     * driver.
     */
    protected val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs
    protected val rHosAlg: RHosAlg<IDriverHistory> get() = userSession.rHosAlg

    /**
     * Subclasses that override this with a getter have it re-read at each use, both in the check
     * in addEvent and in the record.
     */
    abstract val eventType: REventType

    /** How the selected vehicle keeps its logs; ELD when no vehicle is selected. */
    open val regulationMode: RegulationMode
        get() = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

    /**
     * The record as the vehicle and position stand: the reading's odometer, engine hours and
     * speed (none without a reading), the current position with its place name and state, and the selected vehicle.
     * Records are automatic unless a subclass says otherwise.
     */
    open fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Position and vehicle are each read once, so all fields of the record come from the same
        // snapshot.
        val eldPos = appState.eldPos
        // With no selected vehicle, the asset id stays null and the VIN is empty.
        val vehicle = appState.selectedVehicle
        val builder = DriverHistory.Builder()
            .eventType(eventType)
            .eventTime(eventTime)
            .userServerId(userSession.userServerId)
            .username(userSession.username)
            .vehicleAssetId(vehicle?.id)
            .vin(vehicle?.vin ?: "")
            .regulationMode(regulationMode)
            .recordOrigin(RecordOrigin.Auto)
            .odometerSource(OdometerSource.Vehicle)
            .latitude(eldPos.latitude)
            .longitude(eldPos.longitude)
            .gpsSource(eldPos.gpsSource)
            .location(eldPos.getLocName(devicePrefs, userSession, accountPropertyUtil.useHighResolutionLocations, false))
        // Without a reading, odometer, engine hours and speed stay unset. Engine hours are
        // fractional hours: 1.5 h becomes 5,400,000 ms, truncated toward zero.
        vbusData?.let {
            builder.odometerKm(it.odometerKm)
                .engineHours(Duration.millis((it.engineHours * 3_600_000).toLong()))
                .speedKph(it.speedKph)
        }
        // A position that falls in no known state leaves the state unset.
        stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude)?.let { builder.state(it) }
        return builder
    }

    /**
     * Stores the record; null when the vehicle's logs are kept by AOBRD or logbook, which record
     * no ELD event other than duty status changes.
     */
    open suspend fun addEvent(): IDriverHistory? {
        // This returns before EldEventActions is called, so a skipped event is neither stored,
        // recalculated nor synced.
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) && eventType.isEldEventType && eventType.type != 1) {
            return null
        }
        // The builder is made only after the check, so skipped events never read the position or
        // the vehicle bus.
        return eldEventActions.addHistory(userSession, makeBuilder(eventType).build())
    }

    /** Raises (or clears) the missing-data-elements diagnostic for a stored record. */
    protected fun validateMissingDataElements(history: IDriverHistory) {
        // The check uses the reading this event was built from, not a fresh one.
        DataRecordingComplianceTest_b(
            activityInitializerFactory, applicationScope, history, userSession, eldMalfunctionDbHelper,
            devicePrefs, syncHelper, vbusConnectionChangedEvents, vbusChangedEvents
        ).execute(vbusData)
    }

    /** At login in a state with its own intrastate rules, offers the driver that state's cycle. */
    protected fun performIntrastateCheck() {
        val eldPos = appState.eldPos
        // If no state is found at the current position, no dialog is offered.
        val state = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude) ?: return
        if (state.hasIntrastateRules()) {
            activityInitializerFactory.create(userSession).sendIntrastateDialog(state)
        }
    }
}

/*
 * Live reading processor for one vehicle and session. The manager's observable pushes each
 * VbusData into processVbusData, which feeds the RPM and speed debouncers and calls the base
 * class's timers, prompts and event creators. Power state is copied into the application state,
 * and each change launches an automatic power event. The speed debouncer's over and under states
 * choose between driving handling and stationary handling. Connection changes and vehicle updates
 * are collected in the base coroutine scope without their current value. dispose ends the reading
 * subscription and the PC/YM timer before the base cleanup runs.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.IVbusManager
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Turns the live readings of the vehicle into the session's automatic events: power on and off
 * from the debounced RPM, driving once the debounced speed is over the threshold, the on-duty
 * prompt after the vehicle stands, and intermediate events while driving. A moving vehicle with no
 * driver logged in raises the not-logged-in warning. Readings are saved every save interval, and
 * losing the device starts the no-data and PC/YM timers.
 */
class VbusProcessing(
    assetDbHelper: AssetDbHelper,
    applicationScope: kotlinx.coroutines.CoroutineScope,
    connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    eldEventActions: EldEventActions,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    eventFactory: EventFactory,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    syncHelper: SyncHelper,
    userSession: IUserSession,
    vbusVehicle: VbusVehicle,
    vbusDataDbHelper: VbusDataDbHelper,
    vbusManager: IVbusManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    vbusEvents: VbusEvents,
    vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>
) : AbstractVbusProcessing(
    assetDbHelper,
    applicationScope,
    connStatusDbHelper,
    devicePrefs,
    dispatcherProvider,
    eldEventActions,
    eldMalfunctionDbHelper,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    syncHelper,
    userSession,
    vbusVehicle,
    vbusDataDbHelper,
    vbusManager,
    vbusProcessingDvirHelper,
    vbusEvents
) {

    /**
     * The threshold comes from the base class and the count from the device manager, so how many
     * consecutive readings make driving depends on the device.
     */
    private val speedDebounce = OverUnderDebounce(speedThresholdKph, vbusManager.speedDebounceCount)
    /**
     * Power needs rpmDebounceCount readings in a row above the account's RPM threshold to be on,
     * or at or below it to be off.
     */
    private val powerDebounce = OverUnderDebounce(acctPropUtil.rpmPowerThreshold, acctPropUtil.rpmDebounceCount)
    /**
     * Starts from the application's power state, so a power event is created only when the
     * debounced state differs from the one already recorded.
     */
    private var isPowerOn = appState.isVehiclePowerOn
    /**
     * Null until the first save, so the first reading is always saved.
     */
    private var lastSavedTimestamp: DateTime? = null
    /**
     * Odometer of the previous reading; null before the first one, so the first reading only sets
     * the baseline.
     */
    private var lastOdometerKm: Double? = null
    /**
     * Kilometres run since the speed last debounced as under; passed to the PC/YM and
     * exported-activity dismissal checks.
     */
    private var distanceTraveledKm = 0.0

    /**
     * Initialized before the init block, so readings can reach processVbusData as soon as this
     * line runs.
     */
    private val vbusDataSubscription: Disposable = vbusManager.observable.subscribe { processVbusData(it) }

    init {
        // drop(1) skips the StateFlow's current value, so only connection changes after
        // construction reach onConnectionChanged.
        vbusEvents.vbusConnectionChangedEvents
            .drop(1)
            .onEach { onConnectionChanged(it.connectionStatus) }
            .launchIn(coroutineScope)
        // drop(1) likewise ignores the vehicle-update value present at construction.
        vehicleUpdatedEvents
            .drop(1)
            .onEach { onVehicleUpdatedEvent(it) }
            .launchIn(coroutineScope)
    }

    private fun processVbusData(vbusData: VbusData) {
        // Restarted on every reading, so the timer only runs out when readings stop.
        startInvalidateCachedVbusDataTimer()
        // Only the first reading of this instance runs the power compliance check against data
        // saved from the last connection and ends sync-failure monitoring.
        if (!isFirstDataReceived) {
            isFirstDataReceived = true
            initiatePowerComplianceCheck(captureDataFromLastConnection(appState.getAssetStatus(vehicleAssetId)), vbusData)
            terminateSyncFailureMonitoringEventAndClearDiags(vbusData.timestamp, vbusData)
        }
        // A missing or blank VIN is ignored.
        vbusData.vin?.takeIf { it.isNotBlank() }?.let { processVin(it) }

        // RPM is handled before speed, so a power-on event is launched before the same reading's
        // driving check.
        processRpm(vbusData)
        processSpeed(vbusData)

        // Intermediate-event checks run only for an identified driver.
        if (!userSession.isUnidentifiedDriver) {
            vbusProcessingInterHelper.checkIntermediateThreshold()
        }

        val lastSaved = lastSavedTimestamp
        // A reading is saved once vbusSaveDataInterval has passed since the last save. With a
        // 60-unit interval and readings every 10, readings at 0, 60 and 120 are saved, because
        // equality counts.
        if (lastSaved == null || Duration(lastSaved, vbusData.timestamp) >= vbusSaveDataInterval) {
            saveVbusData(vbusData, vbusLastHistoryDuty?.id)
            lastSavedTimestamp = vbusData.timestamp
        }
    }

    private fun processRpm(vbusData: VbusData) {
        powerDebounce.processValue(vbusData.engineRpm)
        val wasPowerOn = isPowerOn
        // While neither over nor under holds, for example before enough readings, the power state
        // stays as it was.
        if (powerDebounce.isOver()) {
            isPowerOn = true
        } else if (powerDebounce.isUnder() && vbusData.speedKph == 0.0) {
            isPowerOn = false
        }
        // Only a change updates the application state and creates an event.
        if (wasPowerOn != isPowerOn) {
            appState.isVehiclePowerOn = isPowerOn
            val powerState: Power = if (isPowerOn) PowerOn else PowerOff
            // Launched without waiting, so the reading keeps being processed; the event uses the
            // reading's timestamp.
            applicationScope.launch {
                eventFactory.createAutoPowerEvent(userSession, powerState, vbusData, assetDbHelper, vbusData.timestamp)
            }
        }
    }

    private fun processSpeed(vbusData: VbusData) {
        val odometerKm = vbusData.odometerKm
        // Adds the odometer change since the last reading; for example, 100.0 then 100.4 adds 0.4
        // km.
        lastOdometerKm?.let { distanceTraveledKm += odometerKm - it }
        lastOdometerKm = odometerKm

        speedDebounce.processValue(vbusData.speedKph)
        // Over the threshold, the stationary timer stops and an unidentified session raises the
        // warning. Otherwise the warning stops, the go-on-duty dialog is closed, and auto driving
        // is set unless checkYmThresholdExceeded returns true.
        if (speedDebounce.isOver()) {
            stopSwitchToOnDutyInFiveMinutesSubscription()
            if (userSession.isUnidentifiedDriver) {
                startUnidentifiedDriverWarn()
            } else {
                stopUnidentifiedDriverWarn()
                if (!checkYmThresholdExceeded(vbusData)) {
                    setUserAutoDriving(vbusData.timestamp, vbusData)
                }
                killGoOnDutyDialog(false)
            }
            handleDismissPcAndYmDialogs(distanceTraveledKm)
            dismissExportedActivity(distanceTraveledKm)
        } else if (speedDebounce.isUnder()) {
            // Reset when the speed debounces under, so the distance counts only the current
            // movement.
            distanceTraveledKm = 0.0
            if (!userSession.isUnidentifiedDriver) {
                checkElapsedVehicleStationaryTime(vbusData.speedKph)
            }
        }
    }

    private fun onConnectionChanged(connectionStatus: ConnectionStatus) {
        when (connectionStatus) {
            // On disconnect, the no-data timer starts only for an identified driver, and the PC/YM
            // interruption timer starts for any session.
            ConnectionStatus.DISCONNECTED -> {
                if (!userSession.isUnidentifiedDriver) {
                    startFiveMinuteNoVbusConnectionSub()
                }
                startTwoMinutePcYmVbusInterruptionSub()
            }
            ConnectionStatus.CONNECTED -> {
                // Reconnecting broadcasts the stop action locally and cancels the PC/YM
                // interruption timer; other statuses do nothing.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION"))
                stopTwoMinutePcYmVbusInterruptionSub()
            }
            else -> {}
        }
    }

    /**
     * The reading subscription ends first so no reading is handled during the base cleanup.
     */
    override fun dispose() {
        vbusDataSubscription.dispose()
        stopTwoMinutePcYmVbusInterruptionSub()
        super.dispose()
    }
}

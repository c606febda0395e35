/*
 * Turns the vehicle bus's cached speed and RPM samples into automatic hours-of-service events for
 * the unidentified driver session. Each sample passes the ELD-mode filter and then a
 * stationary-gap check, RPM debouncing into power on/off, and speed debouncing into driving or a
 * pending on-duty timer. Duty lookups combine the foreground session's HOS list with
 * unidDriverLastHosDuty. That field is loaded from the database at construction and then replaced
 * by the records returned from the auto driving and auto on-duty events. Vehicle updates swap the
 * selected vehicle and recompute the speed threshold, and dispose must be called to stop the flow
 * collector and both Rx subscriptions.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Construction has side effects: it queries the driver history database, subscribes to cached data
 * and starts collecting vehicle updates.
 */
class VbusCacheProcessing(
    applicationScope: CoroutineScope,
    assetDbHelper: AssetDbHelper,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    eventFactory: EventFactory,
    selectedVehicle: VbusVehicle,
    userPrefs: IUserPreferenceUtil,
    vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusManager: IVbusManager
) {

    private val applicationScope = applicationScope
    private val assetDbHelper = assetDbHelper
    private val devicePrefs = devicePrefs
    private val dispatcherProvider = dispatcherProvider
    private val eventFactory = eventFactory
    private var selectedVehicle = selectedVehicle
    private var userPrefs = userPrefs

    private val appComponent = VtApplication.instance.appComponent
    private val appState = appComponent.applicationState
    private val acctPropUtil: AccountPropertyUtil = appComponent.accountPropertyUtil
    private val driverHistoryDbHelper = appComponent.driverHistoryDbHelper

    private val foregroundUserSession = appState.foregroundSession
    /**
     * The !! makes construction throw if the application state has no unidentified driver session.
     */
    private val unidentifiedDriverSession = appState.unidentifiedDriverSession!!

    /**
     * Volatile because it is written from the Rx thread in processSpeedAndMoving and from an IO
     * coroutine in goOnDutyAuto, and read in getDuty. The initializer runs after selectedVehicle
     * and unidentifiedDriverSession are set, which getUnidDriverLastHosDuty relies on.
     */
    @Volatile
    private var unidDriverLastHosDuty: IDriverHistory? = getUnidDriverLastHosDuty()

    private var vbusCachedDataSubscription: Disposable? = null
    private var lastVbusCachedData: VbusData? = null

    /**
     * AOBRD and LOGBOOK use the user's own threshold when allowed, otherwise the account's, scaled
     * by the odometer-unit factor; for example, 5 with a factor of 2 gives 10 kph. ELD uses the
     * account's kilometre value as is. updateSpeedThreshold repeats this logic, so a change must
     * be made in both places.
     */
    private var speedThresholdKph: Double = if (selectedVehicle.regulationMode == RegulationMode.AOBRD
        || selectedVehicle.regulationMode == RegulationMode.LOGBOOK) {
        var speedThreshold = if (unidentifiedDriverSession.userPrefs.canSetAobrdSpeedThreshold) {
            unidentifiedDriverSession.userPrefs.aobrdSpeedThreshold.toDouble()
        } else {
            acctPropUtil.aobrdSpeedThreshold.toDouble()
        }
        speedThreshold *= VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits)
        speedThreshold
    } else {
        acctPropUtil.eldSpeedThresholdKm
    }

    private val vbusCachedDataObservable = vbusManager.cachedDataObservable
    /**
     * The threshold given here is later replaced through setThreshold whenever the vehicle
     * changes.
     */
    private val vehicleSpeedDebounce = OverUnderDebounce(speedThresholdKph, vbusManager.speedDebounceCount)
    private val isPowerOnDebounce = OverUnderDebounce(acctPropUtil.rpmPowerThreshold, acctPropUtil.rpmDebounceCount)
    /**
     * Starts false, so the first RPM reading that the debounce reports as over yields a PowerOn
     * event.
     */
    private var isPowerOn = false

    // for storing data to log if used by AutoPower and AutoDriving events
    private val recentSpeedValues: SlidingBuffer<Double> = SlidingBuffer(15)
    /**
     * Values and timestamps are added in pairs, so the two buffers of each kind stay aligned entry
     * by entry.
     */
    private val recentRpmValues: SlidingBuffer<Double> = SlidingBuffer(15)
    private val recentSpeedTimestamps: SlidingBuffer<DateTime> = SlidingBuffer(15)
    private val recentRPMTimestamps: SlidingBuffer<DateTime> = SlidingBuffer(15)

    private var switchToOnDutyInFiveMinutesSubscription: Disposable? = null

    /**
     * A separate scope so that dispose cancels only the vehicle-update collector; work launched in
     * applicationScope keeps running after dispose.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    init {
        CrashUtils.logToDebugFile(TAG, "VbusCacheProcessing() objectId=$this")

        startVbusCachedDataSubscription()

        // A StateFlow hands its current value to a new collector, so this runs once right away and
        // the threshold is recomputed for the current event.
        vehicleUpdatedEvents
            .onEach { event ->
                val vehicle = event.vehicle
                // An update without a vehicle is reported to Crashlytics and skipped, which keeps
                // the previous vehicle and threshold.
                if (vehicle == null) {
                    FirebaseCrashlytics.getInstance().recordException(
                        VtReportErrorException("VbusCacheProcessing: Unknown vehicle update", null)
                    )

                    return@onEach
                }

                this.selectedVehicle = VbusVehicle.create(vehicle)
                updateSpeedThreshold()
            }
            .launchIn(coroutineScope)
    }

    private fun isPersonalConveyance(): Boolean {
        val currentDutyStatus = foregroundUserSession.rHosAlg.currentDutyStatusEvent
        return currentDutyStatus.isPersonalConveyance
    }

    private fun isYardMoves(): Boolean {
        val currentDutyStatus = foregroundUserSession.rHosAlg.currentDutyStatusEvent
        return currentDutyStatus.isYardMoves
    }

    /**
     * Order: stop the update collector, then the data subscription, then any pending on-duty
     * timer.
     */
    fun dispose() {
        CrashUtils.logToDebugFile(TAG, "starting dispose VbusCacheProcessing objectId=$this")
        coroutineScope.cancel()
        stopVbusCachedDataSubscription()
        stopSwitchToOnDutyInFiveMinutesSubscription()
        CrashUtils.logToDebugFile(TAG, "ending dispose VbusCacheProcessing objectId=$this")
    }

    /**
     * For an identified driver, scans hosList newest first for the first IDriverHistory at or
     * before time. For the unidentified driver the list is skipped. unidDriverLastHosDuty wins
     * only when it is strictly later, and it is not checked against time. Example: list gives
     * Driving at 10:00 and the field holds a record at 10:05, so the field's type is returned. If
     * neither exists, the result is OffDuty.
     */
    private fun getDuty(time: DateTime): REventType {
        val result = if (foregroundUserSession.isUnidentifiedDriver) {
            // The last duty is read once on start and then kept up to date in unidDriverLastHosDuty
            null
        } else {
            foregroundUserSession.rHosAlg.hosList.reversed()
                .asSequence()
                .filter { it is IDriverHistory }
                .firstOrNull { it.eventTime <= time }
        }

        // Copied once so the null check and the time comparison see the same value.
        val lastHosDuty = unidDriverLastHosDuty
        val checkLastDuty = if (lastHosDuty == null) {
            result
        } else {
            if (result == null || result.eventTime < lastHosDuty.eventTime) lastHosDuty else result
        }

        return checkLastDuty?.eventType ?: OffDuty
    }

    /**
     * Last duty record for the unidentified driver's server user id on the selected vehicle, read
     * on the calling thread.
     */
    private fun getUnidDriverLastHosDuty(): IDriverHistory? {
        val driverUserId = unidentifiedDriverSession.userPrefs.userServerId

        return driverHistoryDbHelper.getLastHistoryDutyByAssetId(driverUserId, selectedVehicle.vehicleId)
    }

    private fun isUserDriving(time: DateTime) = getDuty(time) == Driving

    /**
     * Same calculation as the initializer, and it also pushes the new value into the speed
     * debounce.
     */
    private fun updateSpeedThreshold() {
        speedThresholdKph = if (selectedVehicle.regulationMode == RegulationMode.AOBRD || selectedVehicle.regulationMode == RegulationMode.LOGBOOK) {
            var speedThreshold = if (unidentifiedDriverSession.userPrefs.canSetAobrdSpeedThreshold) {
                unidentifiedDriverSession.userPrefs.aobrdSpeedThreshold.toDouble()
            } else {
                acctPropUtil.aobrdSpeedThreshold.toDouble()
            }
            speedThreshold *= VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits)
            speedThreshold
        } else {
            acctPropUtil.eldSpeedThresholdKm
        }

        vehicleSpeedDebounce.setThreshold(speedThresholdKph)
    }

    /**
     * Disposes any earlier subscription first, so only one is active. The ELD filter is evaluated
     * per sample, so a vehicle swap takes effect on the next item. The gap check must read
     * lastVbusCachedData before the last step overwrites it. RPM is processed before speed so that
     * isPowerOn is current for the driving check.
     */
    private fun startVbusCachedDataSubscription() {
        stopVbusCachedDataSubscription()

        vbusCachedDataSubscription = vbusCachedDataObservable
            .filter { selectedVehicle.regulationMode == RegulationMode.ELD }
            .doOnNext { vbusCachedData ->
                lastVbusCachedData?.timestamp?.let { lastVbusCachedDataTimestamp ->
                    val vehicleStationaryTimeout: Duration = devicePrefs.vehicleStationaryTimeoutSeconds + Duration.standardMinutes(1L)
                    val dutyChangeCheckTime = lastVbusCachedDataTimestamp.plus(vehicleStationaryTimeout)

                    if (isUserDriving(dutyChangeCheckTime) &&
                        Duration(lastVbusCachedDataTimestamp, vbusCachedData.timestamp) >= vehicleStationaryTimeout
                    ) {
                        goOnDutyAuto(dutyChangeCheckTime)
                    }
                }
            }
            .doOnNext { vbusCachedData ->
                processRpm(vbusCachedData.engineRpm, vbusCachedData)
            }
            .doOnNext { vbusCachedData ->
                processSpeedAndMoving(vbusCachedData.speedKph, vbusCachedData)
            }
            .doOnNext { vbusCachedData ->
                lastVbusCachedData = vbusCachedData
            }
            .subscribe()
    }

    private fun stopVbusCachedDataSubscription() {
        vbusCachedDataSubscription?.dispose()
    }

    /**
     * Readings over 10,000 are dropped before buffering, so they never reach the debounce.
     */
    private fun processRpm(engineRpm: Double, vbusCachedData: VbusData) {
        if (engineRpm > 10_000) {
            // Number too large to be valid
            return
        }

        recentRpmValues.add(engineRpm)
        recentRPMTimestamps.add(vbusCachedData.engineRpmTimestamp)

        isPowerOnDebounce.processValue(engineRpm)

        // The local snapshot of the previous state shadows the field and is compared after the
        // update.
        val isPowerOn = isPowerOn
        val speedKph = vbusCachedData.speedKph

        // Power goes off only when RPM is under the threshold and speed is exactly 0.0. If neither
        // branch applies, the state is unchanged.
        if (isPowerOnDebounce.isOver()) {
            this.isPowerOn = true
        } else if (isPowerOnDebounce.isUnder() && speedKph == 0.0) {
            this.isPowerOn = false
        }

        // An event is created only on a transition, stamped with the sample's timestamp rather
        // than engineRpmTimestamp.
        if (isPowerOn != this.isPowerOn) {
            val timestamp = vbusCachedData.timestamp
            val currentPowerEvent: Power = if (this.isPowerOn) PowerOn else PowerOff

            Log.i(TAG, "$currentPowerEvent cached date: ${timestamp.toString("hh:mm:ss")}")

            // Launched without waiting in applicationScope, so dispose does not cancel it.
            applicationScope.launch {
                eventFactory.createAutoPowerEvent(
                    userSession = unidentifiedDriverSession,
                    powerState = currentPowerEvent,
                    vbusData = vbusCachedData,
                    assetDb = assetDbHelper,
                    timestamp = timestamp
                )
            }

            CrashUtils.logToDebugFile("$currentPowerEvent Event, recent cached RPM values: ", recentRpmValues.toString())
            CrashUtils.logToDebugFile("$currentPowerEvent Event, recent cached timestamps: ", recentRPMTimestamps.toString())
        }
    }

    /**
     * Speeds over 165 are dropped before buffering and debouncing.
     */
    private fun processSpeedAndMoving(vehicleSpeedKph: Double, vbusCachedData: VbusData) {
        if (vehicleSpeedKph > 165) {
            // Number too large to be valid
            return
        }

        recentSpeedValues.add(vehicleSpeedKph)
        recentSpeedTimestamps.add(vbusCachedData.speedKphTimestamp)

        vehicleSpeedDebounce.processValue(vehicleSpeedKph)

        // Movement cancels a pending on-duty timer and a stop starts one; when the debounce
        // reports neither, the timer is left as it is.
        if (vehicleSpeedDebounce.isNotZero()) {
            stopSwitchToOnDutyInFiveMinutesSubscription()
        } else if (vehicleSpeedDebounce.isZero()) {
            startSwitchToOnDutyInFiveMinutesSubscription()
        }

        // Driving needs both speed over the threshold and power on. This exemption list also
        // includes StateOfEmergency, unlike the on-duty checks.
        if (vehicleSpeedDebounce.isOver() && isPowerOn) {
            if (!foregroundUserSession.isUnidentifiedDriver) {
                if (isYardMoves() ||
                    isPersonalConveyance() ||
                    foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.NotCmv) ||
                    foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.Agricultural) ||
                    foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.StateOfEmergency)
                ) {
                    return
                }
            }

            val timestamp = vbusCachedData.timestamp

            if (!isUserDriving(timestamp)) {
                CrashUtils.logToDebugFile("Auto Driving Event, recent cache speed values: ", recentSpeedValues.toString())
                CrashUtils.logToDebugFile("Auto Driving Event, recent cache timestamps: ", recentSpeedTimestamps.toString())

                // runBlocking holds the Rx thread until the event is created. The returned record
                // is stored so that later getDuty calls can pick it up when it is newer.
                unidDriverLastHosDuty = runBlocking {
                    eventFactory.createAutoDrivingEvent(
                        userSession = unidentifiedDriverSession,
                        vbusData = vbusCachedData,
                        localTime = timestamp
                    )
                }
            }
        }
    }

    /**
     * A timer that is still pending is not restarted, so repeated zero-speed samples keep the
     * original stop time. A null or disposed timer lets the method proceed.
     */
    private fun startSwitchToOnDutyInFiveMinutesSubscription() {
        if (switchToOnDutyInFiveMinutesSubscription?.isDisposed == false) {
            return
        }

        if (!foregroundUserSession.isUnidentifiedDriver) {
            if (isYardMoves() ||
                isPersonalConveyance() ||
                foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.NotCmv) ||
                foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.Agricultural)
            ) {
                // This user has a HOS exception that prevent AutoOnDuty events
                return
            }
        }

        // Captured once and used both for the later duty re-check and as the on-duty time, so
        // on-duty can be dated to when the timer started.
        val tempTime: DateTime = DateTime.now()

        if (isUserDriving(tempTime) && (selectedVehicle.regulationMode == RegulationMode.ELD || acctPropUtil.aobrdPerformAutoOnDuty)) {
            // Waits the stationary timeout plus one more minute, matching the gap check; for
            // example, 300 s fires after 6 minutes.
            switchToOnDutyInFiveMinutesSubscription = Observable
                .timer(devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS)
                .delay(1, TimeUnit.MINUTES)
                .subscribe {
                    // Re-checks the duty at tempTime, so a duty record added in the meantime that
                    // changes the result for that time stops the switch.
                    if (isUserDriving(tempTime)) {
                        goOnDutyAuto(tempTime)
                    }
                }

            Log.i(TAG, "Stationary Timer: " + DateTime.now().toString("hh:mm:ss"))
        }
    }

    private fun stopSwitchToOnDutyInFiveMinutesSubscription() {
        switchToOnDutyInFiveMinutesSubscription?.dispose()
    }

    private fun goOnDutyAuto(goOnDutyTime: DateTime) {
        if (!foregroundUserSession.isUnidentifiedDriver) {
            if (isYardMoves() ||
                isPersonalConveyance() ||
                foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.NotCmv) ||
                foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.Agricultural)
            ) {
                // This user has a HOS exception that prevent AutoOnDuty events
                return
            }
        }

        Log.i(TAG, "goOnDutyAuto: " + DateTime.now().toString("hh:mm:ss"))

        // In a Canadian operating zone without backdating permission, the current time is used
        // instead of the stop time.
        val onDutyTime: DateTime = if (isCanada(userPrefs.operatingZone) && !acctPropUtil.allowDutyBackdatedToStopTime) {
            DateTime.now()
        } else {
            goOnDutyTime
        }

        // Runs on the IO dispatcher. It does nothing if no sample has been cached yet, and it uses
        // whatever sample is cached when the coroutine runs, which can be newer than the one that
        // triggered it.
        applicationScope.launch(dispatcherProvider.io) {
            lastVbusCachedData?.let {
                unidDriverLastHosDuty = eventFactory.createAutoOnDutyEvent(
                    userSession = unidentifiedDriverSession,
                    vbusData = it,
                    localTime = onDutyTime
                )
            }
        }
    }
}

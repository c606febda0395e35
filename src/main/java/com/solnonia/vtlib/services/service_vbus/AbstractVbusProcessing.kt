/*
 * Turns readings from a vehicle bus into hours-of-service effects for one vehicle and one user
 * session: automatic driving and On-Duty changes, yard-move and personal-conveyance warnings, VIN
 * checks, engine-sync and power diagnostics, and storage of the readings. The constructor
 * registers broadcast receivers and a preference listener and starts the bus manager; dispose()
 * releases these. Subclasses feed readings into the protected helpers, which read the current duty
 * through getDutyForTimestamp. New duty events are recorded in vbusLastHistoryDuty, so later
 * checks see them while they are the newest. RxJava timers drive the stationary, no-data and
 * lost-connection flows, and state is shared through device preferences and the malfunction and
 * bus-data tables.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.omnitracs.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos.util.findDutyStatusAtDatetime
import com.solnonia.hos.util.description
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VinMismatchDialogActivity
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.utils.NotLoggedInDialogActivity

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Base for bus processors: an instance owns its receivers, preference listener and bus manager
 * from construction until dispose(). The timers here use Observable.timer, whose default scheduler
 * is RxJava's computation scheduler, so their callbacks run off the caller's thread. The
 * runBlocking calls inside those callbacks block that thread.
 */
abstract class AbstractVbusProcessing(
        protected val assetDbHelper: AssetDbHelper,
        protected val applicationScope: CoroutineScope,
        private val connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
        protected val devicePrefs: VtDevicePreferences,
        protected val dispatcherProvider: CoroutineDispatcherProvider,
        protected val eldEventActions: EldEventActions,
        protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
        protected val eventFactory: EventFactory,
        protected val activityInitializerFactory: ActivityInitializerFactory,
        protected val integrationPointsPublisher: IntegrationPointsPublisher,
        private val syncHelper: SyncHelper,
        protected val userSession: IUserSession,
        protected var vbusVehicle: VbusVehicle,
        private val vbusDataDbHelper: VbusDataDbHelper,
        protected val vbusManager: IVbusManager,
        protected val vbusProcessingDvirHelper: VbusProcessingDvirHelper,
        protected val vbusEvents: VbusEvents,
) {
    companion object {
        /**
         * Engine-hours gap that must be exceeded before checkForPowerComplianceFault records a
         * power diagnostic; a gap of exactly 10 minutes records nothing.
         */
        private val engHoursDiscrepancyThreshold = 10.minutes
    }

    /**
     * Application context localized with the device preferences in init, falling back to the plain
     * application context when localizing returns null; used for strings, broadcasts and starting
     * activities.
     */
    protected val appContext: Context
    protected val acctPropUtil: AccountPropertyUtil
    protected val appState: ApplicationState
    protected val userPrefs: IUserPreferenceUtil
    /**
     * True when the vehicle's regulation mode is AOBRD or LOGBOOK; set in init and recomputed in
     * onVehicleUpdatedEvent.
     */
    protected var isLogbook: Boolean
    /**
     * The three exception flags are read from userPrefs.hosExceptions in init and refreshed by
     * userPrefsChangedListener; any one of them blocks automatic driving and the automatic On-Duty
     * timer.
     */
    protected var isNotCmvException: Boolean
    protected var isAgriculturalOperation: Boolean
    protected var isStateOfEmergencyException: Boolean
    /**
     * Refreshed when the distance-unit preference changes.
     */
    protected var odometerUnits: OdometerUnits
    /**
     * Speed threshold in km/h, computed only in init. For logbook vehicles it is the user's or the
     * account's AOBRD threshold converted from the user's odometer units; otherwise it is the
     * account's ELD threshold in km.
     */
    protected var speedThresholdKph: Double
    /**
     * Last valid VIN handled by processVin, uppercased, so a repeated VIN is skipped and a
     * mismatch dialog opens once per change of VIN.
     */
    private var lastProcessedVin: String? = null
    /**
     * Fixed at construction from the vehicle's id; a vehicle update carrying a different id stops
     * the service instead of changing this.
     */
    protected val vehicleAssetId: Long
    /**
     * Cleared by the device-connect listener in init, so the next reading after a reconnect counts
     * as the first again.
     */
    protected var isFirstDataReceived: Boolean = false
    /**
     * Refreshed in seconds when the save-interval preference changes.
     */
    protected var vbusSaveDataInterval: Duration
    /**
     * Handle of the 60-second timer that publishes a null bus reading; replaced on each restart.
     */
    private var invalidateVbusDataSubscription: Disposable? = null
    /**
     * Set once the not-logged-in dialog has been started and cleared by
     * stopUnidentifiedDriverWarn; in internal debug mode it keeps the dialog from reopening on
     * each call.
     */
    private var isNotLoggedInWarningExecuted = false
    /**
     * Own scope with a SupervisorJob, so one failing child does not cancel the others; cancelled
     * in dispose. Work in this class is launched on applicationScope instead.
     */
    protected val coroutineScope : CoroutineScope
    // Subscription that goes to OnDuty after the vehicle has been stationary for X minutes and a go on duty
    // dialog isn't responded to within 1 minute
    private var switchToOnDutyInFiveMinutesSubscription: Disposable? = null

    // Subscription that shows the go on duty dialog after no Vbus data was received for the stationary
    // timeout and GPS doesn't show the vehicle moving
    private var fiveMinuteNoVbusConnectionSubscription: Disposable? = null

    // Subscription for keeping track of PC/YM VBUS interruption
    private var twoMinutePcYmVbusInterruptionSubscription: Disposable? = null

    /**
     * Rebuilt on every login or logout broadcast, so it holds the session and vehicle current at
     * that moment.
     */
    protected var vbusProcessingInterHelper: VbusProcessingInterHelper

    /**
     * Duty event most recently created here; it can be newer than what rHosAlg reports, so
     * getDutyForTimestamp prefers it. Written from timer callbacks and read on other threads,
     * hence volatile.
     */
    @Volatile
    protected var vbusLastHistoryDuty: IDriverHistory? = null
    /**
     * Set true inside the coroutine that creates the engine-sync diagnostic, and reset by
     * terminateSyncFailureMonitoringEventAndClearDiags right after it launches the clearing.
     */
    protected var activeEngineSync = false

    /**
     * Receives local broadcasts that cancel either the no-data timer or the stationary On-Duty
     * timer; registered in init and unregistered in dispose.
     */
    private val localBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.i(TAG, "stopOnDutyTimeoutChainAndDriverChangeReceiver: "
                    + DateTime.now().toString("hh:mm:ss"))
            when (intent.action) {
                "STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION" -> stopFiveMinuteNoVbusConnectionSub()
                "STOP_ON_DUTY_CHAIN" -> stopSwitchToOnDutyInFiveMinutesSubscription()
            }
        }
    }

    /**
     * Rebuilds vbusProcessingInterHelper on login and logout broadcasts. The time and time-zone
     * actions it is also registered for match no branch of the when, so they have no effect here.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.solnonia.intent.action.HOS_LOGIN_DETAILS",
                "com.solnonia.intent.action.HOS_LOGOUT_DETAILS" -> {
                    vbusProcessingInterHelper = VbusProcessingInterHelper(applicationScope, devicePrefs,
                            dispatcherProvider, eventFactory, userSession, vbusVehicle, vbusEvents.vbusChangedEvents)
                }
            }
        }
    }

    /**
     * Keeps the cached exception flags, odometer units and save interval in step with preference
     * changes. Keys are compared against localized resource strings, and any other key is ignored.
     */
    private val userPrefsChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            if (key == appContext.getString(R.string.key_prefs_hos_exceptions)) {
                isAgriculturalOperation = userPrefs.hosExceptions.contains(RHosException.Agricultural)
                isStateOfEmergencyException = userPrefs.hosExceptions.contains(RHosException.StateOfEmergency)
                isNotCmvException = userPrefs.hosExceptions.contains(RHosException.NotCmv)
            } else if (key == appContext.getString(R.string.preference_unit_of_distance_key)) {
                odometerUnits = userPrefs.odometerUnits
            } else if (key == appContext.getString(R.string.preference_vbus_save_interval_key)) {
                vbusSaveDataInterval = Duration.standardSeconds(userPrefs.vbusUpdateInterval.toLong())
            }
        }
    }

    /**
     * Each duty property calls getDutyForTimestamp on every read, so it reflects the newer of the
     * stored duty and vbusLastHistoryDuty.
     */
    protected val isPersonalConveyance: Boolean
        get() = getDutyForTimestamp().eventType == PersonalConveyance

    protected val isYardMoves: Boolean
        get() = this.getDutyForTimestamp().eventType == YardMoves

    /**
     * True only for a driving event whose origin is Auto; a manually entered driving status gives
     * false, which lets setUserAutoDriving create an automatic event on top of it.
     */
    private val isUserAutoDriving: Boolean
        get() {
            val history = this.getDutyForTimestamp()
            return history.eventType == Driving && history.recordOrigin == RecordOrigin.Auto
        }

    private val isUserDriving: Boolean
        get() = this.getDutyForTimestamp().eventType == Driving

    /**
     * The settings fields are read before any receiver or listener is registered, because those
     * handlers reassign them. The connect listener is set before the bus manager starts. Example
     * for a logbook vehicle: a threshold of 10 with a miles-to-km factor of 1.609 gives
     * speedThresholdKph 16.09.
     */
    init {
        appContext = LocaleHelper.setLocale(VtApplication.instance.appComponent.applicationContext, null, devicePrefs)
                ?: VtApplication.instance.appComponent.applicationContext
        acctPropUtil = VtApplication.instance.appComponent.accountPropertyUtil
        appState = VtApplication.instance.appComponent.applicationState
        LocalDate(0L)
        userPrefs = this.userSession.userPrefs
        isLogbook = (this.vbusVehicle.regulationMode == RegulationMode.AOBRD
                || this.vbusVehicle.regulationMode == RegulationMode.LOGBOOK)
        isNotCmvException = userPrefs.hosExceptions.contains(RHosException.NotCmv)
        isAgriculturalOperation = userPrefs.hosExceptions.contains(RHosException.Agricultural)
        isStateOfEmergencyException = userPrefs.hosExceptions.contains(RHosException.StateOfEmergency)
        odometerUnits = userPrefs.odometerUnits
        if (isLogbook) {
            val speedLimit = when {
                userPrefs.canSetAobrdSpeedThreshold -> userPrefs.aobrdSpeedThreshold
                else -> acctPropUtil.aobrdSpeedThreshold
            }
            val unitConversion = VtGlobals.convUnitToKm(userPrefs.odometerUnits)

            speedThresholdKph = speedLimit * unitConversion
        } else {
            speedThresholdKph = acctPropUtil.eldSpeedThresholdKm
        }
        vehicleAssetId = this.vbusVehicle.vehicleId
        vbusSaveDataInterval = userPrefs.vbusUpdateInterval.seconds
        coroutineScope = CoroutineScope(SupervisorJob())
        CrashUtils.logToDebugFile(TAG, "VbusProcessing() objectId=$this")
        val localIntentFilter = IntentFilter().apply {
            addAction("STOP_ON_DUTY_CHAIN")
            addAction("STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION")
        }
        LocalBroadcastManager.getInstance(appContext).registerReceiver(localBroadcastReceiver, localIntentFilter)

        val globalIntentFilter = IntentFilter().apply {
            addAction("com.solnonia.intent.action.HOS_LOGIN_DETAILS")
            addAction("com.solnonia.intent.action.HOS_LOGOUT_DETAILS")
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
        }

        // Registered as exported, so broadcasts sent from outside the app are delivered too. It is
        // unregistered through the same context in dispose.
        ContextCompat.registerReceiver(appContext, broadcastReceiver, globalIntentFilter, ContextCompat.RECEIVER_EXPORTED)

        vbusManager.setVbusDeviceConnectListener(object : AbstractVbusDeviceManager.VbusDeviceConnectListener {
            override fun onVbusDeviceConnect() {
                isFirstDataReceived = false
            }
        })

        vbusManager.startVbusManager()
        userSession.userPrefs.registerUserPreferenceChangeListener(userPrefsChangedListener)
        // Assigned last, after the bus manager has started; broadcastReceiver repeats the same
        // construction on login and logout.
        vbusProcessingInterHelper = VbusProcessingInterHelper(applicationScope, devicePrefs, dispatcherProvider,
                eventFactory, userSession, vbusVehicle, vbusEvents.vbusChangedEvents)
    }

    /**
     * Compares a VIN read from the bus with the vehicle's stored VIN. Invalid VINs and repeats of
     * the last processed VIN return early without being recorded. A stored VIN starting with '-'
     * is compared without that character. A mismatch opens the VIN warning unless this is the
     * unidentified-driver session. A match on a '-' prefixed VIN asks appState to sync the daily
     * vehicle VIN.
     */
    protected fun processVin(vin: String) {
        val vinString = vin.uppercase(Locale.getDefault())
        if (vinString == lastProcessedVin || !VinUtil.isValidVin(vinString)) {
            return
        }
        val curVin = if (vbusVehicle.vin.startsWith("-")) {
            vbusVehicle.vin.substring(1).uppercase(Locale.getDefault())
        } else {
            vbusVehicle.vin.uppercase(Locale.getDefault())
        }

        if (vinString != curVin && userSession != appState.unidentifiedDriverSession) {
            showVinWarningDialog(vinString, curVin)
        } else {
            if (vbusVehicle.vin.startsWith("-") && vinString == curVin) {
                appState.syncDailyVehicleVin(curVin)
            }
        }

        // Recorded after either branch, so the same mismatching VIN does not reopen the dialog on
        // every reading.
        lastProcessedVin = vinString
    }

    /**
     * Returns the duty in effect now (time null) or at the given time from rHosAlg, but uses
     * vbusLastHistoryDuty instead when it is strictly newer. Example: rHosAlg has Driving at 10:00
     * while this class created On-Duty at 10:05, so On-Duty is returned; on equal times the
     * rHosAlg event wins. The time argument only affects the rHosAlg lookup.
     */
    protected fun getDutyForTimestamp(time: DateTime? = null): IDriverHistory {

        val dutyOnDb = if (time == null) {
            this.userSession.rHosAlg.currentDutyStatusEvent
        } else {
            userSession.rHosAlg.findDutyStatusAtDatetime(time)
        }

        val localLastHistEvent = vbusLastHistoryDuty
        // Return the newest event between current db duty and vbus last history duty
        return if (localLastHistEvent != null && dutyOnDb.eventTime < localLastHistEvent.eventTime) {
            localLastHistEvent
        } else {
            dutyOnDb
        }
    }

    /**
     * Notifies user when the speed is above limit and driver status is YM
     */
    protected fun checkYmThresholdExceeded(vbusData: VbusData): Boolean {
        // The limit depends on country, device and account settings. When in YM and above it, a
        // warning is shown. A clear-YM event is then created under runBlocking and becomes
        // vbusLastHistoryDuty before true is returned.
        val exceedSpeed = YardMovesWarningActivityDialog.isSpeedAboveLimit(
                vbusData.speedKph, userPrefs.country, devicePrefs, userPrefs, acctPropUtil)
        if (isYardMoves && exceedSpeed) {
            activityInitializerFactory.create(userSession).sendBasicWarningDialog(appContext.getString(R.string.warning),
                    appContext.getString(R.string.hos3_removed_ym_speed_limit_notification), Priority.HIGH)
            runBlocking {
                vbusLastHistoryDuty = eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, DateTime.now())
            }
            return true
        }
        return false
    }

    /**
     * Starts automatic driving for a driver not already auto-driving and not in YM, PC or any of
     * the three exceptions. The event is created under runBlocking, so the caller waits for it. It
     * is pushed to the inter helper only when non-null, but vbusLastHistoryDuty is overwritten
     * even with null. True is returned whenever the conditions held.
     */
    protected fun setUserAutoDriving(eventTime: DateTime, vbusData: VbusData): Boolean {

        if (userSession.isDriver && !this.isUserAutoDriving
                && !this.isYardMoves && !this.isPersonalConveyance && !this.isNotCmvException
                && !this.isAgriculturalOperation && !this.isStateOfEmergencyException) {
            runBlocking {
                val autoDrivingEvent = eventFactory.createAutoDrivingEvent(userSession, vbusData, eventTime)
                if (autoDrivingEvent != null) {
                    vbusProcessingInterHelper.setDutyStatusForUser(userSession, autoDrivingEvent)
                }
                vbusLastHistoryDuty = autoDrivingEvent
            }
            return true
        }
        return false
    }

    /**
     * Tells the go-on-duty dialog to close by local broadcast; the extra says whether the close
     * comes from missing bus data.
     */
    protected fun killGoOnDutyDialog(isNoDataReceived: Boolean){
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
            Intent("KILL_CONFIRM_ON_DUTY_DIALOG").apply {
                putExtra("NO_VBUS_DATA_RECEIVED", isNoDataReceived)
            })
    }

    /**
     * A null vehicle is only reported to Crashlytics. A different vehicle id shows an error and
     * stops the service, and an inactive vehicle stops it without a message. Otherwise the cached
     * vehicle and isLogbook are refreshed, while speedThresholdKph and vehicleAssetId keep their
     * init values.
     */
    protected fun onVehicleUpdatedEvent(event: VehicleUpdatedEvent) {
        val updatedVehicle = event.vehicle
        if (updatedVehicle == null) {
            FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("VbusProcessing: Unknown vehicle update", null))
        } else {
            if (this.vbusVehicle.vehicleId != updatedVehicle.id) {
                VbusService.displayVbusError(appContext,
                        appContext.getString(R.string.error_title_vbus_vehicle_changed),
                        appContext.getString(R.string.error_message_vbus_vehicle_changed))
                VbusService.stopVbusService()
            } else if (!updatedVehicle.isActive) {
                VbusService.stopVbusService()
            } else {
                this.vbusVehicle = VbusVehicle.create(updatedVehicle)
                this.isLogbook = (this.vbusVehicle.regulationMode == RegulationMode.AOBRD
                        || this.vbusVehicle.regulationMode == RegulationMode.LOGBOOK)
            }
        }
    }

    /**
     * Shows the dialog only to a foreground, identified user whose current duty is Driving; the
     * timer paths here call it from computation threads.
     */
    fun showOneMinuteGoOnDutyDialog(onDutyTimeStamp: DateTime, isMotionDetected: Boolean) {
        if (userSession.isForeground && !userSession.isUnidentifiedDriver && this.isUserDriving) {
            Log.i(TAG, "showGoOnDutyDialog: " + DateTime.now().toString("hh:mm:ss"))
            CrashUtils.logToDebugFile(TAG, "showGoOnDutyDialog: " + DateTime.now().toString("hh:mm:ss"))
            activityInitializerFactory.create(userSession).sendGoOnDutyDialog(onDutyTimeStamp, isMotionDetected)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from an application context. The local
     * devicePrefs reads the app component's preferences, shadowing the constructor field.
     */
    private fun showVinWarningDialog(vehicleVin: String, deviceVin: String) {

        val msg = String.format(appContext.getString(R.string.warning_vin_mismatch), vehicleVin, deviceVin)
        CrashUtils.logToDebugFile(TAG, msg)
        val devicePrefs = VtApplication.instance.appComponent.devicePrefs
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "AbstractVbusProcessing.showVinWarningDialog $msg")
        }
        val intent = Intent(appContext, VinMismatchDialogActivity::class.java).apply {
            this.putExtra("ARG_VIN_NUMBER", vehicleVin)
            this.putExtra("ARG_VEHICLE_VIN_NUMBER", deviceVin)
            this.putExtra("ARG_ALLOW_SWITCH_VEHICLE", !userSession.isUnidentifiedDriver)
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        appContext.startActivity(intent)
    }

    /**
     * Arms the stationary timer unless one is already running. It fires after the stationary
     * timeout minus the time already stationary: a 300 s timeout with 120 s elapsed fires in 180
     * s. On firing it shows the go-on-duty dialog when GPS agrees the vehicle is stopped;
     * otherwise it disposes itself. One minute later it closes the dialog and, if the user is
     * still Driving, records an automatic On-Duty event.
     */
    protected fun startSwitchToOnDutyInFiveMinutesSubscription(elapsedStationaryTime: Duration = 0.seconds) {
        if (switchToOnDutyInFiveMinutesSubscription?.isDisposed == false) {
            return
        }
        // Only a driver in plain driving status is switched to On-Duty automatically
        if (this.userSession.isDriver && !isAgriculturalOperation && !isPersonalConveyance && !isStateOfEmergencyException && !isYardMoves &&
                !isNotCmvException && isUserDriving &&
                (vbusVehicle.regulationMode == RegulationMode.ELD || acctPropUtil.aobrdPerformAutoOnDuty)) {
            // Captured when the timer is armed; with the refund setting outside Canada, both the
            // dialog and the On-Duty event use this time instead of the firing time.
            val onDutyTimeStamp: DateTime = DateTime.now()

            switchToOnDutyInFiveMinutesSubscription = Observable.timer(
                    devicePrefs.vehicleStationaryTimeoutSeconds.millis -
                            elapsedStationaryTime.millis, TimeUnit.MILLISECONDS
            )
                    .doOnNext {
                        Log.i(TAG, "fiveMinuteStoppedTimer: " + DateTime.now().toString("hh:mm:ss"))
                        CrashUtils.logToDebugFile(TAG, "fiveMinuteStoppedTimer: " + DateTime.now().toString("hh:mm:ss"))
                        if (vehicleConfirmedStationaryWithGps()) {
                            showOneMinuteGoOnDutyDialog(
                                    if(acctPropUtil.enableOnDutyNDTimeStampRefund && !isCanada(userPrefs.operatingZone)) onDutyTimeStamp else DateTime.now(), isMotionDetected = false
                            )
                        } else stopSwitchToOnDutyInFiveMinutesSubscription()
                    }
                    //We don't automatically send them to On-Duty for 1 minute after sending them the dialog
                    .delay(1, TimeUnit.MINUTES)
                    .subscribe {
                        // Closes the dialog whether or not it was answered; the driving check
                        // below skips the On-Duty event if the duty changed during the minute.
                        killGoOnDutyDialog(false)
                        //If the driver is still driving after the dialog timeout, set to On-Duty
                        if (this.isUserDriving) {
                            val goOnDutyTimeStamp = if(acctPropUtil.enableOnDutyNDTimeStampRefund && !isCanada(userPrefs.operatingZone)){
                                onDutyTimeStamp
                            } else {
                                DateTime.now()
                            }
                            CrashUtils.logToDebugFile(TAG, "Sending to Onduty " + DateTime.now().toString("hh:mm:ss"))
                            goOnDutyAuto(goOnDutyTimeStamp)
                        }
                    }
            //Set the vehicleStationaryTimestamp when the timer starts
            Log.i(TAG, "We reset our timestamp by running service" + DateTime.now().toString("hh:mm:ss"))
            // Stamped only when a new timer is armed, restarting the stationary clock that
            // checkElapsedVehicleStationaryTime measures from.
            devicePrefs.vehicleStationaryTimestamp = DateTime.now()
            Log.i(TAG, "Stationary Timer: " + DateTime.now().toString("hh:mm:ss"))
            CrashUtils.logToDebugFile(TAG, "Stationary Timer: " + DateTime.now().toString("hh:mm:ss"))
        }
    }

    /**
     * After disposal, the isDisposed check in the start method lets a fresh timer be armed.
     */
    protected fun stopSwitchToOnDutyInFiveMinutesSubscription() {
        switchToOnDutyInFiveMinutesSubscription?.dispose()
    }

    /**
     *  Resets the timer if conditions no longer valid
     *  starts the timer if conditions are valid
     */
    fun checkElapsedVehicleStationaryTime(speed: Double) {

        // After a reset the timestamp is MAX_DATE_TIME, so this duration is negative, which falls
        // under the under-five-minutes branch as no time stationary yet.
        val elapsedTime = Duration(devicePrefs.vehicleStationaryTimestamp, DateTime.now())
        // The duty at this moment is used, so a newer vbusLastHistoryDuty counts too.
        val canAutoTriggerOnDutyDialog = getDutyForTimestamp(DateTime.now()).isCurrentDrivingEvent()

        // At zero speed while driving, 5 or more minutes stationary (stamp 10:00, now 10:06) stops
        // the timer, resets the clock and shows the dialog at once. Under 5 minutes, the timer is
        // armed with the elapsed time, clamped to zero after a reset. Any other speed or duty
        // resets the clock but leaves an armed timer running.
        if (speed == 0.0 && canAutoTriggerOnDutyDialog) {
            when {
                elapsedTime >= 5.minutes -> {
                    stopSwitchToOnDutyInFiveMinutesSubscription()
                    // With refund enabled outside Canada, the stationary start time is read before
                    // the reset below.
                    val onDutyTimeStamp = if(acctPropUtil.enableOnDutyNDTimeStampRefund && !isCanada(userPrefs.operatingZone)){
                        devicePrefs.vehicleStationaryTimestamp
                    } else {
                        DateTime.now()
                    }
                    // Reset before showing the dialog, so the next zero-speed reading starts a new
                    // count rather than showing the dialog again.
                    resetElapsedStationaryTime()
                    CrashUtils.logToDebugFile(TAG, "Sending to Onduty " + DateTime.now().toString("hh:mm:ss"))
                    showOneMinuteGoOnDutyDialog(onDutyTimeStamp , isMotionDetected = false)
                }
                elapsedTime < 5.minutes -> startSwitchToOnDutyInFiveMinutesSubscription(maxOf(elapsedTime, Duration.ZERO))
                else -> resetElapsedStationaryTime()
            }
        } else {
            resetElapsedStationaryTime()
        }
    }

    /**
     * MAX_DATE_TIME marks the clock as not running; the early return avoids rewriting the
     * preference and logging on every moving reading.
     */
    private fun resetElapsedStationaryTime() {
        if(devicePrefs.vehicleStationaryTimestamp == DateTime.MAX_DATE_TIME){
            // We have already reset this at another part of the code
            return
        }

        devicePrefs.vehicleStationaryTimestamp = DateTime.MAX_DATE_TIME
        Log.i(TAG, "We reset our timestamp by speed" + DateTime.now().toString("hh:mm:ss"))
    }


    /**
     * Shows the go on duty dialog when no Vbus data has been received for
     * [VtDevicePreferences.vehicleStationaryTimeoutSeconds] and GPS doesn't show the vehicle moving
     */
    protected fun startFiveMinuteNoVbusConnectionSub() {
        // Restarts rather than stacks: any earlier no-data timer is disposed first.
        stopFiveMinuteNoVbusConnectionSub()
        // Start of this wait; passed as the auto-driving end time and, with the refund setting
        // outside Canada, as the On-Duty time.
        val startedDoingTimer = DateTime.now()
        fiveMinuteNoVbusConnectionSubscription = Observable.timer(
                devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS
        ).subscribe {
            Log.i(TAG, "fiveMinuteNoVbusDataTimer: " + DateTime.now().toString("hh:mm:ss"))
            CrashUtils.logToDebugFile(TAG, "fiveMinuteNoVbusDataTimer: " + DateTime.now().toString("hh:mm:ss"))
            // Runs on each firing before the GPS check, so the auto-driving end moves to this
            // timer's start even when the timer rearms.
            eldEventActions.updateAutoDrivingEndTimestamp(userSession, startedDoingTimer)
            // A rearm records a new start time, so a vehicle that GPS shows moving pushes the
            // dialog back one full timeout each time.
            if (!vehicleConfirmedStationaryWithGps()) {
                // restart the timer while GPS shows the vehicle moving
                startFiveMinuteNoVbusConnectionSub()
            } else {
                // Same conditions that showOneMinuteGoOnDutyDialog checks itself; this path
                // reports motion as detected.
                if (userSession.isForeground && !userSession.isUnidentifiedDriver && this.isUserDriving) {
                    showOneMinuteGoOnDutyDialog(if (acctPropUtil.enableOnDutyNDTimeStampRefund && !isCanada(userPrefs.operatingZone)) startedDoingTimer else DateTime.now(), isMotionDetected = true)
                }

            }
        }
    }

    private fun stopFiveMinuteNoVbusConnectionSub() {
        fiveMinuteNoVbusConnectionSubscription?.dispose()
    }

    /**
     * While YM or PC is in effect, flags the lost connection and after two more minutes
     * warns the user that they might need to leave YM or PC.
     */
    protected fun startTwoMinutePcYmVbusInterruptionSub(restartDelay: Duration = Duration.standardSeconds(3)) {
        // Stopping first also clears the connection-lost flag, and nothing is armed unless YM or
        // PC is the current duty.
        stopTwoMinutePcYmVbusInterruptionSub()

        if (!isYardMoves && !isPersonalConveyance) {
            return
        }

        // After restartDelay (3 s by default, zero when looping), the connection-lost flag is set;
        // two minutes later the warning step runs.
        twoMinutePcYmVbusInterruptionSubscription = Observable.timer(
                restartDelay.millis, TimeUnit.MILLISECONDS
        ).doOnNext {
            Log.i(TAG, "startTwoMinutePcYmVbusInterruptionSub: " + DateTime.now().toString("hh:mm:ss"))
            CrashUtils.logToDebugFile(TAG, "startTwoMinutePcYmVbusInterruptionSub: " + DateTime.now().toString("hh:mm:ss"))
            setPcYmWarnings(true)
        }
                .delay(2, TimeUnit.MINUTES)
                .subscribe {
                    Log.i(TAG, "startTwoMinutePcYmVbusInterruptionSub Driver disconnected for more than 2 minutes: "
                            + DateTime.now().toString("hh:mm:ss"))
                    CrashUtils.logToDebugFile(TAG,
                            "startTwoMinutePcYmVbusInterruptionSub Driver disconnected for more than 2 minutes: "
                                    + DateTime.now().toString("hh:mm:ss"))
                    // Latest published reading, used for the clear-YM event.
                    val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                    val activityInitializer = activityInitializerFactory.create(userSession)
                    if (isYardMoves) {
                        // Canada gets the YM dialog only. Elsewhere, HOS3 integration with
                        // speed-based YM termination returns without a warning or a rearm, which
                        // also skips the PC warning below. In other cases YM is cleared with a
                        // warning and a clear event created under runBlocking.
                        if (userPrefs.country == RCountry.Canada) {
                            activityInitializer.sendYmWarningDialog()
                        } else {
                            if (isHos3(devicePrefs.appTypeIntegration) &&
                                    userPrefs.yardMovesTerminationType == YardMovesTerminationType.SPEED) {
                                return@subscribe
                            }
                            activityInitializerFactory.create(userSession).sendBasicWarningDialog(appContext.getString(R.string.warning),
                                    appContext.getString(R.string.hos3_removed_ym_notification), Priority.HIGH)
                            runBlocking {
                                vbusLastHistoryDuty = eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, DateTime.now())
                            }
                        }
                    }
                    if (isPersonalConveyance) {
                        activityInitializer.sendPcWarningDialog()
                    }
                    // Loops with no initial delay; the restart returns early once neither YM nor
                    // PC is in effect, leaving the flag cleared.
                    startTwoMinutePcYmVbusInterruptionSub(Duration.ZERO)
                }
    }

    /**
     * Also resets the connection-lost flag, so the preference is written even when no timer was
     * armed.
     */
    protected fun stopTwoMinutePcYmVbusInterruptionSub() {
        twoMinutePcYmVbusInterruptionSubscription?.dispose()
        setPcYmWarnings(false)
    }


    /**
     * Stores the flag for this session in device preferences.
     */
    protected fun setPcYmWarnings(isShown: Boolean) {
        devicePrefs.setConnectionLostPcYm(userSession, isShown)
    }

    /**
     * See [VtDevicePreferences.isVbusPreviouslyStarted]
     */
    protected fun startUnidentifiedDriverWarn() {
        // Does nothing until the bus has been started before. For an unidentified driver, the
        // dialog is started on every call, except in internal debug mode, where it opens once
        // until stopUnidentifiedDriverWarn clears the flag.
        if (!devicePrefs.isVbusPreviouslyStarted) {
            return
        }
        if (userSession.isUnidentifiedDriver) {
            if (!devicePrefs.isDebugModeInternal || !isNotLoggedInWarningExecuted) {
                showDriverNotLoggedInDialogActivity()
            }
        }
    }

    /**
     * See [VtDevicePreferences.isVbusPreviouslyStarted]
     */
    protected fun stopUnidentifiedDriverWarn() {
        // The kill broadcast is sent even if the dialog was never shown.
        dismissDriverNotLoggedInDialogActivity()
        isNotLoggedInWarningExecuted = false
    }

    /**
     * Returns false only when GPS verification is enabled for the account, the device has GPS,
     * location permission is granted, and the last fused location reports a speed above 9.
     * Location speeds are in metres per second. Every other case, including no known location,
     * counts as stationary. fetchLastLocation is awaited under runBlocking, blocking the calling
     * thread.
     */
    private fun vehicleConfirmedStationaryWithGps(): Boolean {
        //If GPS coordinates are enabled, there is a speed reading and it is above 20 mph then we don't
        // consider the vehicle stationary
        if (acctPropUtil.useGpsToVerifyStationary && HardwareUtils.hasGps(appContext) &&
                PermissionHelper.checkForLocationPermission(appContext)) {
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext)
            var lastLocation: Location? = null
            runBlocking {
                lastLocation = fusedLocationProviderClient.fetchLastLocation()
            }
            if (lastLocation != null && lastLocation!!.hasSpeed() &&
                    lastLocation!!.speed > 9) {
                return false
            }
        }
        return true
    }


    /**
     * Creates the automatic On-Duty event only if the duty is still Driving, using the latest
     * published reading. It is stored as vbusLastHistoryDuty, so getDutyForTimestamp returns it
     * while it is the newest event.
     */
    private fun goOnDutyAuto(onDutyTimeStamp: DateTime) {
        Log.i(TAG, "goOnDutyAuto: " + DateTime.now().toString("hh:mm:ss"))
        if (this.isUserDriving) {
            val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
            runBlocking {
                val onDutyEvent = eventFactory.createAutoOnDutyEvent(userSession, vbusData, onDutyTimeStamp)
                vbusLastHistoryDuty = onDutyEvent
            }
        }
    }

    /**
     * PC is checked first, so at most one dialog is considered per call.
     */
    protected fun handleDismissPcAndYmDialogs(distanceTraveled: Double) {
        if (isPersonalConveyance) {
            dismissPersonalConveyanceWarningDialog(distanceTraveled)
        } else if (isYardMoves) {
            dismissYardMovesWarningDialog(distanceTraveled)
        }
    }

    /**
     * Distance arrives in km and is converted, so 8.05 km is about 5.0 miles and closes the
     * dialog.
     */
    private fun dismissPersonalConveyanceWarningDialog(distanceTraveled: Double) {
        // 5 or more miles closes the PC warning.
        val distanceTraveledMiles = AppUtils.convertValueToUnit(distanceTraveled, OdometerUnits.KILOMETERS, OdometerUnits.MILES)
        if (distanceTraveledMiles >= 5) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                    Intent("ACTION_FINISH_PERSONAL_CONVEYANCE_WARNING_DIALOG")
            )
        }
    }

    private fun dismissYardMovesWarningDialog(distanceTraveled: Double) {
        // More than 8 km travelled closes the YM warning dialog.
        val proxyYmDistanceThreshold = 8
        // Compared in km without conversion: 8.0 keeps the dialog open, while 8.1 closes it.
        if (distanceTraveled > proxyYmDistanceThreshold) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                    Intent("ACTION_FINISH_YARD_MOVES_WARNING_DIALOG")
            )
        }
    }

    /**
     * Same 5-mile rule as the PC dialog, skipped entirely in debug mode.
     */
    protected fun dismissExportedActivity(distanceTraveled: Double) {
        val distanceTraveledMiles = AppUtils.convertValueToUnit(distanceTraveled, OdometerUnits.KILOMETERS, OdometerUnits.MILES)
        if (distanceTraveledMiles >= 5 && !devicePrefs.isDebugMode) {
            Log.i(TAG, "Closing Exported Activity" + DateTime.now().toString("hh:mm:ss"))
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                    Intent("ACTION_FINISH_EXPORTED_ACTIVITY")
            )
        }
    }

    /**
     * Starts [NotLoggedInDialogActivity] if driver is logged out
     */
    private fun showDriverNotLoggedInDialogActivity() {
        val intent = Intent(appContext, NotLoggedInDialogActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        appContext.startActivity(intent)
        // Marked right after starting, which is what limits reopening in internal debug mode.
        isNotLoggedInWarningExecuted = true
    }

    /**
     * Ends [NotLoggedInDialogActivity] if running
     */
    private fun dismissDriverNotLoggedInDialogActivity() {
        val intent = Intent(NotLoggedInDialogActivity.KILL_AUDIBLE_WARNING)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    /**
     * Opens a SyncEngine malfunction for this vehicle unless the newest one is still open (no end
     * time), in which case it returns false. A new record is marked DIRTY, closed right away when
     * endTimestamp is given, and inserted, followed by addSyncDiagnostic. True means a record was
     * inserted.
     */
    protected fun insertSyncFailureMonitoringEvent(
            userServerId: Long,
            timestamp: DateTime,
            vbusData: VbusData,
            endTimestamp: DateTime? = null): Boolean {
        val syncFail = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, SyncEngine)
        CrashUtils.logToDebugFile(TAG, "insertSyncFailureMonitoringEvent syncFail=${syncFail ?: "null"}")
        // check if sync failure has already been inserted
        if (syncFail != null && syncFail.endTimestamp == null) {
            CrashUtils.logToDebugFile(TAG, "didCreateNewMalfunction: false")
            return false
        } else {
            CrashUtils.logToDebugFile(TAG, "syncFail.getEndTimestamp()=${syncFail?.endTimestamp ?: "null"}")
            val builder = EldMalfunction.Builder()
            builder.beginTimestamp(timestamp)
            builder.description(appContext.getString(SyncEngine.description))
            builder.eventType(SyncEngine)
            builder.userServerId(userServerId)
            builder.vehicleAssetId(vehicleAssetId)
            builder.restState(RestState.DIRTY)
            if (endTimestamp != null) {
                builder.endTimestamp(endTimestamp)
            }
            CrashUtils.logToDebugFile(TAG, "SyncEngine inserted")
            eldMalfunctionDbHelper.insert(builder.build())

            CrashUtils.logToDebugFile(TAG, "didCreateNewMalfunction: true, adding Sync Diagnostic")
            addSyncDiagnostic(vbusData, timestamp, this.userSession)
            return true
        }
    }

    /**
     * Closes the newest SyncEngine malfunction, if still open, at the given time and marks it
     * DIRTY. Sync diagnostics are cleared only when activeEngineSync is set; the flag resets right
     * after the launch, before the clearing finishes.
     */
    protected fun terminateSyncFailureMonitoringEventAndClearDiags(timestamp: DateTime, vbusData: VbusData) {
        // terminate the 'sync' malfunctions, if any
        val syncMal = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, SyncEngine)
        if (syncMal != null && syncMal.endTimestamp == null) {
            val syncMalBuilder = EldMalfunction.Builder(syncMal)
            syncMalBuilder.restState(RestState.DIRTY)
            syncMalBuilder.endTimestamp(timestamp)
            eldMalfunctionDbHelper.update(syncMalBuilder.build())
        }
        if (activeEngineSync) {
            applicationScope.launch {
                clearAllDiagMalfs(DiagSync, vbusData)
            }
            activeEngineSync = false
        }
    }

    /**
     * A diagnostic is created only if the last one is more than one minute before now; with the
     * last one at 10:00:00, the next one can come after 10:01:00. lastSyncDiagnostic is set at
     * once to the given timestamp, while activeEngineSync turns true only after the launched
     * creation finishes. The description uses 60 seconds for Canada and 5 otherwise.
     */
    private fun addSyncDiagnostic(data: VbusData, timestamp: DateTime, userSession: IUserSession) {
        CrashUtils.logToDebugFile(TAG, "userSession.getLastSyncDiagnostic()=${userSession.lastSyncDiagnostic} now: ${DateTime.now()} " +
                "before: ${(userSession.lastSyncDiagnostic + Duration.standardMinutes(1)) < DateTime.now()}")
        if (userSession.lastSyncDiagnostic + Duration.standardMinutes(1) < DateTime.now()) {
            CrashUtils.logToDebugFile(TAG, "adding sync diagnostic")
            val description = String.format("Engine Sync Diagnostic (did not acquire data fields within %1d seconds)",
                    if (userPrefs.country == RCountry.Canada) 60 else 5) // check if country code is Canada

            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(userSession, data, DiagSync, description, timestamp)
                activeEngineSync = true
            }
            userSession.lastSyncDiagnostic = timestamp
        }
    }

    /**
     * Uses the later of the device's reported status and the newest stored reading for this
     * vehicle as the baseline. On equal times the stored reading wins, and null is returned when
     * both are missing. Stored engine hours are a number of hours converted to a Duration.
     */
    protected fun captureDataFromLastConnection(deviceStatus: AssetStatus?): PreviousConnectionData? {
        val recentDbVbusData = vbusDataDbHelper.getNewestForVehicle(vehicleAssetId)
        return when {
            deviceStatus != null && recentDbVbusData != null -> {
                when {
                    deviceStatus.eventTime > recentDbVbusData.timestamp ->
                        PreviousConnectionData(
                                deviceStatus.eventTime,
                                deviceStatus.totalEngineHours,
                                deviceStatus.totalOdometerKm
                        )
                    else ->
                        PreviousConnectionData(
                                recentDbVbusData.timestamp,
                                recentDbVbusData.engineHours.hours,
                                recentDbVbusData.odometerKm
                        )
                }
            }
            deviceStatus != null ->
                PreviousConnectionData(
                        deviceStatus.eventTime,
                        deviceStatus.totalEngineHours,
                        deviceStatus.totalOdometerKm
                )
            recentDbVbusData != null ->
                PreviousConnectionData(
                        recentDbVbusData.timestamp,
                        recentDbVbusData.engineHours.hours,
                        recentDbVbusData.odometerKm
                )
            else -> null
        }
    }

    /**
     * We have stored data about previous connections in the database.
     * Any discrepancy between total engine hours and odometer could point towards
     * an interruption to powercompliance. The check is skipped when the engine hours discrepancy
     * is larger than the time between the two timestamps.
     */
    protected fun initiatePowerComplianceCheck(previousConnectionData: PreviousConnectionData?, vbusData: VbusData) {
        if (previousConnectionData != null) {
            // Example: baseline of 1000 h and 5000 km at 08:00, reading of 1000.5 h and 5040 km at
            // 10:00. That gives 30 min of engine time and 40 km over a 2 h gap, so the fault check
            // runs. Engine hours grown by 3 h in those 2 h would be rejected.
            val engineHoursDiscrepancy = vbusData.engineHours.hours.minus(previousConnectionData.engineHours)
            val odometerKmDiscrepancy = vbusData.odometerKm - previousConnectionData.odometerKm
            val timeStampDiscrepancy = Duration((vbusData.timestamp.millis - previousConnectionData.timestamp.millis))
            if (engineHoursDiscrepancy > timeStampDiscrepancy) {
                // Incorrect engine hours data
                return
            }
            checkForPowerComplianceFault(engineHoursDiscrepancy, odometerKmDiscrepancy, vbusData)
        }
    }

    /**
     * Computes the odometer discrepancy between startDiagnosticEvent and endDiagnosticEvent and
     * inserts a power diagnostic covering the estimated drive time.
     * @param startDiagnosticEvent Engine diagnostic indicating device has lost power
     * @param endDiagnosticEvent Engine diagnostic indicating device has been repowered
     */
    protected fun initiatePowerComplianceCheck(startDiagnosticEvent: DiagnosticMalfunctionEvent,
                                               endDiagnosticEvent: DiagnosticMalfunctionEvent,
                                               vbusData: VbusData) {
        // All four readings are required; any null skips both the diagnostic and the sync
        // malfunction.
        if (startDiagnosticEvent.totalVehicleDistance == null || startDiagnosticEvent.totalEngineHours == null ||
                endDiagnosticEvent.totalVehicleDistance == null || endDiagnosticEvent.totalEngineHours == null) {
            return
        }

        val engineHoursDiscrepancy = (endDiagnosticEvent.totalEngineHours!! - startDiagnosticEvent.totalEngineHours!!).hours
        val odometerKmDiscrepancy = endDiagnosticEvent.totalVehicleDistance!! - startDiagnosticEvent.totalVehicleDistance!!

        // The diagnostic starts at the power-loss GPS time read as UTC and ends after the distance
        // driven at an assumed 48 per hour, so 24 km gives 30 minutes. Unlike the other path, no
        // ELD-mode or engine-hours threshold applies here.
        val malfunctionTimestamp = DateTime(startDiagnosticEvent.gpsDatetime, TimeZone.UTC.id)
        val hos3TimeStamp = DateTime(startDiagnosticEvent.gpsDatetime, TimeZone.UTC.id).plus(
                odometerKmDiscrepancy.div(48.0).hours)
        // Created asynchronously; the sync malfunction below is inserted 5 ms after the start
        // without waiting for it.
        applicationScope.launch {
            eventFactory.createDiagMalfunctionEvent(userSession, vbusData,
                    DiagPower, "", malfunctionTimestamp, hos3TimeStamp)
        }
        // we need to create a new "eng sync" if one isn't open
        insertSyncFailureMonitoringEvent(userSession.userServerId, malfunctionTimestamp.plusMillis(5), vbusData)
    }

    /**
     * For ELD vehicles, an [engHoursDiscrepancy] above the threshold indicates an amount of time in which
     * the engine was likely turned on, but the device was not. A power diagnostic is inserted for the
     * estimated drive time.
     */
    private fun checkForPowerComplianceFault(
            engHoursDiscrepancy: Duration,
            odometerKmDiscrepancy: Double,
            vbusData: VbusData,
            estTimeStamp: DateTime? = null) {

        // Only ELD vehicles get power diagnostics.
        if (vbusVehicle.regulationMode != RegulationMode.ELD) {
            return
        }

        // Strictly greater than 10 minutes, so standardMinutes is at least 10 below and the
        // division never divides by zero.
        if (engHoursDiscrepancy > engHoursDiscrepancyThreshold) {

            Log.e(TAG,
                    ("Adding Power Diagnostic, engineHoursDiscrepancy in minutes: ${engHoursDiscrepancy.standardMinutes}" +
                            ", odometerKmDiscrepancy: $odometerKmDiscrepancy").also{
                                CrashUtils.logToDebugFile(TAG, it)
                            }
            )

            // No call in this class passes estTimeStamp, so the diagnostic starts now.
            val timeStampToInsertAt = estTimeStamp?: DateTime.now()
            // Use the engine hours discrepancy when the average speed over it exceeds 48,
            // otherwise estimate the drive time from the odometer discrepancy at 48 per hour
            val stopOffset = if ((odometerKmDiscrepancy / (engHoursDiscrepancy.standardMinutes / 60.0) > 48))
                engHoursDiscrepancy
            else
                (odometerKmDiscrepancy / 48.0).hours
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(userSession, vbusData, DiagPower, "",
                        timeStampToInsertAt, timeStampToInsertAt.plus(stopOffset))
            }
            // Placed 5 ms after the diagnostic start; adds nothing if a sync malfunction is
            // already open.
            insertSyncFailureMonitoringEvent(
                    userSession.userServerId,
                    timeStampToInsertAt.plusMillis(5),
                    vbusData)
        }
    }

    /**
     * Reads the open records of the given type synchronously and clears them in a launched
     * coroutine. When any existed, it requests an incremental malfunction sync without waiting for
     * that coroutine.
     */
    protected fun clearAllDiagMalfs(malEventType: MalDiag, vbusData: VbusData) {
        val activeMalfs = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId, malEventType)
        applicationScope.launch {
            clearActiveDiagMalfs(activeMalfs, vbusData)
        }
        if (activeMalfs.isNotEmpty()) {
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /** Records a clearing event for each of the given malfunctions and diagnostics. */
    private suspend fun clearActiveDiagMalfs(activeMalfs: List<EldMalfunction>, vbusData: VbusData) {
        // Each record gets its own clearing event, created one after another.
        activeMalfs.forEach { eventFactory.createClearMalfunctionEvent(userSession, vbusData, it) }
    }

    /**
     * Only unsaved readings (id 0) are stored. They are tagged with the history id when given,
     * this vehicle and the user, and marked DIRTY when data sync is enabled. After the insert, an
     * incremental sync is requested whether or not DIRTY was set. Null or already-saved readings
     * are ignored.
     */
    protected fun saveVbusData(vbusData: VbusData?, histId: Long?): Unit {
        if (vbusData != null && vbusData.id == 0L) {
            histId?.let { vbusData.driverHistoryId = histId }
            vbusData.vehicleAssetId = vehicleAssetId
            vbusData.userServerId = userPrefs.userServerId
            if (userPrefs.vbusDataSyncEnabled) {
                vbusData.restState = RestState.DIRTY
            }
            vbusDataDbHelper.insert(vbusData)
            syncHelper.syncVbusData(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * Cancels the own scope, then removes the preference listener and both receivers. It stops the
     * no-data and stationary timers, closes the not-logged-in dialog, stops the cache timer and
     * publishes a null reading. Finally it ends the active connection status and disposes the bus
     * manager. A second call would unregister an already removed global receiver, which Android
     * rejects with IllegalArgumentException.
     */
    open fun dispose() {
        CrashUtils.logToDebugFile(TAG, "starting dispose VbusProcessing objectId=$this")
        this.coroutineScope.cancel()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefsChangedListener)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localBroadcastReceiver)
        appContext.unregisterReceiver(broadcastReceiver)
        stopFiveMinuteNoVbusConnectionSub()
        stopSwitchToOnDutyInFiveMinutesSubscription()
        stopUnidentifiedDriverWarn()
        stopInvalidateCachedVbusDataTimer()
        invalidateVbusData()
        connStatusDbHelper.endActiveConnectionStatus()
        vbusManager.dispose()
    }

    /**
     * Each call replaces the pending timer, so the null reading is published only after 60 s
     * without another call.
     */
    protected fun startInvalidateCachedVbusDataTimer() {
        stopInvalidateCachedVbusDataTimer()

        invalidateVbusDataSubscription = Observable.timer(60, TimeUnit.SECONDS)
                .doOnNext { invalidateVbusData() }
                .subscribe()
    }

    private fun stopInvalidateCachedVbusDataTimer() {
        invalidateVbusDataSubscription?.dispose()
        invalidateVbusDataSubscription = null
    }

    /**
     * Publishes null as the latest bus reading.
     */
    private fun invalidateVbusData() {
        vbusEvents.publishVbusChangedEvent(null)
    }

    /**
     * Baseline for the power compliance check: when it was taken, total engine time and total
     * odometer in km.
     */
    protected data class PreviousConnectionData(
            val timestamp: DateTime,
            val engineHours: Duration,
            val odometerKm: Double
    )
}

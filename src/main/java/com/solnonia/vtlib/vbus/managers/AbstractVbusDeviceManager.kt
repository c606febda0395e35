/*
 * Tracks the connection life cycle of one vehicle bus device and turns each state change into
 * stored records, published events, notifications and driver dialogs. startVbusManager posts
 * connect on the worker handler, which marks the manager CONNECTING; a subclass then hands over a
 * data reader through setAndStartDataReader, and onDeviceConnected moves it to CONNECTED.
 * resetConnection drops the link to DISCONNECTED, discards the reader and reposts connect two
 * seconds later, until the account's connection timeout runs out. Status changes are made under
 * one lock and are refused once dispose has set isShutdown, except for the final disconnect that
 * dispose performs itself.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Log
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Base class for device-specific managers: subclasses open the link, pass a reader to
 * setAndStartDataReader and call onDeviceConnected. The data observables are read from the factory
 * on each access rather than stored.
 */
abstract class AbstractVbusDeviceManager(
    val selectedVehicle: VbusVehicle,
    val userSession: IUserSession,
    val workerHandler: Handler,
    private val connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    val devicePrefs: VtDevicePreferences,
    protected val dataReaderFactory: VbusDataReaderFactory,
    private val eventFactory: EventFactory,
    private val vbusEvents: VbusEvents,
    val applicationScope: CoroutineScope
) : IVbusManager, IVbusDataStreamErrorHandler {
    /**
     * Wait between a reset and the next connect attempt; it also sets the pace of the retries that
     * count against the connection timeout.
     */
    private val RECONNECTION_DELAY = Duration.standardSeconds(2)
    private val SPEED_DEBOUNCE_COUNT = 2

    override val speedDebounceCount: Int
        get() = SPEED_DEBOUNCE_COUNT

    override val cachedDataObservable: Observable<VbusData>
        get() = dataReaderFactory.cachedDataObservable

    override val observable: Observable<VbusData>
        get() = dataReaderFactory.observable

    /**
     * Makes startVbusManager act only once per instance; nothing sets it back to false.
     */
    private var isStarted = false

    override val managerName = selectedVehicle.vbusDevice.label

    /**
     * Guards connectionStatus changes, the isShutdown flag and the reader swap, so a reset, a
     * connect callback and dispose cannot interleave.
     */
    private val lock = Any()

    /**
     * Holds at most one reader; it is null until a subclass supplies one and again after each
     * stopDataReader.
     */
    protected var dataReader: IVbusDataReader? = null

    /**
     * Set only by dispose and never cleared, so a disposed manager cannot be started again.
     */
    @Volatile
    protected var isShutdown = false
        private set

    val isConnected: Boolean
        get() = connectionStatus == ConnectionStatus.CONNECTED

    val isConnecting: Boolean
        get() = connectionStatus == ConnectionStatus.CONNECTING

    val isDisconnected: Boolean
        get() = connectionStatus == ConnectionStatus.DISCONNECTED

    /**
     * One stored Runnable, so removeCallbacks can cancel a queued attempt before another is
     * posted.
     */
    private val connectRunnable: Runnable = Runnable { connect() }

    /**
     * Time of the first reset in the current run of failed attempts; cleared when a connection
     * succeeds or when the timeout dialog is sent.
     */
    private var reconnectionTimestamp: DateTime? = null

    /**
     * Ignores the new reader while one is already held; once a reset has nulled the field, the
     * next reader is accepted and started.
     */
    protected fun setAndStartDataReader(dataReader: IVbusDataReader) {
        if (this.dataReader == null) {
            this.dataReader = dataReader
            startDataReader()
        }
    }

    override fun startVbusManager() {
        if (!isStarted && !isShutdown) {
            isStarted = true

            onVbusManagerStarted()

            // connect runs on the worker handler's thread, not on the caller's.
            workerHandler.post(connectRunnable)
        }
    }

    protected open fun onVbusManagerStarted() {
        /* do nothing */
    }

    interface VbusDeviceConnectListener {
        fun onVbusDeviceConnect()
    }

    private var vbusDeviceConnectListener: VbusDeviceConnectListener? = null

    override fun setVbusDeviceConnectListener(vbusDeviceConnectListener: VbusDeviceConnectListener) {
        this.vbusDeviceConnectListener = vbusDeviceConnectListener
    }

    /**
     * Only announces the attempt and marks the manager CONNECTING; subclasses override this to
     * open the device link.
     */
    protected open fun connect() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "CONNECT connect starting connectionStatus=$connectionStatus")
        }
        vbusDeviceConnectListener?.onVbusDeviceConnect()
        onDeviceConnecting("Connecting to ${selectedVehicle.vbusDevice.label}")

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "connect finishing connectionStatus: $connectionStatus")
        }
    }

    /**
     * Example with a 60 second account timeout: the first reset stamps the time, and each later
     * reset retries after two seconds. The first reset that finds more than 60 seconds passed
     * since the stamp stops the service and shows the timeout dialog instead of retrying. A zero
     * timeout turns this limit off.
     */
    override fun resetConnection(message: String, showDialog: Boolean) {
        if (reconnectionTimestamp == null) {
            reconnectionTimestamp = DateTime.now()
        }
        val diff = Duration(reconnectionTimestamp!!, DateTime.now())
        if (acctPropUtils.vbusConnectionTimeout.isLongerThan(Duration.ZERO) &&
            diff.isLongerThan(acctPropUtils.vbusConnectionTimeout)) {
            // dispose runs before the service stop, so the connection is closed and recorded as
            // disconnected first.
            dispose()
            devicePrefs.isVbusPreviouslyStarted = false
            VtApplication.instance.appComponent.appUtils.stopVbusService(false, userSession)
            showVbusConnectionTimeoutDialog()
        } else {
            Log.d(TAG, "resetConnection: $message")
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(
                    TAG,
                    "RESET CONNECTION starting. device=${selectedVehicle.vbusDevice.label} connectionStatus=$connectionStatus message=$message"
                )
            }

            // Checked again under the lock because dispose may have run since the timeout test
            // above.
            synchronized(lock) {
                if (isShutdown) {
                    return
                }

                // Only a CONNECTED manager is moved to DISCONNECTED here; a CONNECTING one keeps
                // its status, so onDeviceConnecting returns early on the next attempt.
                if (isConnected) {
                    onDeviceDisconnected("Disconnected")
                }

                if (showDialog) {
                    showVbusConnectionResetDialog()
                }
                showLossOfDataDialog()
                stopDataReader()
                updateVbusServiceNotification(message)
                // Removing first keeps repeated resets from stacking several queued connect
                // attempts.
                workerHandler.removeCallbacks(connectRunnable)
                workerHandler.postDelayed(connectRunnable, RECONNECTION_DELAY.millis)
            }

            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(
                    TAG,
                    "resetConnection finishing. connectionStatus=$connectionStatus message=$message"
                )
            }
        }
    }

    private fun showVbusConnectionTimeoutDialog() {
        val factory = VtApplication.instance.appComponent.activityInitializerFactory
        factory.create(userSession).sendVbusConnectionTimeoutDialog()
        reconnectionTimestamp = null
    }

    /**
     * Returns without effect when already connected, so a repeated callback neither writes a
     * second record nor replays the connect sound.
     */
    override fun onDeviceConnected(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceConnected starting connectionStatus=$connectionStatus message=$message")
        }
        synchronized(lock) {
            if (isConnected || isShutdown) {
                return
            }

            connectionStatus = ConnectionStatus.CONNECTED
            val vehicleId = selectedVehicle.vehicleId

            // The database record, event stream and integration points all receive the new status
            // before the notification is refreshed.
            connectionStatusDbHelper.insertCurrentConnectionStatus(ConnectionStatus.CONNECTED, userPrefs.userServerId, vehicleId)
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.CONNECTED)

            // Ends the current run of failed attempts, so the next reset starts a fresh timeout
            // window.
            reconnectionTimestamp = null

            logVbusConnected(vehicleId)
            updateVbusServiceNotification(message, Uri.parse("android.resource://${appContext.packageName}/${R.raw.alert_connect_sound}"))

            onStartFirmwareUpdater()
            // Cancels any pending disconnected event, so a link that comes back within five
            // minutes leaves no disconnected remark.
            stopFiveMinuteVbusDisconnectedSubscription()

            // Dispose leaves the reference in the field, so this null test fails after a
            // reconnection within five minutes of a drop; such a reconnection creates neither
            // remark.
            if (acctPropUtils.createVbusConnectionRemark && !userSession.isUnidentifiedDriver &&
                fiveMinuteVbusDisconnectedSubscription == null
            ) {
                // Reads the latest bus data now, but the event is written on the application
                // scope, so the lock is not held while it is stored.
                val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    eventFactory.createVbusConnectedEvent(userSession, vbusData, DateTime.now())
                }
            }
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceConnected finishing connectionStatus=$connectionStatus")
        }
    }

    /**
     * Pending timer that records a disconnected event five minutes after the link drops; it is
     * nulled only when the timer fires.
     */
    private var fiveMinuteVbusDisconnectedSubscription: Disposable? = null

    /**
     * Unlike the other transitions, it still works after shutdown, because dispose calls it after
     * setting isShutdown to close an open connection.
     */
    private fun onDeviceDisconnected(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceDisconnected starting connectionStatus=$connectionStatus message=$message")
        }

        synchronized(lock) {
            if (isDisconnected) {
                return
            }

            val vehicleId = selectedVehicle.vehicleId

            connectionStatusDbHelper.insertCurrentConnectionStatus(
                ConnectionStatus.DISCONNECTED,
                userPrefs.userServerId, vehicleId
            )
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DISCONNECTED)
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.DISCONNECTED)

            logVbusDisconnected()

            // Still holds the old status here: only a drop from CONNECTED plays the disconnect
            // sound and starts the five-minute timer, while a drop from CONNECTING just records
            // the new status.
            if (isConnected) {
                updateVbusServiceNotification(
                    message,
                    Uri.parse(
                        "android.resource://${appContext.packageName}/${R.raw.alert_disconnect_sound}"
                    )
                )

                startFiveMinuteVbusDisconnectedSubscription()
            }

            // Set last so the isConnected test above sees the status from before the drop.
            connectionStatus = ConnectionStatus.DISCONNECTED
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                TAG,
                "onDeviceDisconnected finishing connectionStatus=$connectionStatus message=$message"
            )
        }
    }

    /**
     * Skips when a connect is already under way or done, so repeated connect calls publish
     * CONNECTING once.
     */
    private fun onDeviceConnecting(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceConnecting starting connectionStatus=$connectionStatus message=$message")
        }

        synchronized(lock) {
            if (isConnecting || isConnected || isShutdown) {
                return
            }

            connectionStatus = ConnectionStatus.CONNECTING
            val vehicleId = selectedVehicle.vehicleId
            connectionStatusDbHelper.insertCurrentConnectionStatus(
                ConnectionStatus.CONNECTING,
                userPrefs.userServerId, vehicleId
            )
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTING)
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.CONNECTING)
            updateVbusServiceNotification(message, null)
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceConnecting finishing connectionStatus=$connectionStatus message=$message")
        }
    }

    /**
     * Reads the latest vbus data now, at the time the event is built, but stamps it with `time`,
     * which may be five minutes earlier. After shutdown it is stored before this returns, so the
     * service's stop ends with it written.
     */
    private fun addVbusDisconnectedEvent(time: DateTime) {
        if (userSession.isUnidentifiedDriver) {
            return
        }

        val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
        if (isShutdown) {
            runBlocking { eventFactory.createVbusDisconnectedEvent(userSession, vbusData, time) }
            return
        }
        applicationScope.launch {
            eventFactory.createVbusDisconnectedEvent(userSession, vbusData, time)
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one disconnected event is pending.
     */
    private fun startFiveMinuteVbusDisconnectedSubscription() {
        stopFiveMinuteVbusDisconnectedSubscription()
        if (!acctPropUtils.createVbusConnectionRemark) {
            return
        }

        // During dispose there is no later moment to wait for, so the event is written at once
        // with the current time.
        if (isShutdown) {
            addVbusDisconnectedEvent(DateTime.now())
        } else {
            val disconnectedTime = DateTime.now()
            // The drop time is captured now and passed on, so the event carries the moment of the
            // drop although it is written five minutes later; Observable.timer delivers on an
            // RxJava scheduler thread, outside the lock.
            fiveMinuteVbusDisconnectedSubscription =
                Observable.timer(5, TimeUnit.MINUTES).subscribe {
                    Log.i(TAG, "fiveMinuteVbusDisconnectedTimer: ${DateTime.now().toString("hh:mm:ss")}")
                    addVbusDisconnectedEvent(disconnectedTime)
                    fiveMinuteVbusDisconnectedSubscription = null
                }
        }
    }

    private fun stopFiveMinuteVbusDisconnectedSubscription() {
        fiveMinuteVbusDisconnectedSubscription?.dispose()
    }

    /**
     * Opens a VbusConnected entry in the malfunction table at the current time;
     * logVbusDisconnected closes the open entry.
     */
    private fun logVbusConnected(vehicleId: Long) {
        val builder = EldMalfunction.Builder()
        builder.eventType(VbusConnected)
        builder.beginTimestamp(DateTime.now())

        eldMalfunctionDbHelper.insertVbusConnectionStatus(
            builder.build(), DateTime.now(),
            userPrefs.userServerId, vehicleId
        )
    }

    private fun logVbusDisconnected() {
        eldMalfunctionDbHelper.endVbusConnectionStatus()
    }

    internal fun updateVbusServiceNotification(message: String) {
        updateVbusServiceNotification(message, null)
    }

    private fun updateVbusServiceNotification(message: String, sound: Uri?) {
        VbusService.showVbusNotification(userSession, appContext, message, sound, connectionStatus)
    }

    /**
     * True when the current duty status event in the session's HOS algorithm is Driving.
     */
    protected fun isDriving(): Boolean {
        return (userSession.rHosAlg.currentDutyStatusEvent.eventType == Driving)
    }

    /**
     * Ends the manager for good: it stops the firmware timer, marks shutdown, ends the active
     * status record, cancels any queued connect, records the disconnect and discards the reader.
     */
    override fun dispose() {
        Log.d(TAG, "AbstractVbusDeviceManager.Dispose")
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "dispose starting connectionStatus=$connectionStatus")
        }

        // Disposed outside the lock; the timer only calls onStartFirmwareUpdater.
        firmwareUpdateTimer.dispose()

        synchronized(lock) {
            // Set before the disconnect below, so the disconnected event is written right away
            // instead of after five minutes.
            isShutdown = true
            connectionStatusDbHelper.endActiveConnectionStatus()

            workerHandler.removeCallbacks(connectRunnable)

            // Example: a CONNECTED manager gets a DISCONNECTED record, the disconnect sound and,
            // if remarks are enabled, an immediate disconnected event; a CONNECTING one gets only
            // the DISCONNECTED record and events.
            if (isConnected || isConnecting) {
                onDeviceDisconnected("Disconnected")
            }

            stopDataReader()
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "dispose finishing connectionStatus=$connectionStatus")
        }
    }

    /**
     * Callers must assign dataReader first; setAndStartDataReader is the path that does so.
     */
    private fun startDataReader() {
        if (dataReader == null) {
            throw IllegalStateException("A data reader must be assigned first before calling this method.")
        }

        synchronized(lock) {
            // A reader that arrives after dispose is closed at once instead of started.
            if (isShutdown) {
                stopDataReader()
            } else {
                // DEVICE_FOUND goes only to the event stream; connectionStatus itself stays
                // unchanged until onDeviceConnected.
                vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DEVICE_FOUND)
                dataReader?.startReader()
            }
        }
    }

    /**
     * Open so subclasses can release their own device resources; nulling the field lets
     * setAndStartDataReader accept the next reader.
     */
    open fun stopDataReader() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "stopDataReader")
        }
        dataReader?.dispose()
        dataReader = null
    }

    /**
     * Volatile so the isConnected, isConnecting and isDisconnected getters see the latest value
     * from any thread; after construction it changes only under the lock.
     */
    @Volatile
    protected var connectionStatus = ConnectionStatus.DISCONNECTED
        private set

    private fun showVbusConnectionResetDialog() {
        if (userSession.isUnidentifiedDriver) {
            return
        }
        val factory = VtApplication.instance.appComponent.activityInitializerFactory
        factory.create(userSession).sendVbusConnectionFailedDialog(selectedVehicle.vbusDevice.label)
    }

    /**
     * Called on every reset, so how often the warning appears depends on the stored next-alert
     * time.
     */
    private fun showLossOfDataDialog() {
        if (userSession.isUnidentifiedDriver || selectedVehicle.regulationMode.isNotELD) {
            // if the driver is unidentified, or the vehicle isn't running in ELD mode - don't display the warning
            return
        }

        val dateTime = devicePrefs.getLastUnableToEstablishLinkAlertDateTime(userSession)
        if (dateTime >= DateTime.now()) {
            // The time for the next warning hasn't been reached, so don't display the warning
            return
        }

        val warningMessage =
            appContext.getString(R.string.eld_unable_to_establish_link_warning_message)
        val factory = VtApplication.instance.appComponent.activityInitializerFactory
        factory.create(userSession).sendVbusDataLossWarnDialog(warningMessage)
    }

    /**
     * Taken from the application component in init, like acctPropUtils and
     * integrationPointsPublisher.
     */
    val appContext: Context
    protected val acctPropUtils: AccountPropertyUtil

    private val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    private val integrationPointsPublisher: IntegrationPointsPublisher

    /**
     * Runs before firmwareUpdateTimer is created, since Kotlin initializes properties and init
     * blocks in declaration order. It also makes this manager the factory's
     * IVbusDataStreamErrorHandler.
     */
    init {
        dataReaderFactory.managerName = managerName
        dataReaderFactory.errorHandler = this
        val comp = VtApplication.instance.appComponent
        appContext = comp.applicationContext
        this.acctPropUtils = comp.accountPropertyUtil
        this.integrationPointsPublisher = comp.integrationPointsPublisher
        connectionStatus = ConnectionStatus.DISCONNECTED
    }

    // Gives subclasses a periodic chance to run their firmware update check
    private val firmwareUpdateTimer: Disposable = Observable.interval(18, TimeUnit.HOURS)
        .subscribe { onStartFirmwareUpdater() }

    /**
     * Called every 18 hours and on each successful connection; the base version does nothing.
     */
    open fun onStartFirmwareUpdater() {
        // Do Nothing
    }
}

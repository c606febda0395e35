/*
 * Android foreground service that owns one VbusCore while it runs. onCreate injects dependencies,
 * records the running instance and posts the starting notification. The first onStartCommand with
 * a selected vehicle that has a device builds the core, then starts the session's compliance
 * tests, service components and a per-reading position and timing loop on the handler's thread.
 * onDestroy stops all of these and then runs callbacks queued by stopVbusService. The companion's
 * notification helpers and stop entry point reach the service through the static instance.
 */
package com.solnonia.vtlib.services.service_vbus

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.solnonia.hos.model.IAsset
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.IComplianceTest
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b
import com.solnonia.vtlib.compliance_tests.SynchronizationComplianceTest_c
import com.solnonia.vtlib.compliance_tests.TimingComplianceTest
import com.solnonia.vtlib.compliance_tests.UnidentifiedDriverComplianceTest_c
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.services.service_position.GpsFix
import com.solnonia.vtlib.services.service_position.PositionCoreUtil
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus

/**
 * The foreground service that reads the selected vehicle's in-cab device for as long as it runs:
 * it builds the vehicle's manager and processing and shows the vbus notification, which the manager
 * updates with the connection state (and the connect and disconnect sounds). For the session it
 * serves it also runs the compliance tests and the service parts on its worker thread.
 */
class VbusService : Service() {

    /**
     * Null before the first successful start and after destroy; a non-null value keeps repeated
     * start commands from building a second core.
     */
    private var vbusCore: VbusCore? = null

    /**
     * Empty until startSessionParts fills it, so onDestroy stops only tests that were created.
     */
    private var complianceTests: List<IComplianceTest> = emptyList()
    private var serviceComponents: List<AbstractServiceComponent> = emptyList()
    /**
     * The per-reading loop's job, cancelled in onDestroy.
     */
    private var readingTests: Job? = null
    /**
     * Callbacks queued by stopVbusService, each run once in onDestroy after everything has
     * stopped.
     */
    private val onStopped = mutableListOf<() -> Unit>()

    @Inject
    lateinit var vbusCoreFactory: VbusCoreFactory

    @Inject
    lateinit var positionCoreUtil: PositionCoreUtil

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        // Injection comes first so the lateinit fields are set before anything below reads them.
        AndroidInjection.inject(this)
        super.onCreate()
        // Lets the companion functions reach the running service.
        instance = this
        // The foreground notification is posted right away, first shown as not connected.
        startForeground(NOTIFICATION_ID, buildNotification(this, getString(R.string.vbus_notification_starting),
            ConnectionStatus.DISCONNECTED))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Later start commands skip this block and only return START_STICKY.
        if (vbusCore == null) {
            val appComponent = VtApplication.instance.appComponent
            val vehicle: IAsset? = appComponent.applicationState.selectedVehicle
            // With no selected vehicle, or one whose device is NONE, the service stops and returns
            // START_NOT_STICKY, so the system does not restart it.
            if (vehicle == null || vehicle.eldDevice == VbusDevice.NONE) {
                Log.i(TAG, "No vehicle with a vbus device selected; stopping")
                stopSelf()
                return START_NOT_STICKY
            }
            appComponent.devicePrefs.isVbusPreviouslyStarted = true
            // Builds the manager, the optional cache processing and the live processing together.
            vbusCore = vbusCoreFactory.create(VbusVehicle.create(vehicle))
            startSessionParts(appComponent)
        }
        return START_STICKY
    }

    /**
     * Creates and starts the session's compliance tests (on their own schedules, the position and
     * timing tests on each reading) and its personal-conveyance and cargo-securement parts.
     */
    private fun startSessionParts(c: ApplicationComponent) {
        // Session and handler come from the core factory, so every part below shares the core's
        // handler.
        val session = vbusCoreFactory.userSession
        val handler = vbusCoreFactory.handler
        val vbus = c.vbusEvents
        val scope = c.applicationScope
        complianceTests = listOf(
            PowerComplianceTest_b(scope, session, handler, c.eldMalfunctionDbHelper, c.driverHistoryDbHelper, c.devicePrefs,
                c.syncHelper, vbus.vbusConnectionChangedEvents, vbus.vbusChangedEvents),
            UnidentifiedDriverComplianceTest_c(scope, session, handler, c.driverHistoryDbHelper, c.eldMalfunctionDbHelper,
                c.devicePrefs, c.syncHelper, vbus.vbusConnectionChangedEvents, vbus.vbusChangedEvents),
            SynchronizationComplianceTest_c(scope, session, handler, c.eldMalfunctionDbHelper, c.devicePrefs, c.syncHelper,
                vbus.vbusConnectionChangedEvents, vbus.vbusChangedEvents)
        )
        serviceComponents = listOf(
            CanPersonalConveyanceCore(scope, c.activityInitializerFactory, this, c.devicePrefs, vbusCoreFactory.sharedPreferences,
                session, handler, vbus.vbusChangedEvents, vbus.vbusConnectionChangedEvents),
            CargoSecurementCore(this, c.devicePrefs, vbusCoreFactory.sharedPreferences, session, c.activityInitializerFactory,
                c.driverEvents.cargoSecurementEvents, handler)
        )
        // All parts are built before any of them starts.
        complianceTests.forEach { it.onStart() }
        serviceComponents.forEach { it.onStart() }

        // One position test is reused for every reading, so its fault state carries from reading
        // to reading into EldPos.
        val position = with(positionCoreUtil) {
            PositionComplianceTest(applicationScope, applicationState, session, c.eldMalfunctionDbHelper, c.devicePrefs,
                c.syncHelper, vbusConnectionChangedEvents, vbusChangedEvents)
        }
        // Collected on the handler's dispatcher in the application scope, so readings are handled
        // one at a time on that thread until onDestroy cancels the job.
        readingTests = vbus.vbusDataEvents.onEach { reading ->
            // A reading with a position is the new fix; one without keeps the last fix, with the
            // distance run since it (the placeholder, which has no odometer, keeps its own).
            val state = positionCoreUtil.applicationState
            val hasFix = reading.latitude != null && reading.longitude != null
            val fix = if (hasFix) GpsFix.fromVbusData(reading) else state.eldPos.gpsFix
            // With no position, distance is the odometer minus the fix's odometer; a fix at 1000.0
            // and a reading at 1002.5 give 2.5 km. A NaN result keeps the previous distance.
            val distance = if (hasFix) 0.0 else (reading.odometerKm - fix.odometerKmAtFix).takeUnless { it.isNaN() }
                ?: state.eldPos.distanceKmSinceLastGpsFix
            // The test runs before EldPos is replaced, so the new EldPos carries the fault state
            // from this reading.
            position.executeTest(distance)
            state.eldPos = EldPos(fix, distance, position.isInPosComplianceFault, position.posComplianceFaultTs,
                c.coroutineDispatcherProvider)
            // A timing test is built only for readings with a GPS timestamp, comparing it with the
            // current time against TIMING_COMPLIANCE_LIMIT.
            reading.latlonTimestamp?.let { gpsTimestamp ->
                TimingComplianceTest(scope, session, c.eldMalfunctionDbHelper, c.devicePrefs, gpsTimestamp, DateTime.now(),
                    TIMING_COMPLIANCE_LIMIT, c.syncHelper, vbus.vbusConnectionChangedEvents, vbus.vbusChangedEvents
                ).execute(reading)
            }
        }.launchIn(scope + handler.asCoroutineDispatcher())
    }

    override fun onDestroy() {
        // The reading loop is cancelled first so no test runs after its parts have stopped.
        readingTests?.cancel()
        complianceTests.forEach { it.onStop() }
        serviceComponents.forEach { it.onStop() }
        // Disposing the core stops the processing and, through it, the manager; nulling it lets a
        // new start rebuild.
        vbusCore?.dispose()
        vbusCore = null
        // The reference is cleared only if it still points here, so a newer service's instance is
        // kept.
        if (instance === this) {
            instance = null
        }
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        // Queued callbacks run after the notification is removed and the parts have stopped.
        onStopped.forEach { it() }
        super.onDestroy()
    }

    companion object {
        private const val TAG = "VbusService"
        /**
         * Separate ids let an error alert appear without replacing the ongoing notification.
         */
        private const val NOTIFICATION_ID = 15400
        private const val ERROR_NOTIFICATION_ID = 15401
        private const val SERVICE_CHANNEL = "vt_service_channel"
        private const val ALERT_CHANNEL = "vt_alert_channel"
        private val TIMING_COMPLIANCE_LIMIT = 10.minutes

        /**
         * Volatile because the companion functions may read it from threads other than the main
         * one.
         */
        @Volatile
        private var instance: VbusService? = null

        /**
         * The title follows the connection state. Ongoing and alert-once let updates replace the
         * text without alerting again.
         */
        private fun buildNotification(context: Context, message: String, connectionStatus: ConnectionStatus): Notification {
            val title = context.getString(
                if (connectionStatus.isConnected) R.string.vbus_notification_connected else R.string.vbus_notification_not_connected
            )
            return NotificationCompat.Builder(context, SERVICE_CHANNEL)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_action_warning)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build()
        }

        /**
         * Updates the vbus notification; [sound], when given, is played unless the session is muted.
         */
        fun showVbusNotification(
            userSession: IUserSession,
            context: Context,
            message: String,
            sound: Uri?,
            connectionStatus: ConnectionStatus
        ) {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, buildNotification(context, message, connectionStatus))
            // Sound plays only when one is given and the session is not muted. MediaPlayer.create
            // can return null, and the player is released when playback completes.
            if (sound != null && !VtApplication.instance.appComponent.appUtils.isMute(userSession)) {
                MediaPlayer.create(context, sound)?.apply {
                    setOnCompletionListener { it.release() }
                    start()
                }
            }
        }

        /** Tells the user of a vbus error with an alert notification. */
        fun displayVbusError(context: Context, title: String, message: String) {
            // Auto-cancelled, with big-text style for long messages; the fixed id means a new
            // error replaces the previous one.
            val notification = NotificationCompat.Builder(context, ALERT_CHANNEL)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_stat_action_warning)
                .setAutoCancel(true)
                .build()
            NotificationManagerCompat.from(context).notify(ERROR_NOTIFICATION_ID, notification)
        }

        /**
         * A device refused or dropped its data subscription: the error is shown when [showError]
         * and the service stops when [stopService].
         */
        fun processSubscriptionError(context: Context, message: String, showError: Boolean, stopService: Boolean) {
            // Always logged, whether or not it is shown or stops the service.
            Log.e(TAG, "Subscription error: $message")
            if (showError) {
                displayVbusError(context, context.getString(R.string.error_title_vbus_subscription), message)
            }
            if (stopService) {
                stopVbusService()
            }
        }

        /** Stops the running service, if any; [then] runs once it has stopped (at once when none runs). */
        fun stopVbusService(then: () -> Unit = {}) {
            // With a running service, the callback is queued and runs in its onDestroy; with none
            // it runs at once. Two calls before destroy queue both callbacks.
            instance?.apply { onStopped += then; stopSelf() } ?: then()
        }
    }
}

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
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * The foreground service that reads the selected vehicle's in-cab device for as long as it runs:
 * it builds the vehicle's manager and processing and shows the vbus notification, which the manager
 * updates with the connection state (and the connect and disconnect sounds).
 */
class VbusService : Service() {

    private var vbusCore: VbusCore? = null

    @Inject
    lateinit var vbusCoreFactory: VbusCoreFactory

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
        instance = this
        startForeground(NOTIFICATION_ID, buildNotification(this, getString(R.string.vbus_notification_starting),
            ConnectionStatus.DISCONNECTED))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (vbusCore == null) {
            val appComponent = VtApplication.instance.appComponent
            val vehicle: IAsset? = appComponent.applicationState.selectedVehicle
            if (vehicle == null || vehicle.eldDevice == VbusDevice.NONE) {
                Log.i(TAG, "No vehicle with a vbus device selected; stopping")
                stopSelf()
                return START_NOT_STICKY
            }
            appComponent.devicePrefs.isVbusPreviouslyStarted = true
            vbusCore = vbusCoreFactory.create(VbusVehicle.create(vehicle))
        }
        return START_STICKY
    }

    override fun onDestroy() {
        vbusCore?.dispose()
        vbusCore = null
        if (instance === this) {
            instance = null
        }
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "VbusService"
        private const val NOTIFICATION_ID = 15400
        private const val ERROR_NOTIFICATION_ID = 15401
        private const val SERVICE_CHANNEL = "vt_service_channel"
        private const val ALERT_CHANNEL = "vt_alert_channel"

        @Volatile
        private var instance: VbusService? = null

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
            if (sound != null && !VtApplication.instance.appComponent.appUtils.isMute(userSession)) {
                MediaPlayer.create(context, sound)?.apply {
                    setOnCompletionListener { it.release() }
                    start()
                }
            }
        }

        /** Tells the user of a vbus error with an alert notification. */
        fun displayVbusError(context: Context, title: String, message: String) {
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
            Log.e(TAG, "Subscription error: $message")
            if (showError) {
                displayVbusError(context, context.getString(R.string.error_title_vbus_subscription), message)
            }
            if (stopService) {
                stopVbusService()
            }
        }

        /** Stops the running service, if any. */
        fun stopVbusService() {
            instance?.stopSelf()
        }
    }
}

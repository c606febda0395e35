/*
 * Shows a dialog warning that no one is logged in, posts an ongoing notification that opens
 * StartMainActivity, and plays a looping warning sound. The dialog stays up until the OK button is
 * pressed or a local KILL_AUDIBLE_WARNING broadcast arrives. The broadcast stops playback and
 * records this in isStopAudibleWarning. That flag is saved and restored across recreation so a
 * silenced warning is not restarted. onDestroy resets the player and unregisters the receiver that
 * onCreate registered.
 */
package com.solnonia.vtlib.vbus.utils

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.extensions.getTAG
import java.io.IOException

/**
 * Warns that no driver is logged in, with a looping audible warning and an ongoing notification.
 */
class NotLoggedInDialogActivity : VtDialogActivity() {

    private var isStopAudibleWarning = false

    private val mediaPlayer = MediaPlayer()

    private val messageReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            mediaPlayer.stop()
            isStopAudibleWarning = true
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is restored before the sound decision below, so a recreated activity whose warning
        // was already silenced stays silent.
        if (savedInstanceState != null) {
            isStopAudibleWarning = savedInstanceState.getBoolean(KEY_AUDIBLE_WARNING_STOPPED)
        }

        dialogTitle = appContext.getString(R.string.warning)
        message = appContext.getString(R.string.warning_not_logged_in)

        // Only internal debug mode passes 0 instead of View.INVISIBLE for the OK button. Back
        // press and outside touches are disabled, so when the button is hidden the receiver's
        // finish() is the remaining way this code closes the dialog.
        if (devicePrefs.isDebugModeInternal) {
            setPositiveButton(appContext.getString(R.string.ok), 0)
        } else {
            setPositiveButton(appContext.getString(R.string.ok), View.INVISIBLE)
        }

        setFinishOnTouchOutside(false)

        showNotification()

        if (!isStopAudibleWarning) {
            playAudibleWarning()
        }

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(messageReceiver, IntentFilter(KILL_AUDIBLE_WARNING))
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                finish()
            }
            else -> super.onButtonClick(v, which)
        }
    }

    // Back press is disabled
    override fun onBackPressed() {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_AUDIBLE_WARNING_STOPPED, isStopAudibleWarning)
    }

    override fun onDestroy() {
        mediaPlayer.reset()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
        super.onDestroy()
    }

    private fun playAudibleWarning() {
        try {
            val uri =
                    Uri.parse("android.resource://" + packageName + "/" + R.raw.hos_warning_sound)
            mediaPlayer.setDataSource(this, uri)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            mediaPlayer.isLooping = true
            mediaPlayer.prepare()
            // The player is prepared even when muted; only start is skipped. A load failure is
            // logged and the dialog still shows.
            if (!appComponent.appUtils.isMute(appComponent.applicationState.foregroundSession)) {
                mediaPlayer.start()
            }
        } catch (e: IOException) {
            Log.e(getTAG(), "Error playing audible warning", e)
        }
    }

    private fun showNotification() {
        val i = Intent(this, StartMainActivity::class.java)
        i.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

        // The request code comes from the time of day, and FLAG_CANCEL_CURRENT cancels any
        // existing matching PendingIntent before this one is created.
        val pendingIntent = PendingIntent.getActivity(
                this,
                DateTime.now().millisOfDay,
                i,
                PendingIntent.FLAG_CANCEL_CURRENT
        )
        val notificationText = getString(R.string.warning_not_logged_in)

        val notification = NotificationCompat.Builder(this, "vt_service_channel")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_account_alert_white_24dp)
                .setContentText(notificationText)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                .setOngoing(true)
                .setGroup("NotLoggedInNotification")
                .build()

        // A fixed id means each onCreate replaces the earlier notification instead of adding
        // another.
        NotificationManagerCompat.from(this)
                .notify(15415, notification)
    }

    companion object {
        private const val KEY_AUDIBLE_WARNING_STOPPED = "KEY_AUDIBLE_WARNING_STOPPED"
        val KILL_AUDIBLE_WARNING = "KILL_AUDIBLE_WARNING"
    }
}

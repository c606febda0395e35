/*
 * Turns the hours-of-service engine's warning and dialog requests into something the user can see.
 * Most requests go to notifyWarning, with a title and a message built from string resources filled
 * with the request's values. Requests that open a screen go through startScreen, which starts an
 * activity from the application context. Requests that bring a FragmentManager or an Activity show
 * a DialogFragment or an AlertDialog on it. Alerts are identified by their message and title, so
 * the pair decides whether a new warning replaces an old one.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentManager
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.UncertifiedLogsDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * The app's [ActivityInitializer] for one session. Background work has no screen to draw on, so a
 * warning becomes an alert notification that opens the app; a request that names a screen starts
 * that screen, and one that comes with a FragmentManager or Activity shows its dialog there.
 */
class VtActivityInitializer(
    private val appContext: Context,
    private val userSession: IUserSession,
    private val devicePrefs: VtDevicePreferences
) : ActivityInitializer {

    override fun sendDeviceServiceDialog(userParams: Bundle) =
        notifyWarning(appContext.getString(R.string.ai_device_service_title), appContext.getString(R.string.ai_device_service_message))

    override fun sendDriverMultWarn(username: String, androidAccount: Account) =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_driver_multiple_devices, username))

    /**
     * Both zones appear in the message as their toString text, filled into the
     * operating-zone-changed resource.
     */
    override fun sendChangeOperatingZoneDialog(
        oldZone: String, intrastateCountry: RStateCountry?, oldOperatingZone: ROperatingZone,
        newOperatingZone: ROperatingZone, ruleChange: Boolean
    ) = notifyWarning(
        appContext.getString(R.string.warning),
        appContext.getString(R.string.ai_operating_zone_changed, oldOperatingZone.toString(), newOperatingZone.toString())
    )

    override fun sendIntrastateDialog(stateCountry: RStateCountry) =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_intrastate, stateCountry.toString()))

    override fun sendShortHaulViolation(message: String) = notifyWarning(appContext.getString(R.string.warning), message)

    /** Opens the list of the events that lack a location over the last [numLoc] days. */
    override fun sendMissLocDialog(numLoc: Int) {
        // The day count goes to the activity as the ARG_CYCLE_DAYS extra.
        startScreen(Intent(appContext, EventMissingLocationActivity::class.java)
            .putExtra(EventMissingLocationActivity.ARG_CYCLE_DAYS, numLoc))
    }

    override fun sendMinnesotaExceptionWarn(text: String) = notifyWarning(appContext.getString(R.string.warning), text)

    override fun sendUncertifiedLogsDialog(fragmentManager: FragmentManager) {
        // The FragmentManager's state must not be saved yet, because show commits a transaction.
        // The tag names the dialog within that manager.
        UncertifiedLogsDialog.newInstance().show(fragmentManager, "UncertifiedLogsDialog")
    }

    /** Without a screen (a null [fragmentManager]) the deferral warning is an alert. */
    override fun sendDeferralWarningDialog(fragmentManager: FragmentManager?, vl: Pair<Duration, Duration>) {
        // With a screen, the dialog gets the duration pair itself. As an alert, the first and
        // second durations are written into the deferral message as their toString text.
        if (fragmentManager != null) {
            CanOffDutyDeferralWarningDialog.newInstance(vl).show(fragmentManager, "CanOffDutyDeferralWarningDialog")
        } else {
            notifyWarning(appContext.getString(R.string.warning),
                appContext.getString(R.string.ai_deferral_warning, vl.first.toString(), vl.second.toString()))
        }
    }

    override fun sendPcLimitReachedDialog(ruleChange: Boolean) =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_pc_limit_reached))

    /**
     * The caller's title and message become the alert's text as they are.
     */
    override fun sendDriverViolationWarnDialog(title: String, message: String, buttonNeeded: Boolean) =
        notifyWarning(title, message)

    override fun sendBasicWarningDialog(title: String, message: String, priority: Priority) =
        notifyWarning(title, message)

    override fun sendExemptDriverDialogConfirmation(fragmentManager: FragmentManager) {
        ConfirmExemptDriverDialog.newInstance().show(fragmentManager, "ExemptDriverPrompt")
    }

    /** Opens the yard moves warning, which ends yard moves unless the driver keeps them. */
    override fun sendYmWarningDialog() {
        startScreen(Intent(appContext, YardMovesWarningActivityDialog::class.java))
    }

    /**
     * The local time is written in 12-hour form with an AM/PM marker, so 14:05 shows as "02:05
     * PM".
     */
    override fun sendGoOnDutyDialog(omCurrentLocalTime: DateTime, tabLandscapeMode: Boolean) =
        notifyWarning(appContext.getString(R.string.warning),
            appContext.getString(R.string.ai_go_on_duty, omCurrentLocalTime.toString("hh:mm a")))

    override fun sendVbusDataLossWarnDialog(message: String) = notifyWarning(appContext.getString(R.string.warning), message)

    override fun sendVbusConnectionFailedDialog(message: String) =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_vbus_connection_failed, message))

    override fun sendVbusConnectionTimeoutDialog() =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_vbus_connection_timeout))

    override fun sendMissElementsDialog(hours: String) =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_missing_elements, hours))

    override fun sendYmSwitchDialog() =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_ym_switch))

    override fun sendCargoSecurementCoreDialog() =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_cargo_securement))

    override fun sendMissingVbusConnectionDialog(firmwareMessage: String, activity: Activity, showSkipButton: Boolean) {
        // The dialog is built on the given activity rather than appContext, because an AlertDialog
        // needs an Activity's window and theme.
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.warning)
            .setMessage(firmwareMessage)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        // Skip, like OK, only dismisses the dialog, and nothing reports which button was pressed.
        if (showSkipButton) {
            builder.setNegativeButton(R.string.ai_skip) { dialog, _ -> dialog.dismiss() }
        }
        builder.show()
    }

    override fun sendMalfuncPopUpDialog(rEventType: REventType) =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_malfunction, rEventType.toString()))

    override fun sendPinAuthDialog(username: String) =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_pin_auth, username))

    override fun sendDriverAuthentication(
        fragmentManager: FragmentManager, activity: RoadsideInspectionStartActivity,
        vtDevicePreferences: VtDevicePreferences, userName: String, passWord: String
    ) {
        // This dialog shows on the inspection activity, with userName filled into the
        // authentication message. OK only dismisses it.
        AlertDialog.Builder(activity)
            .setTitle(R.string.ai_driver_authentication_title)
            .setMessage(activity.getString(R.string.ai_driver_authentication_message, userName))
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun sendAuthPcYm(context: Activity, message: String, view: View) {
        AlertDialog.Builder(context)
            .setTitle(R.string.warning)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun sendPreTripDvirWarn() =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_pre_trip_dvir))

    override fun sendInterstateCommerceDialog() =
        notifyWarning(appContext.getString(R.string.warning), appContext.getString(R.string.ai_interstate_commerce))

    /** The edit suggestions; [callback] gets the dialog and whether a suggestion was picked. */
    override fun sendPendingEditsDialog(
        fragmentManager: FragmentManager, cancelAllowed: Boolean,
        callback: (DialogInterface, Boolean) -> Unit
    ) {
        // Cancelability is set before show, so back presses and outside taps follow cancelAllowed
        // from the start. The callback is the dismiss listener, so it runs on each dismissal. The
        // class's simple name is the fragment tag.
        val dialog = ViewHistorySuggestionsDialog.newInstance()
        dialog.isCancelable = cancelAllowed
        dialog.setOnDismissListener(callback)
        dialog.show(fragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)
    }

    /** Opens the personal conveyance warning, which ends PC unless the driver keeps it. */
    override fun sendPcWarningDialog() {
        startScreen(Intent(appContext, PersonalConveyanceWarningActivityDialog::class.java))
    }

    private fun startScreen(intent: Intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as appContext.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * Posts a high-priority alert for the session's driver; tapping it opens the app. One alert
     * per title and message, so a repeated warning replaces the earlier one and a different one
     * stays beside it.
     */
    private fun notifyWarning(title: String, message: String) {
        // The session's username is written to the debug file with the title and message, but only
        // in debug mode.
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "warning for ${userSession.username}: $title $message")
        }
        // On Android 8 and later the alert appears only if a channel with ALERT_CHANNEL_ID exists.
        // BigTextStyle shows the whole message when the alert is expanded, and auto-cancel removes
        // the alert once it is tapped.
        val builder = NotificationCompat.Builder(appContext, ALERT_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_action_warning)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
        // The launch intent is null if the package has no launcher activity; the alert then opens
        // nothing when tapped. Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on a
        // PendingIntent. Every alert uses request code 0 and the same launch intent, so they all
        // share one PendingIntent.
        appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)?.let {
            builder.setContentIntent(PendingIntent.getActivity(appContext, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        try {
            // The message is the tag and the title's hash is the id. So a second timeout warning
            // with the same title and text replaces the first one, while a new message under the
            // same title stays as a separate alert.
            NotificationManagerCompat.from(appContext).notify(message, title.hashCode(), builder.build())
        } catch (e: SecurityException) {
            // Without the notification permission the warning is only logged.
            CrashUtils.logToDebugFile(TAG, "warning not shown: $message")
        }
    }

    companion object {
        private const val TAG = "VtActivityInitializer"
        private const val ALERT_CHANNEL_ID = "vt_alert_channel"
    }
}

/*
 * Runs a fixed series of startup checks and shows each warning or prompt that applies. The checks
 * cover PC/YM authorization, the personal conveyance warning, exempt-driver confirmation, Canadian
 * off-duty deferral, pending edit suggestions, events missing location and uncertified logs.
 * onCreate first loads the enabled features and account properties that later checks read, then
 * calls the checks in that order, so several prompts can appear together. Some prompts are dialog
 * fragments on this activity; others start separate activities in a new task. The activity returns
 * a result and closes once its window gets focus.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.UncertifiedLogsDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos.util.missingLocationHistories
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtAppCompatActivity

class HosEldDialogsIntegrationActivity: VtAppCompatActivity() {

    private lateinit var acctPropUtils: AccountPropertyUtil
    private lateinit var enabledVtFeatures: Set<VtFeature>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
        acctPropUtils = appComponent.accountPropertyUtil

        showAuthorizedPmYmNotification()
        showPersonalConveyanceWarningDialog()
        showExemptDriverConfirmationDialog()
        showOffDutyDeferralWarningDialog()
        showEditSuggestionsDialog()
        showEventsMissingLocationDialog()
        showUncertifiedLogsDialog()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // A shown dialog holds window focus, so this runs once nothing shown here covers the
            // activity, or at once if nothing was shown. A missing REQUEST_CODE extra yields -1,
            // which equals Activity.RESULT_OK.
            this.setResult(intent.getIntExtra("REQUEST_CODE", -1))
            finish()
        }
    }

    private fun showAuthorizedPmYmNotification() {
        // PC and YM each count as allowed only when both the account property and the user
        // preference are on. The notice appears if either one is allowed.
        val showPcAllowed = acctPropUtils.showPersonalConveyance &&
                userPrefs.showPersonalConveyance
        val showYmAllowed = acctPropUtils.showYardMoves && userPrefs.showYardMoves

        if (showPcAllowed || showYmAllowed) {
            val notificationText = getString(R.string.pcym_authorize_use_notification_content)
            val pcStatus = getString(if (showPcAllowed) R.string.authorized else R.string.not_authorized)
            val ymStatus = getString(if (showYmAllowed) R.string.authorized else R.string.not_authorized)

            val builder = AlertDialog.Builder(this)
            builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            builder.setCancelable(false)
            builder.setTitle(getString(R.string.warning))
            // The PC status fills the first placeholder and the YM status the second. With PC
            // allowed and YM not, the authorized string comes first, then the not-authorized
            // string.
            builder.setMessage(String.format(notificationText, pcStatus, ymStatus))
            builder.show()
        }
    }

    private fun showPersonalConveyanceWarningDialog() {
        // The non-null assertion requires a connection event to exist before this activity is
        // created.
        val connectionStatus = vbusConnectionChangedEvents.value!!.connectionStatus

        val selectedVehicle = appState.selectedVehicle

        val approvedVehicle: Boolean

        // The vehicle counts as approved without a connection check in internal debug mode,
        // outside Canada, or when the selected vehicle is missing or not in ELD mode. Only a
        // Canadian ELD vehicle needs a live connection.
        if (devicePrefs.isDebugModeInternal || !isCanada(userPrefs.country) || selectedVehicle?.regulationMode != RegulationMode.ELD) {
            approvedVehicle = true
        }
        else {
            approvedVehicle = connectionStatus.isConnected
        }

        if (approvedVehicle) {
            // Three conditions must hold: today's daily has no timestamp for reaching the Canadian
            // PC limit, the current status is personal conveyance, and the device preference
            // allows the warning.
            if (userSession.driverDailyCache.getDaily(DateTime.now()).canPCLimitReachedTs == null &&
                isPersonalConveyance() && devicePrefs.showPersonalConveyanceWarningDialog(userSession)
            ) {
                val intent = Intent(this, PersonalConveyanceWarningActivityDialog::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    private fun showExemptDriverConfirmationDialog() {
        if (userPrefs.isExemptDriver && userPrefs.showDriverLogs) {
            ConfirmExemptDriverDialog.newInstance().show(
                supportFragmentManager,
                "ExemptDriverPrompt"
            )
        }
    }

    private fun showOffDutyDeferralWarningDialog() {
        // Unlike the PC check, this check reads the operating zone rather than the country.
        if (!isCanada(userPrefs.operatingZone)) return

        // Show the Canada off-duty deferral warning dialog if today is day 2 of a deferral
        val driverDaily = userSession.driverDailyCache.getDaily(DateTime.now())
        val canOffDutyDeferDay = driverDaily.canOffDutyDeferDay
        if (isDay2(canOffDutyDeferDay)) {
            // The summary spans from the start of today to now. The limits use the driver's cargo
            // and today's Canadian cycle, so the dialog receives the off-duty limits left as of
            // now.
            val summary = rHosAlg.calcHosSum(driverDaily.toStartOfDay(), DateTime.now())
            val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, driverDaily.getCycle(RCountry.Canada))
            val remainingLimits = rHosAlg.getPairOffDutyLimits(DateTime.now(), summary, driveLimits)
            CanOffDutyDeferralWarningDialog.newInstance(remainingLimits).show(
                supportFragmentManager,
                "CanOffDutyDeferralWarningDialog"
            )
        }
    }

    private fun showEditSuggestionsDialog() {
        val dbHelper = appComponent.driverHistoryDbHelper
        // Pending requests are queried before the other conditions are tested, so this query runs
        // even when the dialog cannot be shown.
        val hasPendingRequests = PendingEditsUtil.hasPendingRequests(
            appState, devicePrefs, dbHelper, enabledVtFeatures, userSession
        )
        if (isHosEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver && hasPendingRequests &&
            userPrefs.showDriverLogs && !userSession.isUnidentifiedDriver
        ) {
            ViewHistorySuggestionsDialog.newInstance().show(
                supportFragmentManager,
                ViewHistorySuggestionsDialog::class.java.simpleName
            )
        }
    }

    /**
     * Shows the uncertified logs dialog if any of the previous days' logs are not certified.
     */
    private fun showUncertifiedLogsDialog() {
        if (appState.foregroundSession.isUnidentifiedDriver) return
        val today = rHosAlg.toLocalDate(DateTime.now())
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, today, false)) {
            UncertifiedLogsDialog.newInstance().show(supportFragmentManager, "UncertifiedLogsDialog")
        }
    }

    private fun showEventsMissingLocationDialog() {
        val driverDaily = userSession.driverDailyCache.getDaily(DateTime.now())
        // The window covers today plus the cycle length in prior days. With 7 cycle days, it runs
        // from the start of the day seven days before today to the end of today, eight calendar
        // days in all.
        val cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days
        val interval = Interval(
            driverDaily.toStartOfDay().minusDays(cycleDays),
            driverDaily.toEndOfDay()
        )
        val histories = rHosAlg.missingLocationHistories.filter { it.eventType.isDutyStatusType }

        if (histories.any { interval.contains(it.eventTime) }) {
            // The application context is not an activity, so starting from it needs
            // FLAG_ACTIVITY_NEW_TASK. The cycle length goes along as an extra.
            val intent = Intent(appContext, EventMissingLocationActivity::class.java)
            intent.putExtra(EventMissingLocationActivity.ARG_CYCLE_DAYS, cycleDays)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(intent)
        }
    }

    /** Whether the driver's current duty status is personal conveyance. */
    private fun isPersonalConveyance(): Boolean = rHosAlg.currentDutyStatusEvent.eventType.isPersonalConveyance
}

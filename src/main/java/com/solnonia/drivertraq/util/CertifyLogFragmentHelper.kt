/*
 * Certifies the driver's daily log for editDate, moving through a chain of dialogs, a signature
 * capture and PDF generation. certifyLog checks that earlier days are certified and that no edit
 * suggestions are pending, then proceedToCertifyLog either shows the certification dialog or first
 * asks the driver to go off duty. The answer to the off-duty dialog arrives in onActivityResult,
 * which creates the status events and waits for the HOS algorithm to update. Agreeing in the
 * certification dialog reaches onPositiveClick, which generates the PDF at once if a signature is
 * stored, or first captures one through SignatureActivity. editDate must be set from arguments,
 * setEditDate or saved state before certifyLog runs.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.hasPendingEditRequestsUntil
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithCheckbox
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class CertifyLogFragmentHelper : VtFragment(),
    ConfirmationDialogWithCheckbox.ConfirmationDialogWithCheckboxListener {

    // Dependencies
    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    lateinit var networkUtils: NetworkUtils

    // Fields
    private lateinit var editDate: LocalDate
    private var progressDialog: ProgressDialogFragment? = null

    // Constants
    private val DRIVER_CERTIFIED_CODE = 1
    /**
     * Request codes that route results back here: CONFIRM_OFFDUTY and SIGNATURE_CODE are matched
     * in onActivityResult, and DRIVER_CERTIFIED_CODE in onPositiveClick, so the three values must
     * stay distinct.
     */
    private val CONFIRM_OFFDUTY = 2
    private val SIGNATURE_CODE = 3

    // region Viewmodel
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * The view model is created lazily through the injected factory, so it must not be touched
     * before onAttach has run the injection.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that injected fields are set before any later
        // lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // A retained instance is not destroyed on configuration changes, so editDate and work
        // already in progress survive a rotation.
        retainInstance = true
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            // Reads back the string written by onSaveInstanceState and parses it into a LocalDate.
            if (it.containsKey("editDate"))
                editDate = LocalDate(it.getString("editDate")!!)
        }

        // The flow is collected only while the fragment is at least STARTED and is suspended
        // otherwise, so PDF state updates are handled only while the fragment is visible.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(pdfCreationStateCollector(this@CertifyLogFragmentHelper))
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null) {
            // This runs only when the fragment is recreated from saved state, never on its first
            // creation.
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    /**
     * Sets the date directly, without going through the arguments; onActivityCreated then leaves
     * the value alone because it is already initialized.
     */
    fun setEditDate(editDate: LocalDate) {
        this.editDate = editDate
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A date from saved state or setEditDate takes precedence over the arguments; if none of
        // these exists, the !! throws.
        if (!this::editDate.isInitialized) {
            editDate = LocalDate(arguments?.getString("editDate")!!)
        }
    }

    /**
     * Entry point for certification; it throws if editDate was never initialized.
     */
    fun certifyLog() {
        val driverDailyCache = userSession.driverDailyCache
        val daily = driverDailyCache.getDaily(editDate)

        // If any earlier day is uncertified, the driver sees an error dialog and the flow stops
        // here.
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, editDate)) {
            MessageDialog.newInstance(
                getString(R.string.error_cannot_certify_log_title),
                getString(R.string.error_cannot_certify_log_message),
                getString(R.string.ok), null
            ).show(parentFragmentManager, null)
            return
        }

        // We have open edit suggestions that need to be accepted/rejected before we can certify
        // Show the edit suggestions dialog and return
        if (userSession.rHosAlg.hosList.hasPendingEditRequestsUntil(DateTime.now(), daily)) {
            val dialog = ViewHistorySuggestionsDialog.newInstance()
            // The flow continues to certification only when the driver closes the dialog without
            // choosing a suggestion; choosing one ends the flow.
            dialog.setOnDismissListener { _, selectedSuggestion ->
                if (!selectedSuggestion)
                    proceedToCertifyLog(daily)
            }
            dialog.show(parentFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)

            // The toast appears together with the dialog and explains why the suggestions dialog
            // was shown.
            Toast.makeText(activity, R.string.dl_accept_edits, Toast.LENGTH_LONG).show()
            return
        }

        proceedToCertifyLog(daily)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("editDate", editDate.toString())
    }

    private fun proceedToCertifyLog(daily: IDriverDaily) {
        // Ask the driver to go off duty first unless the log is a past day without driving
        // or the driver is already plainly off duty.
        val status = rHosAlg.currentDutyStatusEvent
        val eventType = status.eventType
        // Some cases: on a past day while off duty and not on break, the first clause holds and
        // certification starts at once. On the current day while on duty, or on any day while
        // driving, yard moves or personal conveyance is active, neither clause holds and the
        // off-duty confirmation is shown.
        if (((!daily.isCurrentDay && !eventType.isDriving()) || (eventType.isOffDutyType()
                && !rHosAlg.isOnBreak() && !status.isYardMoves && !status.isPersonalConveyance))
        ) {
            certificationDialog()
        } else {
            val dialog = ConfirmCertifyDialog.newInstance()
            // The target fragment makes the dialog's result arrive in this fragment's
            // onActivityResult under CONFIRM_OFFDUTY.
            dialog.setTargetFragment(this@CertifyLogFragmentHelper, CONFIRM_OFFDUTY)
            dialog.show(parentFragmentManager, "ConfirmOffDuty")
        }
    }

    private fun generatePdf() {
        // A copy of the history list is passed, and only editDate is both generated and marked for
        // certification.
        pdfCertifiedLogViewModel.forwardToPdfGeneration(
            dates = listOf(editDate),
            generationType = PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
            historyList = rHosAlg.hosList.toMutableList(),
            userSession = userSession,
            certifyLogs = setOf(editDate)
        )
    }

    internal fun onPdfComplete(dates: List<LocalDate>) {
        dates.forEach { date ->
            val driverDailyCache = userSession.driverDailyCache
            val driverDaily = driverDailyCache.getDaily(editDate)
            // The end of the range is one millisecond before the end of the day, so the totals
            // cover only this day.
            val totals = rHosAlg.calcHosSum(
                driverDaily.toStartOfDay(),
                driverDaily.toEndOfDay().minusMillis(1)
            )

            val certifyTs = DateTime.now()
            driverDaily.certified = true
            driverDaily.certifyTimestamp = certifyTs
            driverDaily.totalDrivingHours = totals.driveTime
            driverDaily.totalOnDutyNDHours = totals.onDutyTime
            driverDaily.totalOffDutyHours = totals.offDutyTime
            driverDaily.totalSleeperHours = totals.sleepTime
            driverDaily.totalWaitingAtWellSiteHours = totals.waitingAtWellSiteTime
            // The daily is saved with its certified flag and totals before the certification is
            // published.
            driverDailyUtil.updateDaily(userSession, driverDaily)

            appComponent.integrationPointsPublisher.publishLogCertified(
                driverDaily,
                userSession
            )
        }

        // The success message is shown once, after all dates have been processed.
        showSuccessMessage()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode == CONFIRM_OFFDUTY) {
            if (resultCode == Activity.RESULT_OK) {
                val msg = getString(R.string.preparing)
                val progressDialog = ProgressDialogFragment.newInstance("", msg)
                progressDialog.show(childFragmentManager, "HosRulesProgressDialog")

                // The connection and vbus values are read on the calling thread before the
                // background work starts, so they reflect the moment the driver confirmed.
                val connectionStatus =
                    vbusConnectionChangedEvents.value.connectionStatus
                val vbusData = vbusChangedEvents.value.vbusData

                // The event work runs in applicationScope, so it continues even if the fragment
                // goes away; the result is shown later through lifecycleScope.
                applicationScope.launch(dispatcherProvider.io) {
                    // Personal conveyance is cleared when the device is disconnected or the
                    // country is not Canada. Yard moves are cleared, followed by an off-duty
                    // event, unless the device is connected in Canada. For example, personal
                    // conveyance while connected in Canada falls through to the else branch and
                    // creates an off-duty event directly. In the yard moves branch, newStatus is
                    // the off-duty event because it is the branch's last expression.
                    val newStatus: IDriverHistory? =
                        if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance &&
                            (!connectionStatus.isConnected || !userPrefs.country.isCanada())
                        ) {
                            eventFactory.createDriverClearPersonalConveyanceEvent(
                                userSession, vbusData, DateTime.now()
                            )
                        } else if (rHosAlg.currentDutyStatusEvent.isYardMoves &&
                            !(connectionStatus.isConnected && userPrefs.country.isCanada())
                        ) {
                            eventFactory.createDriverClearYardMovesEvent(
                                userSession, vbusData, DateTime.now()
                            )
                            eventFactory.createDriverOffDutyEvent(
                                userSession, vbusData, origTimestamp = DateTime.now()
                            )
                        } else {
                            eventFactory.createDriverOffDutyEvent(
                                userSession, vbusData, origTimestamp = DateTime.now()
                            )
                        }

                    val updatedAlg = newStatus?.let {
                        // If the algorithm does not update within 5000 ms, the result is null and
                        // is treated as not updated, the same as when newStatus is null.
                        withTimeoutOrNull(5000) {
                            hosAlgUpdated(this@CertifyLogFragmentHelper, it)
                        }
                    }

                    val updated = updatedAlg != null

                    // The result is shown only once the fragment is resumed, so no dialog is
                    // touched while the fragment is in the background.
                    lifecycleScope.launchWhenResumed {
                        showHosRulesResult(progressDialog, updated, this@CertifyLogFragmentHelper)
                    }
                }
            }
        } else if (requestCode == SIGNATURE_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A successful result without the signature extra throws and is not ignored.
                    val signatureResult = data?.extras?.getString("EXTRA_SIGNATURE_RESULT_KEY")
                        ?: throw RuntimeException("Bad signature key")

                    // With a signature stored, later certifications can skip the signature screen,
                    // since onPositiveClick checks this value first.
                    userPrefs.driverSignature = signatureResult

                    generatePdf()
                }
                // Any result code other than OK or CANCELED is ignored.
                Activity.RESULT_CANCELED ->
                    Toast.makeText(activity, getString(R.string.no_signature_found), Toast.LENGTH_LONG)
                        .show()
            }
        }
    }

    internal fun certificationDialog() {
        // The wording depends on operatingZone, while the off-duty branches in onActivityResult
        // check country instead.
        val dlgText: String = if (userPrefs.operatingZone.isCanada()) {
            getString(R.string.can_certification_message)
        } else {
            getString(R.string.certification_message)
        }
        // The checkbox starts with the saved email preference, and requestCode comes back as what
        // in onPositiveClick.
        val dialog = ConfirmationDialogWithCheckbox.newInstance(
            getString(R.string.certify_log), dlgText, getString(R.string.email_log),
            userPrefs.emailLogsOnCertify, getString(R.string.agree),
            negativeButtonText = getString(R.string.not_ready),
            requestCode = DRIVER_CERTIFIED_CODE
        )
        dialog.show(childFragmentManager, "CertifyLogDialog")
    }

    private fun showSuccessMessage() {
        Toast.makeText(
            appContext,
            appContext.getString(R.string.certify_log_success_message),
            Toast.LENGTH_LONG
        ).show()
        // Only the daily for editDate is emailed, and only when the preference saved from the
        // checkbox is set.
        if (userPrefs.emailLogsOnCertify) {
            val driverDailies = ArrayList<IDriverDaily>()
            val driverDailyCache = userSession.driverDailyCache
            driverDailies.add(driverDailyCache.getDaily(editDate))
            driverDailyUtil.sendEmail(
                userSession,
                driverDailies,
                SendEmailActivityDialog.SendType.Certification
            )
        }
    }

    override fun onPositiveClick(
        dialog: ConfirmationDialogWithCheckbox,
        checked: Boolean,
        what: Int?
    ) {
        // A null code, or any code other than DRIVER_CERTIFIED_CODE, is ignored.
        if (what != null) {
            when (what) {
                DRIVER_CERTIFIED_CODE -> {
                    // The checkbox choice is saved before the signature check, so it is kept even
                    // if the driver later cancels the signature capture.
                    userPrefs.emailLogsOnCertify = checked
                    // A null bitmap, meaning no signature is stored or it cannot be decoded, sends
                    // the driver to capture a new signature first.
                    val signature = AppUtils.base64StringToBitmap(userPrefs.driverSignature)
                    if (signature != null) {
                        generatePdf()
                    } else {
                        val intent = Intent(activity, SignatureActivity::class.java)
                        startActivityForResult(intent, SIGNATURE_CODE)
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(editDate: LocalDate): CertifyLogFragmentHelper {
            val fragment = CertifyLogFragmentHelper()
            val args = Bundle()
            // The date is stored as its toString form, which onActivityCreated parses back with
            // LocalDate(String).
            args.putString("editDate", editDate.toString())
            fragment.arguments = args
            return fragment
        }
    }
}

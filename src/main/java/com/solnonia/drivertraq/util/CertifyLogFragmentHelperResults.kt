package com.solnonia.drivertraq.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription

/**
 * Follows the certified log's PDF for [helper]: a progress dialog while it is made, then the day
 * is marked certified, or the failure is shown.
 */
internal fun pdfCreationStateCollector(helper: CertifyLogFragmentHelper): FlowCollector<PdfGenerationState> {
    // Each collector holds its own dialog, so it only closes the dialog it opened itself.
    var progressDialog: ProgressDialogFragment? = null
    return FlowCollector { state ->
        when (state) {
            is PdfGenerationState.Started -> progressDialog =
                PdfCertifiedLogViewModel.showProgressDialog(helper.parentFragmentManager, helper.getString(R.string.preparing))
            is PdfGenerationState.GenerationSuccess -> {
                // dismissAllowingStateLoss lets a result that arrives after the fragment's state
                // was saved close the dialog without throwing. The null check covers a result that
                // comes with no Started before it.
                progressDialog?.dismissAllowingStateLoss()
                // Cleared so a later success or failure does not dismiss the same dialog again.
                progressDialog = null
                helper.onPdfComplete(state.dates)
            }
            is PdfGenerationState.GenerationFailure -> {
                // Same dismissal as on success, so a failure never leaves the progress dialog
                // open.
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = null
                PdfCertifiedLogViewModel.showPdfFailedDialog(helper.appContext, true, helper.parentFragmentManager)
            }
            is PdfGenerationState.NotStarted -> Unit
        }
    }
}

/** Waits until the session's HOS algorithm holds [history] and returns that algorithm. */
internal suspend fun hosAlgUpdated(helper: CertifyLogFragmentHelper, history: IDriverHistory): RHosAlg<IDriverHistory> {
    // first suspends until an algorithm contains an event with [history]'s id. If none ever does,
    // this call waits until its coroutine is cancelled.
    val hosAlgUpdateManager = helper.hosAlgUpdateManager
    // The current algorithm is checked once the flow is subscribed, so an update between the two
    // is not missed.
    return hosAlgUpdateManager.rHosAlgSharedFlow
        .onSubscription { emit(hosAlgUpdateManager.rHosAlg) }
        .first { alg -> alg.hosList.any { it.id == history.id } }
}

/**
 * Closes the progress dialog; once the driver's off-duty status is in the log the certification
 * dialog follows, otherwise the driver is told the status did not change.
 */
internal fun showHosRulesResult(progressDialog: ProgressDialogFragment, updated: Boolean, helper: CertifyLogFragmentHelper) {
    // Allows state loss for the same reason as the PDF progress dialog.
    progressDialog.dismissAllowingStateLoss()
    if (updated) {
        helper.certificationDialog()
    } else {
        MessageDialog.newInstance(
            helper.getString(R.string.certify_log),
            helper.getString(R.string.certify_duty_status_not_updated),
            helper.getString(R.string.ok), null
        ).show(helper.parentFragmentManager, null)
    }
}

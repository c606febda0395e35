/*
 * Headless activity that turns one day from its launching intent into a certified-log PDF and
 * answers the requester through broadcast receivers. On first creation, onPostCreate reads the day
 * and asks the shared PdfCertifiedLogViewModel to generate the PDF on the IO dispatcher. The
 * collector started in onCreate waits for the view model's result. A success sends one reply per
 * generated day, either the PDF file or a failure if the file is missing. An error sends a single
 * failure reply. Both paths then finish the activity.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.VtFileUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CertifiedLogPdfGeneratorActivity : VtAppCompatActivity() {

    /**
     * Used lazily by the viewModels delegate, so it must be injected before the view model is
     * first touched.
     */
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private var progressDialog: ProgressDialogFragment? = null

    @Inject
    internal lateinit var dispatcherProvider: CoroutineDispatcherProvider

    /**
     * Created on first access through the injected factory, which happens only after
     * AndroidInjection.inject in onCreate.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are set before anything can
        // reach the view model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The collector runs only while the activity is at least STARTED and is cancelled along
        // with the lifecycle. States other than success or failure are ignored.
        lifecycleScope.launchWhenStarted {
            // Finish the activity once the view model reports the outcome of the pdf generation
            pdfCertifiedLogViewModel.pdfCreationState.collect { state ->
                when (state) {
                    is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> onPdfComplete(state.dates)
                    is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure -> onPdfGenerationError(state.e.message ?: "")
                    else -> Unit
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        pdfCertifiedLogViewModel.onFragmentRestarted()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Generation is requested only on a fresh start. A recreated activity keeps collecting
        // from the retained view model and does not start a second run.
        if (savedInstanceState == null) {
            // Launched in applicationScope rather than lifecycleScope, so the request is not tied
            // to this activity's lifecycle.
            applicationScope.launch(dispatcherProvider.io) {
                // A missing CL_DATE extra throws InvalidPropertyException inside this coroutine
                // instead of requesting generation.
                val day = intent.getStringExtra("CL_DATE")?.let {
                    LocalDate.parse(it)
                } ?: throw InvalidPropertyException(
                    "IntegrationGlobals.CL_DATE",
                    "Missing required intent extra"
                )
                // The view model takes a list of days. Success hands the days back, and
                // onPdfComplete loops over them.
                val days = listOf(day)
                pdfCertifiedLogViewModel.forwardToPdfGeneration(
                    days,
                    PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
                    rHosAlg.hosList,
                    userSession
                )
            }
        }
    }

    /**
     * Sends one reply for each completed day, then calls finish once after all of them. A two-day
     * result would therefore send two replies.
     */
    private fun onPdfComplete(completedDays: List<LocalDate>) {
        for (day in completedDays) {
            val daily = userSession.driverDailyCache.getDaily(day)
            val pdfFile = VtFileUtils.getCertifiedLogFile(this, daily)
            // A success state alone is not enough. The file for that day's daily must also exist
            // on disk.
            if (pdfFile.exists()) {
                CertifiedLogPdfReceiver.sendPdfFileResponse(
                    context = this,
                    requestIntent = intent,
                    certifiedLogPdf = pdfFile,
                    certifiedLogDate = day
                )
            } else {
                // Echoes REQUEST_CODE, the action and INTERNAL_COUNTER from the request intent,
                // using -1 when an extra is absent. The !! throws if the intent has no action.
                AbstractReceiver.sendFailure(
                    context = this,
                    requestCode = intent.getIntExtra("REQUEST_CODE", -1),
                    action = intent.action!!,
                    errorCode = ResultCode.HOS_UNKNOWN_ERROR,
                    internalCounter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L),
                    errorDetails = "Unknown error occurred, pdf generation was completed but the pdf file was not found."
                )
            }
        }
        finish()
    }

    /**
     * The message is the exception's message, or an empty string when that is null.
     */
    private fun onPdfGenerationError(message: String) {
        AbstractReceiver.sendFailure(
            context = this,
            requestCode = intent.getIntExtra("REQUEST_CODE", -1),
            action = intent.action!!,
            errorCode = ResultCode.HOS_UNKNOWN_ERROR,
            internalCounter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L),
            errorDetails = message
        )
        finish()
    }

}

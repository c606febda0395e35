/*
 * Runs PDF generation for driver logs off the UI and reports its progress through a state flow. A
 * call to forwardToPdfGeneration sets the state to Started. It may add newly built certify events
 * to a copy of the history, then passes everything to PdfCertifiedLogCreator and publishes either
 * its result or a failure. onFragmentRestarted puts the state back to NotStarted. The companion
 * helpers show the progress dialog and the failure message in the hosting fragment.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PdfCertifiedLogViewModel(
    private val applicationState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val eventFactory: EventFactory,
    private val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : ViewModel() {
    /**
     * Only this class writes the backing flow; observers get the read-only view below, which
     * starts at NotStarted.
     */
    private val _pdfCreationState = MutableStateFlow<PdfCertifiedLogCreator.PdfGenerationState>(
        PdfCertifiedLogCreator.PdfGenerationState.NotStarted()
    )

    val pdfCreationState: StateFlow<PdfCertifiedLogCreator.PdfGenerationState> = _pdfCreationState

    fun forwardToPdfGeneration(
        dates: List<LocalDate>,
        generationType: GenerationType,
        historyList: List<IDriverHistory>,
        userSession: IUserSession,
        comment: String = "",
        hasVbusConnection: Boolean = true,
        resultCode: Int = -1,
        certifyLogs: Set<LocalDate> = setOf()
    ) {
        // This is set before the coroutine launches, so collectors see Started even if generation
        // has not begun yet.
        _pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.Started()

        viewModelScope.launch {
            try {
                // The list is copied so that adding certify events never changes the caller's
                // list.
                val newHistoryList = historyList.toMutableList()

                // When certifying logs, the created certify events are added
                // to the history used for the PDFs
                if (generationType == GenerationType.CERTIFYING_LOG) {
                    val certifyEvents = createCertifyEvent(userSession, certifyLogs)
                    newHistoryList.addAll(certifyEvents)
                }

                val result = pdfCertifiedLogCreator.generatePdfsForDates(
                    dates,
                    generationType,
                    newHistoryList,
                    userSession,
                    comment,
                    hasVbusConnection,
                    resultCode,
                    certifyLogs
                )

                _pdfCreationState.value = result
            } catch (e: Exception) {
                Log.e(this.TAG, "PDF Generation Failed", e)
                CrashUtils.logToDebugFile(e)
                crashlytics.recordException(e)
                _pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure(e)
            }
        }
    }

    private suspend fun createCertifyEvent(
        userSession: IUserSession,
        certifyLogs: Set<LocalDate>
    ): List<IDriverHistory> {
        val certifyEvents = mutableListOf<IDriverHistory>()

        // With no selected vehicle the mode defaults to ELD, so certify events are still built;
        // any non-ELD mode returns an empty list and the history is passed through unchanged.
        val regulationMode = applicationState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        if (regulationMode.isNotELD) return emptyList()

        // The vbus snapshot is read once, and every certify event in this batch shares it.
        val vbusData = vbusChangedEvents.value.vbusData
        certifyLogs.forEach { day ->
            val now = DateTime.now()
            val certifyEvent = eventFactory.createDriverCertifyEvent(userSession, vbusData, day, now)

            // The factory may return null, and such days are skipped: three days with one null
            // give two events.
            if (certifyEvent != null) {
                certifyEvents.add(certifyEvent)
            }
        }
        return certifyEvents
    }

    /**
     * Without this reset, a collector that resubscribes would get the last Success or Failure
     * again instead of NotStarted.
     */
    fun onFragmentRestarted() {
        _pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.NotStarted()
    }

    /**
     * CERTIFYING_LOG when the user is certifying logs
     * MISSING_PDF when a pdf needs to be created for fleet viewing
     * CANADA_INSPECTION if a canadian driver wants to create a pdf
     */
    enum class GenerationType {
        CERTIFYING_LOG,
        MISSING_PDF,
        CANADA_INSPECTION
    }

    companion object {
        private const val TAG_PROGRESS_DIALOG = "ProgressDialog"
        private const val TAG_PDF_FAILED_DIALOG = "PdfErrorDialog"

        fun showProgressDialog(parentFragmentManager: FragmentManager, message: String): ProgressDialogFragment {
            // An existing dialog found by tag is reused, so repeated calls do not stack dialogs; a
            // reused dialog keeps its original message.
            var dialog = parentFragmentManager.findFragmentByTag(TAG_PROGRESS_DIALOG) as ProgressDialogFragment?
            if (dialog == null) {
                dialog = ProgressDialogFragment.newInstance(title = null, message = message)
                dialog.showDialog(parentFragmentManager)
            }
            return dialog
        }

        fun showPdfFailedDialog(
            appContext: Context,
            isPrimaryActivity: Boolean,
            parentFragmentManager: FragmentManager
        ) {
            val errorMessage = appContext.getString(R.string.error_pdf_generation_failed)
            // Only the primary activity shows a dialog; any other caller gets a long toast with
            // the same message.
            if (isPrimaryActivity) {
                ErrorDialog.newInstance(msg = errorMessage).show(parentFragmentManager, TAG_PDF_FAILED_DIALOG)
            } else {
                Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }
}

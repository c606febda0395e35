package com.solnonia.vtlib.form.pdfgenerate

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Dvir
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A fragment without a view that writes a certified DVIR's PDF with DvirHtmlPdfCreator (DvirPdfCreator
 * in the legacy PDF mode) off the main thread and tells its listener, on the main thread, whether it
 * succeeded. It is retained, so a generation outlives a configuration change of its activity.
 */
class PdfDvirFragment : Fragment() {

    interface PdfGeneratorListener {
        fun onPdfGenerationComplete(certifiedDvir: Dvir)
        fun onPdfGenerationFailed(failedCertifyDvir: Dvir)
    }

    private var listener: PdfGeneratorListener? = null

    fun setListener(listener: PdfGeneratorListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across a configuration change, and the listener field is kept with
        // it.
        retainInstance = true
    }

    /**
     * The PDF holds [dvir] with the daily of its start time, for the foreground session.
     */
    fun generatePdf(dvir: Dvir) {
        val app = VtApplication.instance.appComponent
        val session = app.applicationState.foregroundSession
        val creator = DvirHtmlPdfCreator(
            app.applicationContext, app.appUtils, app.accountPropertyUtil, app.applicationScope, app.applicationState,
            app.devicePrefs, app.coroutineDispatcherProvider, app.driverDailyUtil, app.dvirUtil, app.equipmentUtil,
            app.userUtils
        )
        // As for the certified log, the legacy mode draws the PDF itself instead of printing HTML.
        val legacy = session.userPrefs.pdfGenerationMode == AbstractPdfCreator.PdfGenerationMode.LEGACY
        val legacyCreator = DvirPdfCreator(
            app.applicationContext, app.appUtils, app.accountPropertyUtil, app.applicationScope, app.applicationState,
            app.devicePrefs, app.coroutineDispatcherProvider, app.driverDailyUtil, app.dvirUtil, app.equipmentUtil,
            app.userUtils
        )
        // This runs in the application scope, not the fragment's, so it continues after the
        // fragment is destroyed.
        app.applicationScope.launch(app.coroutineDispatcherProvider.io) {
            val written = try {
                if (legacy) legacyCreator.forwardToGeneratePdf(session, listOf(dvir))
                else creator.forwardToGeneratePdf(session.driverDailyCache.getDaily(dvir.startTime), session, listOf(dvir))
                true
            } catch (e: Exception) {
                Log.e("PdfDvirFragment", "DVIR PDF not written", e)
                false
            }
            withContext(app.coroutineDispatcherProvider.main) {
                // Reported on the main thread. With no listener set, the result is dropped.
                if (written) listener?.onPdfGenerationComplete(dvir) else listener?.onPdfGenerationFailed(dvir)
            }
        }
    }

    companion object {
        fun newInstance() = PdfDvirFragment()
    }
}

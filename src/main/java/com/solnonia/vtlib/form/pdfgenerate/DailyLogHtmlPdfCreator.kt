/*
 * Builds the day's HTML string, writes it to a temporary file, loads it in an off-screen WebView
 * on the main dispatcher and prints it to the day's log file, waiting a bounded time for the print
 * callback. forwardToPdfGeneration first stores the day's inputs in fields, because generatePdf
 * and parseHtmlToString read those fields instead of taking parameters. A failed or late print
 * raises PrintFailedException, which sends the same day to the DailyLogPdfCreator; other errors
 * reach the caller.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.print.PdfPrint
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.model.Login
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The optimized daily log PDF: the day is written as one HTML page (header, duty status grid,
 * malfunction and diagnostic codes, events, certification statement and the day's DVIRs) and
 * printed by a WebView. When the page can't be printed, the view-drawn [DailyLogPdfCreator] given
 * to [forwardToPdfGeneration] writes the day instead.
 */
class DailyLogHtmlPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirHtmlPdfCreator: DvirHtmlPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    userUtil: UserUtils,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractPdfCreator(appContext, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, userUtil) {

    /**
     * These are set only by forwardToPdfGeneration. Calling parseHtmlToString before that throws
     * UninitializedPropertyAccessException, and a second call replaces the previous day's values.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var userSession: IUserSession
    private lateinit var edgeEvents: List<IDriverHistory>
    private lateinit var certifiedDvirs: List<Dvir>
    private lateinit var dailyMalfunctions: List<EldMalfunction>
    private lateinit var dailyDiagnostics: List<EldMalfunction>
    private var mustBeSigned = false

    /** A page that was not printed within [PRINT_TIMEOUT_MS] or whose print failed. */
    private class PrintFailedException(file: File) : Exception("The daily log page was not printed to $file")

    suspend fun forwardToPdfGeneration(
        dailyLog: IDriverDaily,
        userSession: IUserSession,
        edgeEvents: List<IDriverHistory>,
        certifiedDvirs: List<Dvir>,
        rhosAlg: RHosAlg<IDriverHistory>,
        dailyMalfunctions: List<EldMalfunction>,
        dailyDiagnostics: List<EldMalfunction>,
        mustBeSigned: Boolean,
        generationLog: DailyLogPdfCreator
    ) {
        this.daily = dailyLog
        this.userSession = userSession
        this.edgeEvents = edgeEvents
        this.certifiedDvirs = certifiedDvirs
        this.dailyMalfunctions = dailyMalfunctions
        this.dailyDiagnostics = dailyDiagnostics
        this.mustBeSigned = mustBeSigned
        /**
         * The DVIR models must be ready before the page is built, because parseHtmlToString
         * appends the DVIR CSS and body under this same check.
         */
        if (certifiedDvirs.isNotEmpty()) {
            dvirHtmlPdfCreator.prepareDvirPdfModels(dailyLog, userSession, certifiedDvirs)
        }
        /**
         * PrintFailedException is private and is thrown only by generatePdf, so this catch handles
         * only an unprinted page.
         */
        try {
            setLocaleAndGeneratePdf()
        } catch (e: PrintFailedException) {
            // The fallback gets the same day, session, events, DVIRs, algorithm and signing flag.
            // The malfunction and diagnostic lists are not passed to it.
            generationLog.forwardToPdfGeneration(dailyLog, userSession, edgeEvents, certifiedDvirs, rhosAlg, mustBeSigned)
        }
    }

    override suspend fun generatePdf() {
        val html = parseHtmlToString()
        val tmpHtmlFile = storeContentToTempHtmlFile(htmlContent = html)
        val destinationFile = DailyLogPdfCreator.getLogFile(appContext, daily, getPdfLocale())
        // Completed by the print callbacks and awaited below. Only the first complete counts, so a
        // later one, for example from a second onPageFinished, is ignored.
        val written = CompletableDeferred<Boolean>()

        // A WebView must be created and driven on the main thread. Only the setup runs here; the
        // wait happens outside this block, so the main thread is not blocked.
        withContext(dispatcherProvider.main) {
            val webView = WebView(appContext)
            webView.settings.allowFileAccess = true
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    createWebPrintJob(view, destinationFile, object : PdfPrint.PdfPrintListener {
                        override fun onWriteFinished(file: File) {
                            written.complete(true)
                        }

                        override fun onWriteFailed(error: CharSequence?) {
                            written.complete(false)
                        }
                    })
                }
            }
            webView.loadUrl("file://${tmpHtmlFile.absolutePath}")
        }

        // The result is null when no callback arrived within 30 seconds, false when the write
        // failed, and true when the file was written; both null and false throw below.
        val result = withTimeoutOrNull(PRINT_TIMEOUT_MS) { written.await() }
        // The temporary page is removed whether the print succeeded, failed or timed out.
        tmpHtmlFile.delete()
        if (result != true) throw PrintFailedException(destinationFile)
    }

    /** The whole page of the day in the current PDF language. */
    fun parseHtmlToString(): String {
        // Only the events kept for the day's start and end are printed and used for the vehicle
        // names and the Login check.
        val dayEvents = edgeEvents.getFilteredHistoryForDriver(daily.toStartOfDay(), daily.toEndOfDay())
        val userPrefs = userSession.userPrefs
        val vehicleHolder = daily.vehicleHistory.getFormattedVehicleHolder(dayEvents)
        // Start and end odometers are taken from all edgeEvents, not only the day's filtered ones,
        // under the inherited regulation mode.
        val vehicles = OdometerUtil.getVehicleListWithStartEndOdometer(daily, edgeEvents, regulationMode)
        // Vehicle readings are printed when the vehicle bus is connected or the driver logged in
        // to a vehicle that day.
        val isEngineOn = vbusConnectionChangedEvents.value.connectionStatus.isConnected || dayEvents.any { it.eventType == Login }
        // The duty status grid for this user and date is drawn as a bitmap and encoded as base64
        // for the img tag below.
        val grid = PdfUtil.bitMapToString(createBitmapChart(userSession, daily.logDate), false)

        // Both the label and the value are HTML-escaped. A null value prints as an empty cell, so
        // a driver with no stored user gets a blank name.
        fun row(label: Int, value: String?) =
            "<tr><th>${TextUtils.htmlEncode(appContext.getString(label))}</th><td>${TextUtils.htmlEncode(value.orEmpty())}</td></tr>"

        val sb = StringBuilder()
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style>")
        if (certifiedDvirs.isNotEmpty()) {
            // The DVIR creator is switched to this page's PDF locale before its CSS, and later its
            // body, are taken.
            dvirHtmlPdfCreator.applyDailyPdfLocale(getPdfLocale())
            sb.append(dvirHtmlPdfCreator.getCss())
        }
        sb.append("</style></head><body><table class=\"header\">")
        sb.append(row(R.string.pdf_daily_log_date, DateTimeUtil.formatMonthDayYear(daily.logDate, getPdfLocale().locale)))
        sb.append(row(R.string.pdf_daily_log_driver_name, userUtil.getUserByServerId(daily.userServerId)?.getFullName()))
        sb.append(row(R.string.pdf_daily_log_driver_id, daily.username))
        sb.append(row(R.string.pdf_daily_log_carrier, daily.carrier))
        sb.append(row(R.string.pdf_daily_log_carrier_dot, daily.carrierDotNumber))
        sb.append(row(R.string.pdf_daily_log_home_terminal, daily.homeTerminalAddress))
        sb.append(row(R.string.pdf_daily_log_vehicles, vehicleHolder.getFormattedVehicleNames()))
        // isEngineOn reads the connection state when the page is built, not as it was during the
        // day. So a past day printed while the bus is connected shows its odometers even without a
        // Login.
        sb.append(row(R.string.pdf_daily_log_start_end_odometer,
            if (isEngineOn) vehicleHolder.formatBeginEndOdometer(vehicles, userPrefs.odometerUnits) else ""))
        sb.append(row(R.string.pdf_daily_log_shipping_docs, daily.shippingDocsManifest))
        sb.append(row(R.string.pdf_daily_log_malfunctions, getFormattedCodes(dailyMalfunctions)))
        sb.append(row(R.string.pdf_daily_log_diagnostics, getFormattedCodes(dailyDiagnostics)))
        // Line breaks are removed because the base64 text must form one unbroken data URI.
        sb.append("</table><img class=\"grid\" src=\"data:image/png;base64,").append(grid.replace("\n", "")).append("\"/>")

        sb.append("<table class=\"events\">")
        // Event times before the start of day print as the day's start. For example, a status
        // begun at 22:00 the day before is shown at midnight.
        dayEvents.forEach { history ->
            val time = if (history.eventTime < daily.toStartOfDay()) daily.toStartOfDay() else history.eventTime
            // Remarks print their raw note; every other type gets a description built from its
            // type and note.
            val description = if (history.eventType.isRemark()) history.note else history.eventType.getDescription(appContext, history.note)
            sb.append("<tr>")
            // Each event gets five HTML-escaped cells: time, type label, location, odometer and
            // description. An odometer of exactly 0.0 km prints blank.
            listOf(
                DateTimeUtil.formatHhMmSs(time, true),
                appContext.getString(history.eventType.getLabel()),
                history.location,
                if (history.odometerKm == 0.0) "" else HosDataFormatter.formatTotalWholeVehicleKm(history.odometerKm, false),
                description
            ).forEach { sb.append("<td>").append(TextUtils.htmlEncode(it)).append("</td>") }
            sb.append("</tr>")
        }
        sb.append("</table>")

        if (mustBeSigned) {
            sb.append("<p class=\"certify\">")
                .append(TextUtils.htmlEncode(appContext.getString(R.string.pdf_daily_log_certify_statement, daily.username)))
                .append("</p>")
        }
        if (certifiedDvirs.isNotEmpty()) {
            // The DVIR pages follow the events and the certification inside the same body, using
            // the models prepared in forwardToPdfGeneration.
            sb.append(dvirHtmlPdfCreator.parseDvirBody())
        }
        sb.append("</body></html>")
        return sb.toString()
    }

    companion object {
        /**
         * 30,000 ms, that is 30 seconds, is the longest wait for the print callback before the
         * view-drawn fallback takes over.
         */
        private const val PRINT_TIMEOUT_MS = 30_000L
    }
}

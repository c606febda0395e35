/*
 * Builds a driver's daily log PDF by inflating Android layouts, filling their views and adding
 * them to a VtPdfDocument, which is then written to the day's certified log file.
 * forwardToPdfGeneration must run first: it stores the daily, session, events, DVIRs and signing
 * flag in fields, looks up the home terminal name, and then starts generation. generatePdf reads
 * those fields, narrows the events to the log's own day, and adds the header, the event table, the
 * certification statement when signing is required, and the certified DVIRs, in that order.
 * getLogFile picks the file, giving each non-English language a file of its own.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Draws a driver's daily log (header, duty status grid, the day's events, the certification
 * statement when signed, and the day's certified DVIRs) with views into a PDF: the certified log
 * file of the day, and beside it one per other language the inspector or driver reads.
 */
class DailyLogPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirPdfCreator: DvirPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    private val terminalDao: TerminalDao,
    userUtil: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractPdfCreator(appContext, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, userUtil) {

    /**
     * These hold the input of the latest forwardToPdfGeneration call; reading any lateinit one
     * before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var userSession: IUserSession
    private lateinit var edgeEvents: List<IDriverHistory>
    private lateinit var certifiedDvirs: List<Dvir>
    private lateinit var rhosAlg: RHosAlg<IDriverHistory>
    /**
     * When true, the certification statement is added after the event table; it stays false until
     * forwardToPdfGeneration sets it.
     */
    private var mustBeSigned = false
    /**
     * Empty when the driver or their terminal is not found locally; includeHeader then leaves it
     * out of the home terminal line.
     */
    private var homeTerminalName = ""

    /**
     * Keeps what the day's PDF is drawn from and writes it; [edgeEvents] holds the events with
     * their end times set, of this day and the days around it.
     */
    suspend fun forwardToPdfGeneration(
        dailyLog: IDriverDaily,
        userSession: IUserSession,
        edgeEvents: List<IDriverHistory>,
        certifiedDvirs: List<Dvir>,
        rhosAlg: RHosAlg<IDriverHistory>,
        mustBeSigned: Boolean
    ) {
        this.daily = dailyLog
        this.userSession = userSession
        this.edgeEvents = edgeEvents
        this.certifiedDvirs = certifiedDvirs
        this.rhosAlg = rhosAlg
        this.mustBeSigned = mustBeSigned
        // The driver is looked up by server id; a driver not stored locally gives null, and the
        // terminal name then stays empty.
        val user = userUtil.getUserByServerId(dailyLog.userServerId)
        homeTerminalName = user?.let { terminalDao[it.getHomeTerminalId()]?.name }.orEmpty()
        // Called last, so every field above is set before anything is drawn.
        setLocaleAndGeneratePdf()
    }

    override suspend fun generatePdf() {
        // A new document is made on each call, so a second language's run starts with none of the
        // first run's views.
        val doc = VtPdfDocument(appContext, dispatcherProvider, null)
        // edgeEvents also covers the days around the log, so the header text and the event rows
        // use only this day's slice; the odometer list in includeHeader still takes all of
        // edgeEvents.
        val dayEvents = edgeEvents.getFilteredHistoryForDriver(daily.toStartOfDay(), daily.toEndOfDay())

        // Views are added in reading order, so this order is the page order.
        includeHeader(doc, dayEvents)
        includeEvents(doc, dayEvents)
        if (mustBeSigned) {
            // The statement names the driver by username, the same value the header shows as
            // driver id.
            val certify = layoutInflater.inflate(R.layout.pdf_daily_log_certification, null)
            certify.findViewById<TextView>(R.id.certifyStatementTv).text =
                appContext.getString(R.string.pdf_daily_log_certify_statement, daily.username)
            doc.addView(certify)
        }
        // appContext is passed so the DVIR blocks take their labels from the same context as the
        // rest of this document.
        dvirPdfCreator.addDvirsToDocument(doc, certifiedDvirs, appContext)

        // The language only changes the file name: English overwrites the certified log file
        // itself.
        doc.writeToFile(getLogFile(appContext, daily, getPdfLocale()))
    }

    private fun includeHeader(doc: VtPdfDocument, dayEvents: List<IDriverHistory>) {
        val header = layoutInflater.inflate(R.layout.pdf_daily_log_header, null) as ViewGroup
        val userPrefs = userSession.userPrefs
        val vehicleHolder = daily.vehicleHistory.getFormattedVehicleHolder(dayEvents)
        // Start and end odometers are worked out from all of edgeEvents, not just dayEvents.
        val vehicles = OdometerUtil.getVehicleListWithStartEndOdometer(daily, edgeEvents, regulationMode)

        header.findViewById<TextView>(R.id.logDateTv).text =
            DateTimeUtil.formatMonthDayYear(daily.logDate, getPdfLocale().locale)
        header.findViewById<TextView>(R.id.driverNameTv).text =
            userUtil.getUserByServerId(daily.userServerId)?.getFullName().orEmpty()
        header.findViewById<TextView>(R.id.driverIdTv).text = daily.username
        // Co-drivers are shown as "last, first" and joined by semicolons; two co-drivers give "L1,
        // F1; L2, F2", and none give an empty field.
        header.findViewById<TextView>(R.id.coDriverTv).text =
            daily.coDriverHistory.joinToString("; ") { "${it.lastName}, ${it.firstName}" }
        header.findViewById<TextView>(R.id.carrierTv).text = daily.carrier
        header.findViewById<TextView>(R.id.carrierDotTv).text = daily.carrierDotNumber
        // Blank parts are dropped so no stray comma shows: name N with address A gives "N, A", and
        // a blank name gives just "A".
        header.findViewById<TextView>(R.id.homeTerminalTv).text =
            listOf(homeTerminalName, daily.homeTerminalAddress).filter { it.isNotBlank() }.joinToString(", ")
        header.findViewById<TextView>(R.id.mainOfficeTv).text = daily.mainOfficeAddress
        header.findViewById<TextView>(R.id.vehiclesTv).text = vehicleHolder.getFormattedVehicleNames()
        // Listed and unlisted trailer names are formatted as one list, together with the driver's
        // country.
        header.findViewById<TextView>(R.id.trailersTv).text = UnlistedTrailerUtil.formatNames(
            daily.trailerHistory.map { it.name } + daily.unlistedTrailerHistory.map { it.name }, userPrefs.country
        )
        header.findViewById<TextView>(R.id.shippingDocsTv).text = daily.shippingDocsManifest
        header.findViewById<TextView>(R.id.startEndOdometerTv).text =
            vehicleHolder.formatBeginEndOdometer(vehicles, userPrefs.odometerUnits)
        header.findViewById<TextView>(R.id.distanceTv).text = vehicleHolder.getFormattedDistancePerVehicle(
            vehicleListWithStartEndOdometer = vehicles,
            historyList = dayEvents,
            daily = daily,
            vbusChangedEvents = vbusChangedEvents,
            country = userPrefs.country
        )
        header.findViewById<ImageView>(R.id.statusGridIv).setImageBitmap(createBitmapChart(userSession, daily.logDate))

        // The legend is hidden first and shown only when generateYmPmLegend returns text for the
        // day's events.
        val legend = header.findViewById<TextView>(R.id.puYmLegendTv)
        legend.visibility = View.GONE
        appUtils.generateYmPmLegend(dayEvents)?.let {
            legend.visibility = View.VISIBLE
            legend.text = it
        }
        doc.addView(header)
    }

    private fun includeEvents(doc: VtPdfDocument, dayEvents: List<IDriverHistory>) {
        val listViewUtil = ListViewUtil(appContext)
        val table = layoutInflater.inflate(R.layout.pdf_daily_log_events, null) as ViewGroup
        // The table is added before any row, so every row follows it in the document.
        doc.addView(table)
        dayEvents.forEachIndexed { index, history ->
            val row = layoutInflater.inflate(R.layout.pdf_daily_log_row, table, false)
            // An event that began before this day (carried over from the day before) shows the
            // start of the day: a status starting at 22:00 the evening before reads 00:00:00.
            val time = if (history.eventTime < daily.toStartOfDay()) daily.toStartOfDay() else history.eventTime
            row.findViewById<TextView>(R.id.rowTimeTv).text = DateTimeUtil.formatHhMmSs(time, true)
            row.findViewById<TextView>(R.id.rowEventTv).text = appContext.getString(history.eventType.getLabel())
            row.findViewById<TextView>(R.id.rowLocationTv).text = history.location
            // A zero odometer is printed blank rather than as 0.
            row.findViewById<TextView>(R.id.rowOdometerTv).text =
                if (history.odometerKm == 0.0) "" else HosDataFormatter.formatTotalWholeVehicleKm(history.odometerKm, false)
            // Engine hours are stored in milliseconds and printed as hours: 9,000,000 ms gives 2.5
            // before formatting, and zero prints blank.
            row.findViewById<TextView>(R.id.rowEngineHoursTv).text =
                if (history.engineHours.millis == 0L) "" else engineHrsFormatter.format(history.engineHours.millis / 3_600_000.0)
            row.findViewById<TextView>(R.id.rowOriginTv).text = history.recordOrigin.name
            // A remark prints its note as written; any other event prints its type's description
            // built with the note.
            row.findViewById<TextView>(R.id.rowNoteTv).text =
                if (history.eventType.isRemark()) history.note else history.eventType.getDescription(appContext, history.note)
            // The row index is passed as index + 1, so the first row counts as row 1 for the
            // alternating colours.
            listViewUtil.applyAlternateRowColorsPDF(row, index + 1)
            doc.addView(row, R.layout.pdf_daily_log_events)
        }
    }

    companion object {
        /** The certified log file of [daily]; a language other than English gets a file of its own beside it. */
        fun getLogFile(context: Context, daily: IDriverDaily, language: VtLanguage): File {
            val file = VtFileUtils.getCertifiedLogFile(context, daily)
            // A language other than English inserts its enum name before ".pdf": log.pdf becomes
            // log_X.pdf for a language named X.
            return if (language == VtLanguage.ENGLISH) file
            else File(file.parentFile, file.name.removeSuffix(".pdf") + "_${language.name}.pdf")
        }
    }
}

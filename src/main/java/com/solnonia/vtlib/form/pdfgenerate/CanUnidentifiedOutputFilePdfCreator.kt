/*
 * Renders a PDF report for an unidentified-driver session, with one group of sections for each
 * requested log date. forwardToGeneratePdf stores the session, its dailies and its HOS event list
 * in fields, checks that the session's user exists, applies the language and then runs
 * generatePdf. For each daily, generatePdf narrows the event list to that day. It then adds a
 * header with a status chart and three tables to the shared VtPdfDocument: status changes,
 * authentication/certification/diagnostics, and power events. All three tables go through
 * buildTable, which inflates one row per event and wraps it in a row holder built by the caller's
 * factory.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import java.util.LinkedList

class CanUnidentifiedOutputFilePdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    userUtil: UserUtils
) : AbstractPdfCreator(
    appContext, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider,
    driverDailyUtil, dvirUtil, equipmentUtil, userUtil
) {

    private val listViewUtil = ListViewUtil(appContext)
    /**
     * A set, so an asset that appears in several dailies is kept once. It is never cleared, so
     * each daily's row holders receive the vehicles from that daily and from every daily processed
     * before it.
     */
    private val vehicleList = mutableSetOf<IAsset>()

    /**
     * These are lateinit, so generatePdf must only run after forwardToGeneratePdf has assigned
     * them; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var unidentifiedDriverSession: IUserSession
    private lateinit var pdfDocument: VtPdfDocument
    private lateinit var dailies: List<IDriverDaily>
    private lateinit var hosList: List<IDriverHistory>
    /**
     * Reassigned for each daily in generatePdf. includeHeader and the table builders read it, so
     * it must be set before they run.
     */
    private lateinit var historyList: List<IDriverHistory>

    suspend fun forwardToGeneratePdf(
        unidentifiedDriverSession: IUserSession,
        driverDailies: List<LocalDate>,
        pdfDocument: VtPdfDocument,
        language: VtLanguage
    ) {
        this.unidentifiedDriverSession = unidentifiedDriverSession
        this.dailies = unidentifiedDriverSession.driverDailyCache.getDailies(driverDailies)
        this.hosList = unidentifiedDriverSession.rHosAlg.hosList
        this.pdfDocument = pdfDocument
        // The check runs after the fields are assigned, so when it fails the fields stay set but
        // no locale change or PDF output happens.
        if (userUtil.getUserByServerId(unidentifiedDriverSession.userServerId) == null) {
            throw RuntimeException("${CanUnidentifiedOutputFilePdfCreator::class.java.simpleName} forwardToGeneratePdf")
        }
        applyLocaleChanges(language)
        generatePdf()
    }

    override suspend fun generatePdf() {
        // One counter is shared by every daily, so a skip decision for a diagnostic or malfunction
        // event can depend on events seen on earlier dates.
        val diagAndMalfCounter = DiagAndMalfCounter(0, 0)
        for (daily in dailies) {
            vehicleList.addAll(daily.vehicleHistory)
            // Cuts the session's whole history down to the events between this daily's start and
            // end of day, using the CCMTA filter.
            historyList = hosList.getFilteredHistoryForCcmta(daily.toStartOfDay(), daily.toEndOfDay())
            includeHeader(daily, pdfDocument)
            includeStatusChangesTable(daily, pdfDocument)
            includeAuthenticationCertificationAndDiagnosticsTable(daily, pdfDocument, diagAndMalfCounter)
            includePowerEventTable(daily, pdfDocument)
            // Runs after every daily, including the last one.
            pdfDocument.newPage()
        }
    }

    private fun includeHeader(daily: IDriverDaily, pdfDocument: VtPdfDocument) {
        val layout = layoutInflater.inflate(
            R.layout.pdf_roadside_inspection_header_can_unidentified, null
        ) as ViewGroup
        val bitmap = createBitmapChart(unidentifiedDriverSession, daily.logDate)
        val iv = layout.findViewById<ImageView>(R.id.statusGridIv)
        iv.setImageBitmap(bitmap)
        val legendView = layout.findViewById<TextView>(R.id.puYmLegendTv)
        // Hidden by default and shown only when generateYmPmLegend returns non-null text, so a day
        // with no legend leaves no blank gap.
        legendView.visibility = View.GONE
        appUtils.generateYmPmLegend(historyList)?.let {
            legendView.visibility = View.VISIBLE
            legendView.text = it
        }
        pdfDocument.addView(layout)
    }

    private fun includeStatusChangesTable(daily: IDriverDaily, pdfDocument: VtPdfDocument) {
        // Keeps duty-status and inter-type events only; the other event kinds are listed in the
        // two tables that follow.
        val list = historyList
            .filter { it.eventType.isDutyStatus() || it.eventType.isInterType() }
        buildTable(list, pdfDocument, R.layout.pdf_roadside_inspection_can_status_changes, true) { view, event ->
            CanStatusHistoryRowHolder(appContext, view, event, vehicleList, equipmentUtil, daily)
        }
    }

    private fun includeAuthenticationCertificationAndDiagnosticsTable(
        daily: IDriverDaily,
        pdfDocument: VtPdfDocument,
        diagAndMalfCounter: DiagAndMalfCounter
    ) {
        // A LinkedList makes addFirst cheap for the prepend loop below.
        val list = LinkedList<IDriverHistory>()
        historyList
            .filter {
                it.eventType.isDiagnostic() || it.eventType.isDiagnosticClear() ||
                        it.eventType.isMalfunction() || it.eventType.isMalfunctionClear()
            }
            .asReversed()
            .forEach { event ->
                if (!diagAndMalfCounter.shouldSkipDiagOrMalf(event)) {
                    // Adding the event to beginning of the list
                    list.addFirst(event)
                }
            }
        buildTable(list, pdfDocument, R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics, true) { view, event ->
            CanAuthCertDiagHistoryRowHolder(appContext, view, event, vehicleList, equipmentUtil, daily)
        }
    }

    private fun includePowerEventTable(daily: IDriverDaily, pdfDocument: VtPdfDocument) {
        // Power-type events only, in the order they appear in historyList.
        val list = historyList.filter { it.eventType.isPowerType() }
        buildTable(list, pdfDocument, R.layout.pdf_roadside_inspection_can_power_events, true) { view, event ->
            CanPowerEventHistoryRowHolder(appContext, view, event, vehicleList, equipmentUtil, daily)
        }
    }

    private fun buildTable(
        events: List<IDriverHistory>,
        pdfDocument: VtPdfDocument,
        layoutId: Int,
        firstRowHasDate: Boolean,
        rowHolderFactory: (View, IDriverHistory) -> CanHistoryRowHolder
    ) {
        // The table layout is added even when events is empty, so an empty category still shows
        // its heading with no rows under it.
        val listLayout = layoutInflater.inflate(layoutId, null) as ViewGroup
        pdfDocument.addView(listLayout)

        events.forEachIndexed { index, event ->
            val rowLayout = layoutInflater.inflate(R.layout.pdf_roadside_inspection_row_can, listLayout, false)
            val rowHolder = rowHolderFactory(rowLayout, event)

            // The index is shifted to start at 1, so three events give rows 1, 2 and 3 for the
            // alternating colours.
            listViewUtil.applyAlternateRowColorsPDF(rowLayout, index + 1)
            // Only the first row gets its date filled in
            if (firstRowHasDate && index == 0) {
                rowHolder.populateRowDate()
            }

            // Keeps the holder on the row view, so the holder stays reachable from the view after
            // this loop.
            rowLayout.tag = rowHolder
            pdfDocument.addView(rowLayout, layoutId)
        }
    }
}

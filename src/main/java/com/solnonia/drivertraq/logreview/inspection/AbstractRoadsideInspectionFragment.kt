/*
 * Shows one driver log day for a roadside inspection. Each refresh loads the daily for logDate,
 * works out the day's begin and end times, and builds the event list for the subclass type. It
 * then updates the navigation arrows, the subclass header, the status grid and the exception
 * chips. Refreshes come from onResume, a self-repeating handler message, algorithm updates while
 * resumed, and arrow clicks that move logDate. The lateinit views and handler must be assigned
 * before onResume, because updateUI and startTimer read them.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.RHosExceptionExtensions.canExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hos.util.RHosExceptionExtensions.mexExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.usaExceptions
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.PeriodFormatter
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking

abstract class AbstractRoadsideInspectionFragment : VtFragment(), Handler.Callback {

    protected lateinit var ibLeftArrowIB: ImageButton
    protected lateinit var editLogDateTv: TextView
    protected lateinit var ibRightArrowIB: ImageButton
    protected lateinit var startEndOdometerTv: TextView
    protected lateinit var distanceToday: TextView
    protected lateinit var dayStartingTime: TextView
    protected lateinit var timeZoneTv: TextView
    protected lateinit var recordDateTv: TextView
    protected lateinit var timeZoneOffsetTv: TextView
    protected lateinit var driverIdTv: TextView
    protected lateinit var driverNameTv: TextView
    protected lateinit var exemptDriverStatusTv: TextView
    protected lateinit var driverLicenseNumberTv: TextView
    protected lateinit var driverLicenseStateTv: TextView
    protected lateinit var coDriverNameTv: TextView
    protected lateinit var coDriverIdTv: TextView
    protected lateinit var puYmLegendTv: TextView
    protected lateinit var statusGrid: GridView
    protected lateinit var cycleTv: TextView
    protected lateinit var eldManufacturerTv: TextView
    protected lateinit var truckTractorIdTv: TextView
    protected lateinit var truckTractorVinTv: TextView
    protected lateinit var trailerIdTv: TextView
    protected lateinit var carrierTv: TextView
    protected lateinit var eldIdTv: TextView
    protected lateinit var unidentifiedDriverRecordsTv: TextView
    protected lateinit var exceptionsTV: TextView
    protected lateinit var exceptionsChipGroup: ChipGroup
    protected lateinit var eldMalfunctionIndicatorsTv: TextView
    protected lateinit var dataDiagnosticIndicatorsTv: TextView
    protected lateinit var listViewUtil: ListViewUtil
    protected lateinit var country: RCountry
    protected lateinit var logDate: LocalDate
    protected lateinit var daily: IDriverDaily
    protected lateinit var beginTime: DateTime
    protected lateinit var endTime: DateTime
    protected lateinit var appUtils: AppUtils
    protected lateinit var driverDailyUtil: DriverDailyUtil
    protected lateinit var equipmentUtil: EquipmentUtil
    protected lateinit var regulationMode: RegulationMode
    protected lateinit var odometerUnit: OdometerUnits
    protected lateinit var devicePrefs: VtDevicePreferences
    /**
     * Re-read from device preferences on every updateUI, so a change in debug mode shows up at the
     * next refresh.
     */
    protected var isDebug: Boolean = false
        private set
    /**
     * Set once in onCreate. It is true only when the user's home terminal country is Canada.
     */
    protected var showCycle: Boolean = false
        private set
    protected lateinit var handler: Handler
    protected lateinit var drawHistoryList: List<IDriverHistory>
    protected lateinit var unidentifiedHistoryList: List<IDriverHistory>
    /**
     * Truncates to one decimal place, so 12.39 prints as "12.3". US symbols keep the decimal
     * separator a period in every locale.
     */
    protected val engineHrsFormatter: DecimalFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply { roundingMode = RoundingMode.DOWN }

    /**
     * Builds strings such as "05h 07m", with two-digit hours and minutes. printZeroAlways makes
     * zero minutes print as "00m".
     */
    protected val formatter: PeriodFormatter = PeriodFormatterBuilder().minimumPrintedDigits(2).appendHours().appendSuffix("h ").printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("m").toFormatter()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Retaining the instance keeps logDate and the other fields across configuration changes,
        // so the viewed day is not reset to today.
        retainInstance = true

        listViewUtil = ListViewUtil(appContext)
        country = userPrefs.country
        // Starts on today, taken in the HOS algorithm's own time zone rather than the device's.
        logDate = rHosAlg.toLocalDate(DateTime.now())
        appUtils = appComponent.appUtils
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        equipmentUtil = appComponent.equipmentUtil
        // Falls back to ELD rules when no vehicle is selected or the vehicle has no mode.
        regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

        val userUtils = appComponent.userUtils
        val user = userUtils.getUserByServerId(userPrefs.userServerId)

        // The terminal lookup blocks so showCycle is known before onCreate returns. A missing user
        // or terminal yields false.
        showCycle = runBlocking {
            val terminal = appComponent.terminalDao[user?.getHomeTerminalId()]
            terminal?.country == RCountry.Canada
        }

        // Each algorithm update refreshes the UI. whenResumed suspends the refresh until the
        // fragment is resumed, so views are not touched while paused, and lifecycleScope ends the
        // collection with the fragment.
        hosAlgUpdateManager.rHosAlgSharedFlow.onEach {
            whenResumed {
                updateUI()
            }
        }.launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes at once, then schedules the periodic refresh.
        updateUI()
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending refresh message so handleMessage cannot run while the fragment is
        // paused.
        stopTimer()
    }

    /**
     * The order matters: daily, beginTime, endTime and both history lists are assigned before the
     * header, grid and exception steps that read them.
     */
    open fun updateUI() {

        isDebug = devicePrefs.isDebugMode
        editLogDateTv.text = DateTimeUtil.formatDayOfWeekMmDdYy(logDate, devicePrefs.roadsideScreenVtLanguage.locale)

        daily = userSession.driverDailyCache.getDaily(logDate)
        beginTime = daily.toStartOfDay()
        // An uncertified current day ends at the present moment, so nothing is drawn past now.
        // Certified days and past days use their full end of day.
        endTime = if (!daily.certified && isCurrentDay(daily)) DateTime.now() else daily.toEndOfDay()

        // Drops events excluded from drive time and runs setEndTimes on the copies made by map. It
        // then narrows the list to the window by subclass: FMCSA rules for USA, CCMTA rules for
        // Canada. The unidentified fragment replaces this list with the unidentified session's
        // history. Any other subclass throws.
        drawHistoryList = rHosAlg.hosList
            .filter { !it.eventType.isExcludeDriveTime() }
            .map { it.copy() }
            .setEndTimes()
            .toList()
            .run {
                when (this@AbstractRoadsideInspectionFragment) {
                    is UsaRoadsideInspectionFragment -> this.getFilteredHistoryForFmcsa(beginTime, endTime)
                    is CanRoadsideInspectionFragment -> this.getFilteredHistoryForCcmta(beginTime, endTime)
                    is CanUnidentifiedRoadsideInspectionFragment -> getUnidentifiedDriverHistoryList(beginTime, endTime)
                    else -> throw IllegalArgumentException("Unrecognized fragment")
                }
            }

        // Always taken from the unidentified driver session, whichever subclass is showing.
        unidentifiedHistoryList = getUnidentifiedDriverHistoryList(beginTime, endTime)

        // The legend is hidden first and shown only when generateYmPmLegend returns text. This way
        // a day without such a legend does not keep an earlier day's text.
        puYmLegendTv.visibility = View.GONE
        appUtils.generateYmPmLegend(drawHistoryList)?.let {
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = it
        }

        setPreviousDaysToDisplay()
        updateDailyHeader()
        updateEventsGrid()
        loadExceptions()
    }

    private fun getUnidentifiedDriverHistoryList(beginTime: DateTime, endTime: DateTime): List<IDriverHistory> {
        // When there is no unidentified driver session, this is an empty list, so the result is
        // empty too.
        val rHosAlg = appState.unidentifiedDriverSession?.rHosAlg?.hosList ?: emptyList()
        return rHosAlg.getFilteredHistoryForCcmta(beginTime, endTime)
    }

    abstract fun updateDailyHeader()

    private fun loadExceptions() {

        // Starts from the previous day's exceptions without the 16-hour driving window and adds
        // those introduced by each event on this day. Because it is a set, an exception raised on
        // both days appears once.
        val exceptions = (userSession.driverDailyCache.getDaily(logDate.minusDays(1)).exceptions - RHosException.DrivingWindow16Hour).toMutableSet()
        for (history in drawHistoryList) {
            exceptions.addAll(history.exceptionsAdded)
        }

        // Filters by the user's country preference, not by which inspection subclass is showing.
        val filteredExceptions = when (userSession.userPrefs.country) {
            RCountry.USA -> exceptions.usaExceptions()
            RCountry.Canada -> exceptions.canExceptions()
            RCountry.Mexico -> exceptions.mexExceptions()
        }

        // Old chips are removed first so repeated refreshes do not pile up duplicates.
        exceptionsChipGroup.removeAllViews()
        // exceptionsTV is shown only when no exceptions remain; otherwise the chip group takes its
        // place.
        exceptionsTV.visibility = if (filteredExceptions.any()) View.GONE else View.VISIBLE
        exceptionsChipGroup.visibility = if (filteredExceptions.any()) View.VISIBLE else View.GONE

        filteredExceptions.forEach { exception ->
            val summary = exception.getInfo(appContext).summary
            // Wrapping the context applies the Entry chip style to each chip created in code.
            val box = Chip(ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry))
            box.text = summary
            exceptionsChipGroup.addView(box)
        }
    }

    protected fun setExceptionLblTV(exceptionsLblTV: TextView) {
    }

    private fun updateEventsGrid() {
        // The unidentified fragment draws the unidentified session's grid. If that session is
        // null, the !! below throws.
        val sessionToUse = if (this is CanUnidentifiedRoadsideInspectionFragment) {
            appState.unidentifiedDriverSession
        } else {
            userSession
        }

        statusGrid.set(sessionToUse!!, logDate)
        statusGrid.omitEditableAutoDrivingTimeMarker()
        statusGrid.omitExcludeDriveTimeEvents()
        statusGrid.omitViolations()
        statusGrid.invalidate()
    }

    private fun setPreviousDaysToDisplay() {

        val now = DateTime.now()
        val nowDaily = userSession.driverDailyCache.getDaily(now)
        // The right arrow is disabled only when the viewed day is today.
        ibRightArrowIB.isEnabled = logDate != rHosAlg.toLocalDate(now)
        val numDaysTodisplay = DriverDailyUtil.calcLogDays(nowDaily, rHosAlg.operatingZone.toRCountry())
        // With calcLogDays returning 8, the edge is today minus 7. The left arrow stays enabled
        // while logDate is after that edge, so 8 days including today can be reached.
        val edgeDate = rHosAlg.toLocalDate(now).minusDays(numDaysTodisplay - 1)
        ibLeftArrowIB.isEnabled = logDate > edgeDate
    }

    private fun startTimer() {
        // Removing message 0 first keeps a second onResume from starting a second refresh loop.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
    }

    private fun stopTimer() {
        // A null token removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Each message refreshes the UI and queues the next one, giving a loop that repeats every
     * REFRESH_DELAY_MS until stopTimer clears it.
     */
    override fun handleMessage(msg: Message): Boolean {
        updateUI()
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
        return false
    }

    protected val singleClickListener: OnSingleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {

            when (v.id) {
                // The left arrow moves back without a bound here. The limit comes from the arrow
                // being disabled at the edge date.
                R.id.viewLogLeftArrowIB -> logDate = logDate.minusDays(1)

                R.id.viewLogRightArrowIB -> {
                    // Forward moves are clamped to today, so the view never goes to a future day.
                    logDate = logDate.plusDays(1)
                    if (logDate > rHosAlg.toLocalDate(DateTime.now())) {
                        logDate = rHosAlg.toLocalDate(DateTime.now())
                    }
                }
                else -> {}
            }

            // Refreshes after every click, including views whose ids match neither arrow.
            updateUI()
        }
    }

    /**
     * Replaces the data rows with one inflated row per history entry. Each row gets an alternating
     * color and a holder from the caller's factory, and the holder is stored as the row tag.
     */
    protected fun buildTable(history: List<IDriverHistory>, tableLayout: TableLayout, useDates: Boolean = false, holder: (View, IDriverHistory) -> CanHistoryRowHolder) {

        val inflater = LayoutInflater.from(activity)

        removeRows(tableLayout)

        for (x in history.indices) {

            val row = inflater.inflate(R.layout.roadside_inspection_row_can, tableLayout, false)

            // Alternate row color
            listViewUtil.applyAlternateRowColors(row, x)

            val rowHolder = holder(row, history[x])

            // With useDates, the first row always shows its date. A later row shows it only when
            // its day of year differs from the previous row's and either of the two is a
            // certification event. For example, a certification on day 120 followed by an event on
            // day 121 prints the date.
            when {
                useDates && x == 0 -> {
                    rowHolder.populateRowDate()
                }
                useDates -> {
                    val current = history[x]
                    val previous = if (x > 0) history[x - 1] else current
                    val curDay = current.eventTime.dayOfYear
                    val previousDay = previous.eventTime.dayOfYear

                    if ((current.eventType.isCertificationType() || previous.eventType.isCertificationType()) && curDay != previousDay)
                        rowHolder.populateRowDate()
                }
            }

            row.tag = rowHolder
            tableLayout.addView(row)
        }
    }

    private fun removeRows(table: TableLayout) {
        // The first three rows are the table header and stay
        table.childCount.apply {
            // With 10 children, this removes the 7 views starting at index 3.
            if (this > 3) {
                table.removeViews(3, this - 3)
            }
        }
    }

    companion object {

        /**
         * Five minutes, or 300 seconds, between timed refreshes.
         */
        private val REFRESH_DELAY_MS: Duration = (60 * 5).seconds

        /**
         * A Canadian zone picks the identified or unidentified Canadian fragment by the flag.
         * Every other zone gets the USA fragment, whatever isUnidentified is.
         */
        fun newInstance(operatingZone: ROperatingZone, editDate: LocalDate?, comment: String, isUnidentified: Boolean): AbstractRoadsideInspectionFragment {

            val fragment = when {
                operatingZone.isCanada() && !isUnidentified -> CanRoadsideInspectionFragment()
                operatingZone.isCanada() && isUnidentified -> CanUnidentifiedRoadsideInspectionFragment()
                else -> UsaRoadsideInspectionFragment()
            }

            val args = Bundle()
            // Stores the date as a string, or an empty string when editDate is null.
            args.putSerializable("editDate", editDate?.toString() ?: "")
            args.putString("ARG_COMMENT", comment)
            fragment.arguments = args
            return fragment
        }
    }
}

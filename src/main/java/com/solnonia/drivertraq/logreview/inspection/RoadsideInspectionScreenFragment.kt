/*
 * Provides the base class for the inspection screens, built on AbstractRoadsideInspectionFragment.
 * onCreate sets the handler, the odometer unit from the country and an optional start date.
 * onCreateView binds every header, grid and table view the base class uses, then shows only the
 * tables the subclass lists in shownTables. updateDailyHeader writes the header from daily,
 * userPrefs and drawHistoryList, then calls updateTables so the subclass fills its tables from the
 * same data. fillTable and setTitle are the helpers for that work.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil

/**
 * The screen the inspection fragments share: it inflates the inspection layout, binds the header,
 * grid and table views of [AbstractRoadsideInspectionFragment], and fills the header of the shown
 * day. Subclasses pick the tables they show and fill them in [updateTables].
 */
abstract class RoadsideInspectionScreenFragment : AbstractRoadsideInspectionFragment() {

    /**
     * These are bound in onCreateView. Subclasses may read them only after that, as in shownTables
     * and updateTables.
     */
    protected lateinit var statusTable: TableLayout
    protected lateinit var authTable: TableLayout
    protected lateinit var cycleTable: TableLayout
    protected lateinit var remarksTable: TableLayout
    protected lateinit var powerTable: TableLayout
    protected lateinit var adlHoursTable: TableLayout

    /** The cmvs already looked up for the rows of this screen. */
    protected val cmvs = linkedSetOf<com.solnonia.hos.model.IAsset>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment is passed in as the handler's callback, so the handler's messages come
        // back to it on the main thread.
        handler = Handler(Looper.getMainLooper(), this)
        // Canada uses kilometers; every other country uses miles.
        odometerUnit = if (country.isCanada) OdometerUnits.KILOMETERS else OdometerUnits.MILES
        // The date the screen was opened for, when given, is shown first.
        (arguments?.getSerializable("editDate") as? String)?.takeIf { it.isNotEmpty() }?.let {
            logDate = LocalDate.parse(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)
        // Each of these views is written by updateDailyHeader, so all must be bound before the
        // header is first filled.
        ibLeftArrowIB = view.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)
        editLogDateTv = view.findViewById(R.id.editLogDateTv)
        startEndOdometerTv = view.findViewById(R.id.startEndOdometerTv)
        distanceToday = view.findViewById(R.id.distanceTodayTv)
        dayStartingTime = view.findViewById(R.id.dayStartingTimeTv)
        timeZoneTv = view.findViewById(R.id.timeZoneTv)
        recordDateTv = view.findViewById(R.id.recordDateTv)
        timeZoneOffsetTv = view.findViewById(R.id.timeZoneOffsetTv)
        driverIdTv = view.findViewById(R.id.driverIdTv)
        driverNameTv = view.findViewById(R.id.driverNameTv)
        exemptDriverStatusTv = view.findViewById(R.id.exemptDriverStatusTv)
        driverLicenseNumberTv = view.findViewById(R.id.driverLicenseNumberTv)
        driverLicenseStateTv = view.findViewById(R.id.driverLicenseStateTv)
        coDriverNameTv = view.findViewById(R.id.coDriverNameTv)
        coDriverIdTv = view.findViewById(R.id.coDriverIdTv)
        puYmLegendTv = view.findViewById(R.id.puYmLegendTv)
        statusGrid = view.findViewById(R.id.statusGrid)
        cycleTv = view.findViewById(R.id.cycleTv)
        eldManufacturerTv = view.findViewById(R.id.eldManufacturerTv)
        truckTractorIdTv = view.findViewById(R.id.truckTractorIdTv)
        truckTractorVinTv = view.findViewById(R.id.truckTractorVinTv)
        trailerIdTv = view.findViewById(R.id.trailerIdTv)
        carrierTv = view.findViewById(R.id.carrierTv)
        eldIdTv = view.findViewById(R.id.eldIdTv)
        unidentifiedDriverRecordsTv = view.findViewById(R.id.unidentifiedDriverRecordsTv)
        exceptionsTV = view.findViewById(R.id.exceptionsTV)
        exceptionsChipGroup = view.findViewById(R.id.exceptionsChipGroup)
        eldMalfunctionIndicatorsTv = view.findViewById(R.id.eldMalfunctionIndicatorsTv)
        dataDiagnosticIndicatorsTv = view.findViewById(R.id.dataDiagnosticIndicatorsTv)
        statusTable = view.findViewById(R.id.riStatusTable)
        authTable = view.findViewById(R.id.riAuthTable)
        cycleTable = view.findViewById(R.id.riCycleTable)
        remarksTable = view.findViewById(R.id.riRemarksTable)
        powerTable = view.findViewById(R.id.riPowerTable)
        adlHoursTable = view.findViewById(R.id.riAdlHoursTable)
        // Both arrows share one listener, which tells them apart.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)
        // All six tables are set explicitly: the listed ones become visible and the rest become
        // GONE.
        shownTables().let { shown ->
            listOf(statusTable, authTable, cycleTable, remarksTable, powerTable, adlHoursTable).forEach {
                it.visibility = if (it in shown) View.VISIBLE else View.GONE
            }
        }
        return view
    }

    /** The tables this screen shows; the others stay hidden. */
    protected abstract fun shownTables(): List<TableLayout>

    /** Fills the shown tables from [drawHistoryList] for [daily]. */
    protected abstract fun updateTables()

    override fun updateDailyHeader() {
        val vehicleHolder = daily.vehicleHistory.getFormattedVehicleHolder(drawHistoryList)
        // The daily's vehicles with their start and end odometers; both odometer lines below are
        // built from this list.
        val vehicles = OdometerUtil.getVehicleListWithStartEndOdometer(daily, rHosAlg.hosList, regulationMode)
        val acctPropUtil = appComponent.accountPropertyUtil
        // With no vehicle on the daily, the dummy vehicle stands in so the ELD id line can still
        // read its eldDevice.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE

        recordDateTv.text = daily.logDate.toString("MM/dd/yyyy")
        dayStartingTime.text = daily.startTimeOfDay.toString("HH:mm")
        timeZoneTv.text = userPrefs.homeTerminalTimeZone.toString()
        // The zone's offset at beginTime, in milliseconds, becomes whole hours: -18,000,000 gives
        // -5.
        timeZoneOffsetTv.text = HosDataFormatter.formatTimezoneOffset(
            (userPrefs.homeTerminalTimeZone.getOffset(beginTime) / 3_600_000).toLong()
        )
        startEndOdometerTv.text = vehicleHolder.formatBeginEndOdometer(vehicles, odometerUnit)
        distanceToday.text = vehicleHolder.getFormattedDistancePerVehicle(vehicles, drawHistoryList, daily, vbusChangedEvents, country)
        driverIdTv.text = daily.username
        // Shown as "Last, First". When no user matches the server id, the field is empty.
        driverNameTv.text = appComponent.userUtils.getUserByServerId(daily.userServerId)?.let { "${it.lastName}, ${it.firstName}" }.orEmpty()
        exemptDriverStatusTv.text = HosDataFormatter.formatExemptDriver(userPrefs.isExemptDriver)
        driverLicenseNumberTv.text = userPrefs.cdlNumber
        driverLicenseStateTv.text = userPrefs.cdlIssuingState.stateCode
        // Co-drivers are joined by "; ", for example "Doe, Jane; Roe, Rick".
        coDriverNameTv.text = daily.coDriverHistory.joinToString("; ") { "${it.lastName}, ${it.firstName}" }
        coDriverIdTv.text = getCoDriverHistoryIds(daily)
        // The cycle text is set even when showCycle hides the view.
        cycleTv.visibility = if (showCycle) View.VISIBLE else View.GONE
        cycleTv.text = daily.getCycle(country).label
        eldManufacturerTv.text = acctPropUtil.eldProvider
        eldIdTv.text = rHosAlg.hosList.getLastELDIdentifier(acctPropUtil, vehicle.eldDevice, devicePrefs.appTypeIntegration)
        truckTractorIdTv.text = vehicleHolder.getFormattedVehicleNames()
        truckTractorVinTv.text = vehicleHolder.getFormattedTruckVins()
        // Listed and unlisted trailer names go into one list before formatting.
        trailerIdTv.text = UnlistedTrailerUtil.formatNames(
            daily.trailerHistory.map { it.name } + daily.unlistedTrailerHistory.map { it.name }, country
        )
        carrierTv.text = daily.carrier
        // Shows 1 or 0 for whether the daily has an unidentified driver diagnostic record, not a
        // count.
        unidentifiedDriverRecordsTv.text = if (driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)) "1" else "0"
        // Each indicator turns on if any record in drawHistoryList carries the flag.
        eldMalfunctionIndicatorsTv.text = HosDataFormatter.formatMalDiagIndicator(drawHistoryList.any { it.isMalfunctionIndicator })
        dataDiagnosticIndicatorsTv.text = HosDataFormatter.formatMalDiagIndicator(drawHistoryList.any { it.isDiagnosticIndicator })

        // The tables come last, so they are filled from the same daily and drawHistoryList as the
        // header.
        updateTables()
    }

    /** Builds [table] from [history] with the first row dated, as the inspection tables show it. */
    protected fun fillTable(table: TableLayout, history: List<IDriverHistory>, holder: (View, IDriverHistory) -> com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder) {
        buildTable(history, table, true, holder)
    }

    /**
     * The table's first child must be a TextView; any other child type makes the cast throw.
     */
    protected fun setTitle(table: TableLayout, title: Int) {
        (table.getChildAt(0) as TextView).setText(title)
    }
}

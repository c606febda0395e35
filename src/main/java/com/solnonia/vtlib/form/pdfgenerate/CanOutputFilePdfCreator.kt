/*
 * Builds a Canadian roadside-inspection PDF of a driver's logs, with one page section per
 * requested daily. Each section holds a header of driver, vehicle, cycle and ELD details, followed
 * by six event tables: status changes, authentication/certification/diagnostics,
 * cycle/zone/deferral, comments and remarks, power events, and additional hours.
 * forwardToGeneratePdf stores its inputs in lateinit fields before calling
 * setLocaleAndGeneratePdf, so generatePdf and every include method read state that this call must
 * have set first. generatePdf resets historyList and unidentifiedHistoryList for each daily, and
 * the include methods read them. All tables go through buildTable, which decides row colours and
 * which rows show a date.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCycleOperatingZoneDeferralHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.*
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.PeriodFormatter
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.preferences.VtDevicePreferences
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

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.LinkedList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The constructor parameters without val are handed straight to AbstractPdfCreator. The two
 * StateFlows are read only through their current value when a header is built, so each header
 * reflects the vehicle-bus state at generation time, not at the time of the log day.
 */
class CanOutputFilePdfCreator(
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
    userUtil: UserUtils,
    private val unidentifiedOutputFilePdfCreator: CanUnidentifiedOutputFilePdfCreator,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractPdfCreator(
    appContext,
    appUtils,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    userUtil,
) {

    /**
     * Used only by buildTable, to alternate the background colours of table rows.
     */
    private val listViewUtil = ListViewUtil(appContext)
    /**
     * A linked set keeps vehicles in first-seen order and drops duplicates. generatePdf only adds
     * to it, so when a later daily is processed it also holds vehicles from earlier dailies. It
     * drives unidentified-event matching and is passed to every row holder.
     */
    private val vehicleList = linkedSetOf<IAsset>()

    //members that are set/overwritten
    private lateinit var comment: String
    /**
     * Fetched once from the driver daily cache for the requested dates; generatePdf emits one page
     * section per entry, in the order the cache returns them.
     */
    private lateinit var dailies: List<IDriverDaily>
    private lateinit var dates: List<LocalDate>
    /**
     * includeHeader casts this to RHosAlgCan, so it must be a Canadian algorithm instance or
     * header building throws.
     */
    private lateinit var cachedHosAlg: RHosAlg<IDriverHistory>
    private lateinit var driver: IUser
    /**
     * Reassigned for every daily in generatePdf; the header and every table read whichever day's
     * events were set last.
     */
    private lateinit var historyList: List<IDriverHistory>
    private lateinit var hosList: List<IDriverHistory>
    /**
     * Also reassigned per daily; only the comment/remark table merges it with the driver's own
     * events.
     */
    private lateinit var unidentifiedHistoryList: List<IDriverHistory>
    private lateinit var userSession: IUserSession
    private lateinit var userPrefs: IUserPreferenceUtil
    /**
     * Kept whole and narrowed to each daily with filterByDaily inside generatePdf.
     */
    private lateinit var allMalfunctions: List<EldMalfunction>
    private lateinit var allDiagnostics: List<EldMalfunction>

    /**
     * Entry point: fills every lateinit field that generatePdf reads, resolves the driver, and
     * only then starts generation. It throws RuntimeException before any PDF work if no user
     * matches the session's server id.
     */
    suspend fun forwardToGeneratePdf(
        comment: String,
        dates: List<LocalDate>,
        hosList: List<IDriverHistory>,
        userSession: IUserSession,
        cachedHosAlg: RHosAlg<IDriverHistory>,
        useHighDetailGps: Boolean,
        allMalfunctions: List<EldMalfunction>,
        allDiagnostics: List<EldMalfunction>
    ) {
        this.comment = comment
        // The dailies come from the session cache, not from hosList, so a date with no cached
        // daily yields no page.
        this.dailies = userSession.driverDailyCache.getDailies(dates)
        this.dates = dates
        this.cachedHosAlg = cachedHosAlg
        this.hosList = hosList
        this.userSession = userSession
        this.allMalfunctions = allMalfunctions
        this.allDiagnostics = allDiagnostics
        this.userPrefs = userSession.userPrefs

        driver = userUtil.getUserByServerId(userSession.userServerId)
            ?: throw RuntimeException("${CanOutputFilePdfCreator::class.java.simpleName} forwardToGeneratePdf")
        // Must stay last, because generation reads all the fields assigned above.
        setLocaleAndGeneratePdf()
    }

    /**
     * Writes every daily into one VtPdfDocument, appends unidentified-driver output when a session
     * exists, and saves the result once at the end.
     */
    override suspend fun generatePdf() {
        val doc = VtPdfDocument(appContext, dispatcherProvider, null)
        // Created once outside the loop, so whatever it tracks about skipped diagnostics and
        // malfunctions carries from one daily to the next.
        val counter = DiagAndMalfCounter(0, 0)

        for (daily in dailies) {
            // Adding this day's vehicles before computing unidentifiedHistoryList lets
            // unidentified events on those vehicles match the same day.
            vehicleList.addAll(daily.vehicleHistory)

            // The day's window is taken from the daily's own start and end of day, which may
            // differ from calendar midnight.
            historyList = hosList.getFilteredHistoryForCcmta(daily.toStartOfDay(), daily.toEndOfDay())
            unidentifiedHistoryList =
                getUnidentifiedDriverHistoryList(dailyStartOfDay = daily.toStartOfDay(), dailyEndOfDay = daily.toEndOfDay())

            // Malfunctions and diagnostics are narrowed to this daily before the header shows
            // their codes.
            val malfunctions = allMalfunctions.filterByDaily(daily)
            includeHeader(daily, doc, malfunctions, allDiagnostics.filterByDaily(daily))
            includeStatusChangesTable(daily, doc)
            includeAuthenticationCertificationAndDiagnosticsTable(daily, doc, counter)
            includeCycleChangeOperatingZoneAndDeferralTable(daily, doc)
            includeCommentRemarkAndAnnotationTable(daily, doc)
            includePowerEventTable(daily, doc)
            includeAdditionalHoursTable(daily, doc)
            // Starts a new page after each daily, so every day begins on a fresh page and the
            // unidentified output follows on its own page.
            doc.newPage()
        }

        // Unidentified-driver pages go into the same document with the same dates and PDF locale,
        // so they must be added before writeToFile.
        val unidentifiedDriverSession = applicationState.unidentifiedDriverSession
        if (unidentifiedDriverSession != null) {
            unidentifiedOutputFilePdfCreator.forwardToGeneratePdf(unidentifiedDriverSession, dates, doc, getPdfLocale())
        }

        // The output name is built from the driver, their licence number and the PDF locale.
        val fileName = VtFileUtils.getCcmtaLogFile(
            context = appContext,
            driver = driver,
            cdlNumber = userPrefs.cdlNumber,
            locale = getPdfLocale()
        )

        // Saved once, after all dailies and any unidentified pages are in the document.
        doc.writeToFile(fileName)
    }

    /**
     * Returns the unidentified-driver session's events that were recorded on one of the driver's
     * vehicles (matched by asset id) and fall in the given day window. It is empty when there is
     * no session, no algorithm or no matching event.
     */
    private fun getUnidentifiedDriverHistoryList(
        dailyStartOfDay: DateTime,
        dailyEndOfDay: DateTime
    ): List<IDriverHistory> {
        // Unidentified events are matched to the driver's vehicles by asset id
        val vehicleAssetIds = vehicleList.map(IAsset::id)

        val unidentifiedDriverSession = applicationState.unidentifiedDriverSession
        // A missing session or a session without an algorithm both fall back to an empty list.
        val unidentifiedHosList: List<IDriverHistory> = unidentifiedDriverSession?.rHosAlg?.hosList ?: emptyList()

        return unidentifiedHosList
            .filter { it.vehicleAssetId in vehicleAssetIds }
            .getFilteredHistoryForCcmta(dailyStartOfDay, dailyEndOfDay)
    }

    /**
     * Inflates the header layout, fills every field for one daily, and adds it to the document
     * ahead of that day's tables.
     */
    private fun includeHeader(
        daily: IDriverDaily,
        doc: VtPdfDocument,
        malfunctions: List<EldMalfunction>,
        diagnostics: List<EldMalfunction>
    ) {
        // Inflated without a parent; it is measured and placed only once doc.addView receives it.
        val headerView =
            layoutInflater.inflate(R.layout.pdf_roadside_inspection_header_can, null) as ViewGroup

        val recordDateTv = headerView.findViewById<TextView>(R.id.recordDateTv)
        val periodStartingTime = headerView.findViewById<TextView>(R.id.periodStartingTime)
        val timeZoneOffset = headerView.findViewById<TextView>(R.id.timeZoneOffset)
        val startEndOdometer = headerView.findViewById<TextView>(R.id.startEndOdometer)
        val carrier = headerView.findViewById<TextView>(R.id.carrier)
        val homeTerminalAddressTv =
            headerView.findViewById<TextView>(R.id.homeTerminalAddressTv)
        val mainOfficeAddressTv = headerView.findViewById<TextView>(R.id.principalPlaceOfBusinessTv)
        val driverName = headerView.findViewById<TextView>(R.id.driverName)
        val driverId = headerView.findViewById<TextView>(R.id.driverId)
        val driverLicenseNumber =
            headerView.findViewById<TextView>(R.id.driverLicenseNumber)
        val coDriverName = headerView.findViewById<TextView>(R.id.coDriverName)
        val coDriverId = headerView.findViewById<TextView>(R.id.coDriverId)
        val cycle = headerView.findViewById<TextView>(R.id.cycleTv)
        val operatingZoneTv = headerView.findViewById<TextView>(R.id.operatingZoneTv)
        val workShiftHoursTv = headerView.findViewById<TextView>(R.id.workShiftHoursTv)
        val cycleHoursTv = headerView.findViewById<TextView>(R.id.cycleHoursTv)
        val cycleRemainingHoursTv = headerView.findViewById<TextView>(R.id.cycleRemainingHoursTv)
        val distanceToDay = headerView.findViewById<TextView>(R.id.distanceToday)
        val totalDistance = headerView.findViewById<TextView>(R.id.totalDistanceTv)
        val currentEngineHoursTv = headerView.findViewById<TextView>(R.id.currentEngineHoursTv)
        val eldManufacturer = headerView.findViewById<TextView>(R.id.eldManufacturer)
        val eldId = headerView.findViewById<TextView>(R.id.eldId)
        val eldAuthenticationTv = headerView.findViewById<TextView>(R.id.eldAuthenticationTv)
        val eldCertificationTv = headerView.findViewById<TextView>(R.id.eldCertificationTv)
        val truckTractorId = headerView.findViewById<TextView>(R.id.truckTractorId)
        val truckTractorVin = headerView.findViewById<TextView>(R.id.truckTractorVin)
        val trailerId = headerView.findViewById<TextView>(R.id.trailerId)
        val currentLocationTv = headerView.findViewById<TextView>(R.id.currentLocationTv)
        val unidentifiedDriverRecords =
            headerView.findViewById<TextView>(R.id.unidentifiedDriverRecords)
        val exemptDriverStatus = headerView.findViewById<TextView>(R.id.exemptDriverStatus)
        val offDutyDeferralTv = headerView.findViewById<TextView>(R.id.offDutyDeferralTv)
        val eldMalfunctionIndicatorsTv =
            headerView.findViewById<TextView>(R.id.eldMalfunctionIndicators)
        val dataDiagnosticIndicators = headerView
            .findViewById<TextView>(R.id.dataDiagnosticIndicators)
        val dateAndTimeTv = headerView.findViewById<TextView>(R.id.dateAndTimeTv)
        val commentTv = headerView.findViewById<TextView>(R.id.commentTv)
        val statusGridIv = headerView.findViewById<ImageView>(R.id.statusGridIv)
        val puYmLegendTv = headerView.findViewById<TextView>(R.id.puYmLegendTv)

        val df = appContext.resources.getString(R.string.ri_date_format)
        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        // For a certified day this is the certification time in the home-terminal zone; otherwise
        // it is now. It is used only for the UTC offset text below.
        val certificationTimestamp =
            if (daily.certified)
                daily.certifyTimestamp?.toDateTime(homeTerminalTimeZone)
            else
                DateTime.now()

        // The day's bounds come from the session's live algorithm, while the shift and cycle
        // clocks below use cachedHosAlg.
        val driverDailyInterval = with(userSession.rHosAlg) {
            Interval(toStartOfDayDateTime(daily.logDate), toEndOfDayDateTime(daily.logDate))
        }

        // isEngineOn is true when a Login event falls inside this day or the vehicle bus is
        // connected right now. Example: a past day with no login, viewed while disconnected, gets
        // blank odometer, distance, truck, VIN and trailer fields.
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        val loginEventInDriverDailyInterval = userSession.rHosAlg.hosList.firstOrNull {
            it.eventType == Login && driverDailyInterval.contains(it.eventTime)
        }
        val isEngineOn = loginEventInDriverDailyInterval != null || connectionStatus.isConnected

        val formattedVehicleHolder =
            daily.vehicleHistory.getFormattedVehicleHolder(historyList)

        // Computed from the full hosList, so odometer readings outside the day window can still
        // feed the start and end values.
        val vehicles =
            OdometerUtil.getVehicleListWithStartEndOdometer(daily, hosList, regulationMode)
        // Kilometre start/end readings are shown first. Only when that is empty and the daily is
        // the current day does the code fall back to readings carried from the previous day; other
        // days stay blank.
        val odometerDetailString = formattedVehicleHolder
            .formatBeginEndOdometer(vehicles, OdometerUnits.KILOMETERS)
            .ifEmpty {
                if (daily.isCurrentDay)
                    formattedVehicleHolder.formatStartEndOdometerFromPreviousDay(
                        daily,
                        cachedHosAlg,
                        userSession,
                        regulationMode
                    )
                else
                    ""
            }

        // Distance per vehicle is worked out with Canada as the country and uses the live
        // vehicle-bus state.
        val formattedDistancePerVehicle = formattedVehicleHolder.getFormattedDistancePerVehicle(
            vehicleListWithStartEndOdometer = vehicles,
            historyList = historyList,
            daily = daily,
            vbusChangedEvents = vbusChangedEvents,
            country = RCountry.Canada
        )

        // Both clocks are evaluated at the daily's end, so header hours show usage as of the close
        // of that day.
        val shftElapsedHours =
            cachedHosAlg.calcShiftElapsedRClock(daily.toEndOfDay(), userPrefs.willPairOffSbPeriods)
        val dutyClock = cachedHosAlg.calcCycleDutyClock(daily.toEndOfDay())

        // Prints hours and minutes with at least two digits each. Example: 1 h 5 min prints as
        // 01:05. It is used only for the deferral text.
        val pf: PeriodFormatter = PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSuffix(":")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .toFormatter()

        // US symbols force a '.' separator, and DOWN truncates. Example: 455 minutes gives 455/60
        // = 7.5833, shown as 7.58; 59 minutes gives 0.9833, shown as 0.98.
        val hrsDecimalFmt = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        with(hrsDecimalFmt) { roundingMode = RoundingMode.DOWN }

        // Falls back to the dummy vehicle so the ELD lookup always has an eldDevice to read.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val eldIdentifier =
            hosList.getLastELDIdentifier(acctPropUtil, vehicle.eldDevice, devicePrefs.appTypeIntegration)

        val eldManufacturerText = acctPropUtil.eldProvider
        val eldPos = applicationState.eldPos
        // Joins the location name, latitude and longitude with commas. It uses the device's
        // current position, not a position from the log day.
        val currentLocationText =
            eldPos.getLocName(
                devicePrefs,
                userSession,
                acctPropUtil.useHighResolutionLocations,
                userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance
            ) +
                    ", " + HosDataFormatter.formatLatLonValue(
                        eldPos.latitude,
                        false,
                        true
                    ) +
                    ", " + HosDataFormatter.formatLatLonValue(eldPos.longitude, false, true)

        // Later shown as "1" or "0".
        val fmtUnidentifiedDriverRecord = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)

        // total odometer
        val dailyVehicle = vehicles.lastOrNull()
        // Total distance is the end odometer of the last vehicle in the start/end list, or null
        // when the list is empty.
        val odometer = dailyVehicle?.endOdometerKm

        // current engine hours
        val engineHour =
            historyList.lastOrNull {
                (it.engineHours > Duration.ZERO)
                    && (daily.toStartOfDay() <= it.eventTime)
                    && (it.eventTime < daily.toEndOfDay())
            }
        val engineHours = engineHour?.engineHours

        // date and time
        val currentTimeStamp = DateTimeUtil.format(
            format12Hr = "MM/dd/yy hh:mm:ss a",
            format24Hr = "MM/dd/yy HH:mm:ss",
            dateTime = DateTime.now(),
            use24HourFormat = true,
            locale = devicePrefs.appVtLanguage.locale
        )

        recordDateTv.text = daily.logDate.toString(df)
        // Shows the daily's own start-of-day time, which can differ from midnight.
        periodStartingTime.text = daily.startTimeOfDay.toString("HH:mm:ss")
        // Formatted as the zone offset only, for example -05:00.
        timeZoneOffset.text = certificationTimestamp?.toString("XXX")

        startEndOdometer.text = if (isEngineOn) odometerDetailString else ""
        carrier.text = daily.carrier
        homeTerminalAddressTv.text = daily.homeTerminalAddress
        mainOfficeAddressTv.text = daily.mainOfficeAddress
        driverName.text = formatDriverName(daily.userServerId)
        driverId.text = daily.username
        // Licence number followed by the issuing jurisdiction name in parentheses.
        driverLicenseNumber.text = "${userPrefs.cdlNumber} (${userPrefs.cdlIssuingState.name})"
        // Each co-driver appears as "Last, First", separated by "; ".
        coDriverName.text = daily.coDriverHistory.joinToString("; ") { ch ->
            "${ch.lastName}, ${ch.firstName}"
        }

        coDriverId.text = getCoDriverHistoryIds(daily)

        // Cycle 1 prints as "7" and cycle 2 as "14"; any other cycle prints its label.
        cycle.text = when {
            userPrefs.cycle.isCycle1 -> "7"
            userPrefs.cycle.isCycle2() -> "14"
            else -> userPrefs.cycle.label
        }

        operatingZoneTv.text = userPrefs.operatingZone.code.toString()
        // Minutes used are turned into truncated decimal hours with hrsDecimalFmt, as in the
        // example above.
        workShiftHoursTv.text =
            hrsDecimalFmt.format(shftElapsedHours.used.standardMinutes.toDouble() / 60)
        cycleHoursTv.text = hrsDecimalFmt.format(dutyClock.used.standardMinutes.toDouble() / 60)
        cycleRemainingHoursTv.text = hrsDecimalFmt
            .format(dutyClock.left.standardMinutes.toDouble() / 60)
        distanceToDay.text = if (isEngineOn) formattedDistancePerVehicle else ""
        // Left blank unless there is an end odometer and the engine-on test passed.
        totalDistance.text = if (odometer != null && isEngineOn)
            HosDataFormatter.formatTotalWholeVehicleKm(odometer, false) else
            ""
        currentEngineHoursTv.text = if (engineHours != null && isEngineOn)
            HosDataFormatter.formatTotalEngineHours(engineHours, false) else
            ""
        eldManufacturer.text = eldManufacturerText
        eldId.text = eldIdentifier
        // Both fields are always left blank here.
        eldAuthenticationTv.text = ""
        eldCertificationTv.text = ""

        truckTractorId.text =
            if (isEngineOn)
                formattedVehicleHolder.getFormattedVehicleNames()
            else
                ""
        truckTractorVin.text =
            if (isEngineOn)
                formattedVehicleHolder.getFormattedTruckVins()
            else
                ""

        val unlistedTrailerNames = daily.unlistedTrailerHistory.map { it.name }
        val trailerNames = daily.trailerHistory.map { it.name }
        // Listed trailers come first, then unlisted ones, before formatting for the user's
        // country.
        val getCombinedTrailerNames = trailerNames + unlistedTrailerNames
        val formattedTrailers =
            UnlistedTrailerUtil.formatNames(getCombinedTrailerNames, userPrefs.country)

        trailerId.text = if (isEngineOn) formattedTrailers else ""
        currentLocationTv.text = currentLocationText

        unidentifiedDriverRecords.text = if (fmtUnidentifiedDriverRecord) "1" else "0"
        // Shows "E" for exempt drivers and "0" otherwise.
        exemptDriverStatus.text = if (userPrefs.isExemptDriver) "E" else "0"
        // Throws ClassCastException unless cachedHosAlg is an RHosAlgCan.
        val canOffDutyDeferralList = (cachedHosAlg as RHosAlgCan).canOffDutyDeferralList
        val canOffDutyTimeDeferred =
            canOffDutyDeferralList.getCanOffDutyTimeDeferred(daily, userSession.driverDailyCache)
        // None prints "0"; Day1 and Day2 print the day number plus the deferred time. Example: two
        // hours deferred on Day2 prints "2 02:00".
        offDutyDeferralTv.text = when (daily.canOffDutyDeferDay) {
            CanOffDutyDeferDay.None -> "0"
            CanOffDutyDeferDay.Day1 -> "1 ${pf.print(canOffDutyTimeDeferred.toPeriod())}"
            CanOffDutyDeferDay.Day2 -> "2 ${pf.print(canOffDutyTimeDeferred.toPeriod())}"
        }

        eldMalfunctionIndicatorsTv.text = getFormattedCodes(malfunctions)
        dataDiagnosticIndicators.text = getFormattedCodes(diagnostics)

        dateAndTimeTv.text = currentTimeStamp
        commentTv.text = comment
        // The status chart is drawn for this daily's log date from the user session.
        statusGridIv.setImageBitmap(createBitmapChart(userSession, daily.logDate))

        // Hidden by default and shown only when generateYmPmLegend returns text for this day's
        // events.
        puYmLegendTv.visibility = View.GONE
        val spannedText = appUtils.generateYmPmLegend(historyList)
        if (spannedText != null) {
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = spannedText
        }

        // Added before includeStatusChangesTable runs, so the header always precedes that day's
        // tables.
        doc.addView(headerView)
    }

    /**
     * Looks the driver up by server id and formats the name as "Last, First".
     */
    private fun formatDriverName(driverServerId: Long): String {
        val driver = userUtil.getUserByServerId(driverServerId)
        return "${driver?.lastName}, ${driver?.firstName}"
    }

    /**
     * Duty-status, inter-type and PC/YM events, printed with a date on the first row.
     */
    private fun includeStatusChangesTable(daily: IDriverDaily, doc: VtPdfDocument) {
        val filteredHistoryList = historyList.filter {
            it.eventType.isDutyStatus || it.eventType.isInterType || it.eventType.isPcOrYmType
        }
        buildTable(filteredHistoryList, doc, R.layout.pdf_roadside_inspection_can_status_changes, true) { row, history ->
            CanStatusHistoryRowHolder(appContext, row, history, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Merges the log date's certification events from the full hosList with the day's
     * non-certification events, sorts them by time, and keeps only login/logout, certification,
     * diagnostic and malfunction events and their clears. It then lets the shared counter drop
     * some diagnostic and malfunction entries.
     */
    private fun includeAuthenticationCertificationAndDiagnosticsTable(daily: IDriverDaily, doc: VtPdfDocument, counter: DiagAndMalfCounter) {
        val historyWithInspectionAndCertifyEvents = LinkedList<IDriverHistory>()

        // Certification events are removed here because they are fetched separately by log date.
        // Without this they would be listed twice, or missed when recorded outside the day window.
        val historyListWithoutCertEvents = historyList.filter { !it.eventType.isCertificationType }
        val certificationEventsList = hosList.getCertificationEventForLogDay(daily.logDate).toMutableList()

        certificationEventsList.addAll(historyListWithoutCertEvents)
        if (certificationEventsList.size > 1) {
            certificationEventsList.sortWith(
                compareBy { it.eventTime }
            )
        }

        val filteredHistoryList = certificationEventsList.filter {
            it.eventType.isLoginOrLogout ||
                it.eventType.isCertificationType ||
                it.eventType.isDiagnostic || it.eventType.isDiagnosticClear ||
                it.eventType.isMalfunction || it.eventType.isMalfunctionClear
        }
        with(historyWithInspectionAndCertifyEvents) {
            // The list is walked newest first, so the counter sees events in reverse time order.
            // addFirst then rebuilds oldest-first order for the table.
            filteredHistoryList.reversed().forEach { history ->
                if (!counter.shouldSkipDiagOrMalf(history)) {
                    addFirst(history)
                }
            }
        }

        buildTable(historyWithInspectionAndCertifyEvents, doc, R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics, true) { row, history ->
            CanAuthCertDiagHistoryRowHolder(appContext, row, history, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Cycle, operating-zone, off-duty-deferral and CycleChanged events.
     */
    private fun includeCycleChangeOperatingZoneAndDeferralTable(daily: IDriverDaily, doc: VtPdfDocument) {
        val filteredHistoryList = historyList.filter {
            it.eventType.isCanCycleType ||
                it.eventType.isOperatingZoneType ||
                it.eventType.isCanOffDutyDeferType ||
                it.eventType == CycleChanged
        }
        // This value goes to buildTable's printDate parameter.
        val modeIsCanada = true
        buildTable(filteredHistoryList, doc, R.layout.pdf_roadside_inspection_can_cycle_and_deferral, modeIsCanada) { row, history ->
            CanCycleOperatingZoneDeferralHistoryRowHolder(appContext, row, history, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Merges the driver's and unidentified events and keeps those with a note, an edit reason or a
     * manually entered position. Auto-origin records are kept only when active or
     * inactive-change-rejected; certification and PC/YM clears are excluded.
     */
    private fun includeCommentRemarkAndAnnotationTable(daily: IDriverDaily, doc: VtPdfDocument) {
        val filteredHistoryList = (historyList + unidentifiedHistoryList).filter { history ->
            val note = history.note.replace("Automatic Transition", "").trim()
            // Remarks count as annotations only when they were not created automatically.
            val dataAnnotationsRemarks = history.eventType == Remark && history.recordOrigin != RecordOrigin.Auto

            (
                history.eventType.isDutyStatus || history.eventType.isAgriculturalOperations || history.eventType.isStateOfEmergency ||
                    history.eventType.isInterType || history.eventType.isPcOrYmType || history.eventType is AddedException ||
                    history.eventType is RemovedException || history.eventType is AssumeRoleAsActiveDriver || history.eventType is RemoveRoleAsActiveDriver || dataAnnotationsRemarks
                ) &&
                !history.eventType.isCertificationType &&
                !history.eventType.isClearPC &&
                !history.eventType.isClearYM &&
                (history.recordOrigin != RecordOrigin.Auto || history.recordStatus == RecordStatus.InactiveChangeRejected || history.recordStatus == RecordStatus.Active) &&
                (
                    note.isNotBlank() || history.editReason.isNotBlank() || history.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY ||
                        history.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    )
        }.mapNotNull { item ->
            var history: IDriverHistory? = item

            val eventType = item.eventType
            // For annotation-like events, the sequence identifier of the latest duty status at or
            // before the event is written onto the event object itself. If no such status exists,
            // the event is dropped.
            if (
                eventType == AgriculturalOperations ||
                eventType == Remark ||
                eventType == StateOfEmergency ||
                eventType == AddedException ||
                eventType == RemovedException ||
                eventType is AssumeRoleAsActiveDriver ||
                eventType is RemoveRoleAsActiveDriver
            ) {
                // Only the driver's historyList is searched, so unidentified annotation events are
                // matched against the driver's duty statuses.
                val statusHistoryItem = historyList.lastOrNull { it.eventType.isDutyStatus && it.eventTime <= item.eventTime }
                if (statusHistoryItem != null) {
                    item.eventSequenceIdentifier = statusHistoryItem.eventSequenceIdentifier
                } else {
                    history = null
                }
            }

            history
        }.sortedWith(compareBy { it.eventTime })

        // False here, so no row in this table shows a date.
        val modeIsCanada = false
        buildTable(filteredHistoryList, doc, R.layout.pdf_roadside_inspection_can_remarks_and_annotations, modeIsCanada) { row, history ->
            CanCommentRemarkAnnotationHistoryRowHolder(appContext, row, history, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Power-type events only, with a date on the first row.
     */
    private fun includePowerEventTable(daily: IDriverDaily, doc: VtPdfDocument) {
        val filteredHistoryList = historyList.filter {
            it.eventType.isPowerType
        }
        val modeIsCanada = true
        buildTable(filteredHistoryList, doc, R.layout.pdf_roadside_inspection_can_power_events, modeIsCanada) { row, history ->
            CanPowerEventHistoryRowHolder(appContext, row, history, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Only CanAdlHoursOption2 events; printDate keeps its default of false, so no dates are
     * printed.
     */
    private fun includeAdditionalHoursTable(daily: IDriverDaily, doc: VtPdfDocument) {
        val filteredHistoryList = historyList.filter {
            it.eventType is CanAdlHoursOption2
        }
        buildTable(filteredHistoryList, doc, R.layout.pdf_roadside_inspection_can_additional_hours) { row, history ->
            CanAdditionalHoursRowHolder(appContext, row, history, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Adds the table header layout to the document, then one inflated row per event. Each row is
     * bound through the given holder factory, coloured by its 1-based position, and added with the
     * header id.
     */
    private fun buildTable(
        filteredHistoryList: List<IDriverHistory>,
        doc: VtPdfDocument,
        header: Int,
        printDate: Boolean = false,
        bindViewHolder: (View, IDriverHistory) -> CanHistoryRowHolder
    ) {
        // The header is added even when there are no rows, so empty tables still appear with their
        // titles.
        val data = layoutInflater.inflate(header, null) as ViewGroup
        doc.addView(data)

        // An empty list yields -1 and returns after only the table header has been added.
        val lastIndex = filteredHistoryList.size - 1
        if (lastIndex < 0) {
            return
        }

        for (i in 0..lastIndex) {
            // data is passed as parent only for layout parameters; attachToRoot is false, so the
            // row is added to the document, not to the header view.
            val row = layoutInflater.inflate(
                R.layout.pdf_roadside_inspection_row_can,
                data,
                false
            )

            var holder = bindViewHolder(row, filteredHistoryList[i])
            listViewUtil.applyAlternateRowColorsPDF(row, i + 1)

            // With printDate set, the first row always shows its date. A later row shows it only
            // when it and the previous row are both certification events on different days of the
            // year. Example: certifications on days 45 and 46 in sequence both get dates.
            if (printDate && i == 0) {
                holder.populateRowDate()
            } else if (printDate) {
                val currentItem = filteredHistoryList[i]
                // In this branch i is always above 0, so the value is replaced just below.
                var prevItem = filteredHistoryList[i]

                if (i > 0) {
                    prevItem = filteredHistoryList[i - 1]
                }

                val currentItemDayOfYear = currentItem.eventTime.dayOfYear
                val prevItemDayOfYear = prevItem.eventTime.dayOfYear

                if (currentItem.eventType.isCertificationType &&
                    prevItem.eventType.isCertificationType &&
                    currentItemDayOfYear != prevItemDayOfYear
                ) {
                    holder.populateRowDate()
                }
            }

            // Tagging the row with its holder keeps the holder reachable from the view.
            row.tag = holder
            doc.addView(row, header)
        }
    }
}

/*
 * Keeps the signed-in driver's daily logs in memory, keyed by log date, and creates the daily for
 * a requested day when none is cached yet. The constructor loads every stored daily for the
 * session user. Later database or sync results are merged in through update and the remove
 * methods. getDailyForDate is the only path that creates dailies: it builds each missing day
 * either by carrying yesterday's daily forward or from the user's preferences. While doing so it
 * records start-of-day, deferral and exception events, writes each new daily to the database and
 * schedules a sync.
 */
package com.solnonia.hos.manager

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtGlobals
import io.reactivex.rxjava3.core.Observable
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

class DriverDailyCache(
    private val context: Context,
    private val acctPropUtil: AccountPropertyUtil,
    private val userSession: IUserSession,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val applicationScope: CoroutineScope
) : IDriverDailyCache {

    /**
     * One daily per log date; reads and writes go through synchronized(dailyMap), apart from the
     * first lookup in getDailyForDate.
     */
    private val dailyMap = HashMap<LocalDate, IDriverDaily>()
    /**
     * Set only inside getDailyForDate before any daily is built; every private builder below reads
     * it, so they must not run before that assignment.
     */
    private lateinit var userPrefs: IUserPreferenceUtil

    init {
        // Loads the session user's stored dailies, so later lookups can carry the most recent day
        // forward instead of starting from preferences.
        update(driverDailyDbHelper.getAll(userSession.userPrefs.userServerId))
    }

    override fun update(dailyList: List<IDriverDaily>) {
        if (dailyList.isEmpty()) return

        synchronized(dailyMap) {
            // Dailies of any other user are dropped. An entry with an already cached logDate
            // replaces it, so the last one in the list wins for that day.
            dailyList
                .filter { it.userServerId == userSession.userPrefs.userServerId }
                .forEach {
                    dailyMap[it.logDate] = it
                }
        }
    }

    override fun removeByLocalIds(dailyList: List<Long>) {
        if (dailyList.isEmpty()) return

        synchronized(dailyMap) {
            // Matches on the local database id; removeByServerIds below matches on the server id
            // instead.
            dailyMap.values.removeAll { it.id in dailyList }
        }
    }

    override fun removeByServerIds(dailyList: List<Long>) {
        if (dailyList.isEmpty()) return

        synchronized(dailyMap) {
            dailyMap.values.removeAll { it.serverId in dailyList }
        }
    }

    override fun getDailyForDate(day: LocalDate): IDriverDaily {
        // Returns a cached daily without taking either lock; the lookup is repeated under the
        // locks because another thread may have created that day in the meantime.
        dailyMap[day]?.let { return it }

        // Locks are taken in the order account lock, then map; makeDaily and insertDaily run while
        // both are held.
        synchronized(ApplicationState.accountAccessLock) {
            synchronized(dailyMap) {
                dailyMap[day]?.let { return it }

                userPrefs = userSession.userPrefs

                // Fills a short gap after the newest cached daily, so each new day can be copied
                // from the day before it.
                dailyMap.values.maxByOrNull { it.logDate }?.let { actLastDaily ->
                    if (actLastDaily.logDate < day) {
                        // Counts the days strictly between the last daily and the requested day.
                        // For example, a last daily on day D and a request for D+3 give a span
                        // from the start of D+1 to the start of D+3, so missingDays is 2.
                        val missingDays = Duration(
                            actLastDaily.logDate.toDateTimeAtStartOfDay().plusDays(1),
                            day.toDateTimeAtStartOfDay()
                        ).standardDays

                        // Only gaps of one or two days are filled. In the example, i runs over 1
                        // and 2 and creates D+1 and D+2 before D+3. A request for D+4 (gap 3) or
                        // for D+1 (gap 0) creates only the requested day.
                        if (missingDays <= MAX_ALLOWED_MISSING_DAYS &&
                            missingDays >= MIN_ALLOWED_MISSING_DAYS
                        ) {
                            for (i in MIN_ALLOWED_MISSING_DAYS..missingDays) {
                                makeDaily(actLastDaily.logDate.plusDays(i.toInt()))
                            }
                        }
                    }
                }

                return makeDaily(day)
            }
        }
    }

    private fun makeDaily(date: LocalDate): IDriverDaily {
        // The previous day is looked up in the map only, so a day that insertDaily skipped does
        // not count as yesterday.
        val yestDaily = dailyMap[date.minusDays(1)]

        val todayDaily = if (yestDaily != null) {
            makeDailyFromPreviousDaily(yestDaily)
        } else {
            makeNewDailyForToday(date)
        }

        // May record a start-of-day odometer remark; it runs before insertDaily, whether or not
        // the daily is later stored.
        createStartOfDayOdoRemark(todayDaily)

        insertDaily(todayDaily)

        // The daily is returned even when insertDaily skipped it. A future date therefore gets a
        // new, unstored daily on every call.
        return todayDaily
    }

    private fun makeDailyFromPreviousDaily(yestDaily: IDriverDaily): IDriverDaily {
        val today = yestDaily.logDate.plusDays(1)
        val builder = DriverDaily.Builder()
        builder.logDate(today)
        builder.androidOsVersion(Build.VERSION.RELEASE)
        builder.androidSoftwareVersion(VtGlobals.getAppVersionName(context))
        builder.cargo(yestDaily.cargo)
        builder.carrier(yestDaily.carrier)
        builder.carrierDotNumber(yestDaily.carrierDotNumber)
        builder.mainOfficeAddress(yestDaily.mainOfficeAddress)
        builder.cycleCan(yestDaily.cycleCan)
        builder.cycleUsa(yestDaily.cycleUsa)
        builder.cycleMex(yestDaily.cycleMex)
        builder.operatingZone(yestDaily.operatingZone)
        builder.username(yestDaily.username)
        builder.userServerId(yestDaily.userServerId)
        builder.driverFullName(yestDaily.driverFullName)
        builder.homeTerminalTimeZone(yestDaily.homeTerminalTimeZone)
        builder.homeTerminalAddress(yestDaily.homeTerminalAddress)
        builder.startTimeOfDay(yestDaily.startTimeOfDay)
        builder.trailersAttached(yestDaily.trailersAttached)
        // The trailer and vehicle histories of the new day start from what was attached at the end
        // of yesterday.
        builder.trailerHistory(yestDaily.trailersAttached)
        builder.vehicle(yestDaily.vehicle)
        builder.restState(RestState.DIRTY)

        yestDaily.vehicle?.let { builder.vehicleHistory(listOf(it)) }

        // Shipping documents come from the user's preferences rather than from yesterday's daily,
        // and are left unset when the account resets them daily.
        if (!acctPropUtil.getShippingInfoDailyReset()) {
            builder.shippingDocsManifest(userPrefs.shipmentDocsManifest)
            builder.shippingDocsShipperCommodity(userPrefs.shippingDocsShipperCommodity)
        }

        builder.canOffDutyDeferDay(yestDailyCanOffDutyDeferral(yestDaily, today))
        builder.exceptions(
            yestDailyExceptions(
                yestDaily,
                userSession,
                shouldInsertDaily(today)
            )
        )

        // Only a daily for today or later gets the other drivers of the current session as co-drivers.
        if (today >= LocalDate.now()) {
            // Co-drivers are the other users of the session that userUtils can resolve by server
            // id; any that cannot be resolved are left out.
            val coDrivers = userSession.coDrivers.filter { coDriver ->
                coDriver != userSession
            }
                .mapNotNull { user ->
                    userUtils.getUserByServerId(user.userPrefs.userServerId)
                }

            builder.coDrivers(coDrivers)
            builder.coDriverHistory(coDrivers)
        }
        return builder.build()
    }

    private fun yestDailyCanOffDutyDeferral(
        yestDaily: IDriverDaily,
        today: LocalDate
    ): CanOffDutyDeferDay {
        // The start-of-day time, vbus data and latest deferral record are read now, so the
        // launched events use values from when the daily was built.
        val startOfDay = userSession.rHosAlg.toStartOfDayDateTime(today)
        val vbusData = vbusChangedEvents.value.vbusData
        val lastCanOffDutyDeferRepeal: IDriverHistory? =
            userSession.rHosAlg.canOffDutyDeferralList.lastOrNull()
        val yestDailyCanOffDutyDeferDay = yestDaily.canOffDutyDeferDay
        val canOffDutyTimeDeferred: Duration? = lastCanOffDutyDeferRepeal?.canOffDutyTimeDeferred

        // Advances the deferral one step per day: Day1 becomes Day2, Day2 becomes None, and None
        // stays None.
        val todayCanOffDutyDeferDay = when (yestDailyCanOffDutyDeferDay) {
            CanOffDutyDeferDay.Day1 -> {
                // The deferred time comes from the latest deferral record; with no record, the
                // Day2 event carries zero.
                val minutes = canOffDutyTimeDeferred ?: Duration.ZERO

                // Events are created only for days that insertDaily would store, that is not in
                // the future and not before the cutoff.
                if (shouldInsertDaily(today)) {
                    applicationScope.launch {
                        eventFactory.createCanOffDutyDeferDay2Event(
                            userSession,
                            vbusData,
                            startOfDay,
                            minutes
                        )
                    }
                }

                CanOffDutyDeferDay.Day2
            }

            CanOffDutyDeferDay.Day2 -> {
                if (shouldInsertDaily(today)) {
                    applicationScope.launch {
                        eventFactory.createCanOffDutyDeferNoneEvent(
                            userSession,
                            vbusData,
                            startOfDay
                        )
                    }
                }
                CanOffDutyDeferDay.None
            }

            CanOffDutyDeferDay.None -> {
                CanOffDutyDeferDay.None
            }
        }

        return todayCanOffDutyDeferDay
    }

    private fun yestDailyExceptions(
        yestDaily: IDriverDaily,
        session: IUserSession,
        shouldInsert: Boolean
    ): Set<RHosException> {
        // Starts from every exception the user does not have available; the set is trimmed below
        // to those that yesterday actually held.
        val disabledExceptions =
            RHosExceptionExtensions.complementOf(userPrefs.availableExceptions).toMutableSet()

        if (yestDaily.exceptions.contains(RHosException.Can14DayFertilizer)) {
            val vbusData = vbusChangedEvents.value.vbusData
            // The 14-day fertilizer exception carries over and is recorded again with yesterday's remarks
            disabledExceptions.remove(RHosException.Can14DayFertilizer)

            // Unlike the removal remark below, this event is launched whether or not the day will
            // be stored.
            applicationScope.launch {
                eventFactory.createAddedExceptionRemarkEvent(
                    session,
                    vbusData,
                    DateTime.now(),
                    setOf(RHosException.Can14DayFertilizer),
                    yestDaily.exceptionRemarks ?: ""
                )
            }
        }

        // Drop exceptions that are not available to the user, as well as the 16-hour driving window exception
        disabledExceptions.addAll(listOf(RHosException.DrivingWindow16Hour))
        // After the 16-hour driving window exception is added, only exceptions yesterday held stay
        // in the set. For example, yesterday's set holds A and the 16-hour exception, and A is
        // available: the disabled set becomes just the 16-hour exception, and today keeps only A.
        disabledExceptions.retainAll(yestDaily.exceptions)

        val mergedExceptions = yestDaily.exceptions.minus(disabledExceptions)

        if (disabledExceptions.isNotEmpty() && shouldInsert) {
            val vbusData = vbusChangedEvents.value.vbusData

            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    session,
                    vbusData,
                    DateTime.now(),
                    disabledExceptions
                )
            }

            // The user's saved exceptions are replaced with the merged set and synced, so
            // preferences match the new daily.
            session.userPrefs.hosExceptions = mergedExceptions
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, session)
            // Show a toast listing the exceptions that have been disabled.
            if (disabledExceptions.isNotEmpty()) {
                val exceptionsStr = disabledExceptions
                    .joinToString { exception -> exception.name }
                // Posted to the main looper so the toast is shown on the UI thread, whichever
                // thread built the daily.
                Handler(Looper.getMainLooper()).post {
                    val msg = String.format(
                        context.getString(R.string.warning_exception_disabled),
                        exceptionsStr
                    )
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                }
            }
        }
        return mergedExceptions
    }

    private fun createStartOfDayOdoRemark(todayDaily: IDriverDaily) {
        val latestStatus: IDriverHistory =
            userSession.rHosAlg.currentDutyStatusEvent
        val isAobrdOrLbmMode =
            latestStatus.regulationMode == RegulationMode.AOBRD ||
                latestStatus.regulationMode == RegulationMode.LOGBOOK

        // Needs a connected vbus, a daily for the current day and an identified driver. In AOBRD
        // or logbook mode, the account must also have start-of-day events enabled.
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected &&
            todayDaily.isCurrentDay &&
            !userSession.isUnidentifiedDriver &&
            (!isAobrdOrLbmMode || acctPropUtil.aobrdStartOfDayEventsEnabled)
        ) {
            // The duty status and vbus data are read before launching, so the coroutine uses the
            // values from when the daily was built.
            val isDriving = latestStatus.eventType.isDriving
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createStartOfDayOdoRemarkEvent(
                    userSession, vbusData, todayDaily.toStartOfDay()
                )
                // An automatic intermediate event is added at the start of the day only when the
                // driver is driving and vbus data is available.
                if (isDriving && vbusData != null) {
                    eventFactory.createAutoIntermediateEvent(
                        userSession, vbusData, todayDaily.toStartOfDay()
                    )
                }
            }
        }
    }

    /**
     * Used when there is no daily for the previous day: all values come from preferences and the
     * account, and no vehicle, trailers or co-drivers are set.
     */
    private fun makeNewDailyForToday(date: LocalDate): IDriverDaily {
        val builder = DriverDaily.Builder()
        builder.androidOsVersion(Build.VERSION.RELEASE)
        builder.androidSoftwareVersion(VtGlobals.getAppVersionName(context))
        builder.cargo(userPrefs.cargo)
        builder.cycleCan(userPrefs.cycleCan)
        builder.cycleUsa(userPrefs.cycleUsa)
        builder.cycleMex(userPrefs.cycleMex)
        builder.driverFullName(userUtils.getFullName(userPrefs.userServerId))
        builder.homeTerminalAddress(userPrefs.homeTerminalFullAddress)
        builder.homeTerminalTimeZone(userPrefs.homeTerminalTimeZone)
        builder.logDate(date)
        builder.operatingZone(userPrefs.operatingZone)
        builder.startTimeOfDay(userPrefs.startTimeOfDay)
        builder.username(userSession.username)
        builder.userServerId(userSession.userServerId)
        builder.exceptions(userPrefs.hosExceptions)
        builder.restState(RestState.DIRTY)

        setCarrierDetailsForNewDaily(builder, date)

        if (!acctPropUtil.getShippingInfoDailyReset()) {
            builder.shippingDocsManifest(userPrefs.shipmentDocsManifest)
            builder.shippingDocsShipperCommodity(userPrefs.shippingDocsShipperCommodity)
        }

        return builder.build()
    }

    private fun setCarrierDetailsForNewDaily(
        builder: DriverDaily.Builder,
        date: LocalDate
    ) {
        val carrierInformationList = acctPropUtil.getCarrierInformationList()

        // A single carrier is used whatever its id. Otherwise the order is: the carrier matching
        // the user's carrierId, then the default one, then the first. carrierInfo is null only
        // when the list is empty.
        val carrierInfo = when {
            carrierInformationList.size == 1 ->
                carrierInformationList.first()

            else ->
                carrierInformationList.firstOrNull { it.id == userPrefs.carrierId }
                    ?: carrierInformationList.firstOrNull { it.isDefault == true }
                    ?: carrierInformationList.firstOrNull()
        }

        val enabledFeatures = userUtils.getEnabledFeatures(
            userPrefs.userServerId
        )

        // Missing carrier data is an error only when HOS is enabled; otherwise the carrier fields
        // are set to empty strings.
        if (carrierInfo == null && enabledFeatures.isHosEnabled(devicePrefs)) {
            throw VtReportErrorException(
                "Error creating driver daily for local date: ($date). Missing Carrier Information. " +
                    "Carrier Information List: ${carrierInformationList.joinToString()}"
            )
        }

        builder.carrier(carrierInfo?.carrierName ?: "")
        builder.carrierDotNumber(carrierInfo?.carrierDotNumber ?: "")
        builder.mainOfficeAddress(carrierInfo?.getFullAddress() ?: "")
    }

    override fun getAll(): Collection<IDriverDaily> = synchronized(dailyMap) {
        // A read-only view of the map's values, not a copy, so later changes to the map show
        // through it.
        Collections.unmodifiableCollection(dailyMap.values)
    }

    private fun insertDaily(daily: IDriverDaily) {
        // Future days and days before the cutoff are neither cached nor written to the database.
        if (!shouldInsertDaily(daily.logDate)) {
            return
        }

        dailyMap[daily.logDate] = daily

        driverDailyDbHelper.insert(daily)

        // Future dates are already rejected, so this branch is the current day. Its sync is
        // delayed by a random 0 to 899 seconds; earlier days sync at once.
        if (daily.logDate >= LocalDate.now()) {
            val randomMaxDelaySeconds = 900L
            Observable.timer(
                Random.nextLong(randomMaxDelaySeconds), TimeUnit.SECONDS
            )
                .subscribe { syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession) }
        } else {
            syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * True for days up to today that start no earlier than the fixed cutoff date in the code.
     */
    private fun shouldInsertDaily(
        date: LocalDate
    ) = date <= LocalDate.now() &&
        date.toDateTimeAtStartOfDay() >= DateTime("2000-01-01")

    override fun getDaily(day: LocalDate): IDriverDaily = getDailyForDate(day)
    /**
     * The instant is reduced to its LocalDate, and the daily for that day is returned, created if
     * needed.
     */
    override fun getDaily(instant: DateTime): IDriverDaily = getDaily(instant.toLocalDate())

    /**
     * Each day goes through getDailyForDate, so any missing days are created in list order.
     */
    override fun getDailies(days: List<LocalDate>): List<IDriverDaily> =
        days.map { day -> getDaily(day) }

    companion object {
        /**
         * The bounds of the gap, in days, that getDailyForDate fills before creating the requested
         * day.
         */
        private const val MIN_ALLOWED_MISSING_DAYS = 1L
        private const val MAX_ALLOWED_MISSING_DAYS = 2L
    }
}

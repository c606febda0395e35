/*
 * Computes hours-of-service rule clocks for one driver's history. The constructor copies the
 * active entries into a working list with end times. It then stamps each entry's calc builder with
 * break, shift and cycle reset data and the exceptions in force. Next it runs the subclass's rules
 * and daily rules on each duty-status entry and builds one RDriverCalc per rules ID. Violation,
 * warning, daily, cycle and day-boundary queries read that precomputed state. The setup order is
 * fixed: break resets, then shift and cycle numbering, then exceptions, all before any clock is
 * calculated.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.calculations.RHosSum
import com.solnonia.hosrules.calculations.calcRHosSum
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCycleResetRequired
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isOptimistic
import com.solnonia.hosrules.model.isPessimistic
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.IllegalInstantException
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.util.CanAdlHoursUtil

/**
 * Base class for rule-set algorithms. H is the caller's history type and is kept as-is in hosList
 * and dcList, while every calculation runs on the RDriverHistory copies held in algHosList.
 */
@Suppress("PropertyName")
abstract class RHosAlg<out H : IRDriverHistory>(
    /** DriverHistory List used by the algorithm. */
    val hosList: List<@UnsafeVariance H>,
    /** The Cargo for the algorithm */
    val cargo: RCargo,
    /** The Cycle for the algorithm */
    val cycle: RCycle,
    private val initialCoDrivers: Set<Any>,
    private val initialExceptions: Set<RHosException>,
    val operatingZone: ROperatingZone,
    private val terminalTimeZone: TimeZone,
    /** The starting time of day for log days */
    private val startTimeOfDay: LocalTime,
    /** true for unidentified driver logs. */
    private val isUnidentifiedDriver: Boolean,
    /** Whether the 34/36 hour cycle restart is applied. */
    private val use34or36HourRestart: Boolean,
    val currentTime: DateTime
) {

    /**
     * Backing store for allOffDutyTypeIntervals, filled on the first read of that property.
     */
    private lateinit var _allOffDutyTypeIntervals: List<DutyInterval>

    /**
     * hosList used for algorithm calculations.
     *
     * Basic reformatting based on the hos list provided:
     *
     * 1. filter out all inactive hosList
     * 2. setup endTimestamp of driver hosList
     * 3. setup all the breakResetTS
     * 4. setup the cycleResetTS and ShiftResetTS
     * 5. setup all the exceptions
     */
    internal val algHosList: List<RDriverHistory> = setupAlgHistoryList(hosList.filter { it.isActive() })

    /** mapping from rule ID to driver calcs */
    private val _dcListMap = mutableMapOf<String, RDriverCalc>()

    /**
     * Latest active entry in the caller's list, computed on first use. When no entry is active it
     * falls back to the first entry, so an empty hosList throws at that fallback.
     */
    val lastActiveEvent by lazy { getLastActiveHos(hosList) }
    /**
     * Latest entry that is both active and a duty status. first() throws NoSuchElementException
     * when there is none, so the violation and warning queries that default to this value need
     * such an entry.
     */
    val currentDutyStatusEvent by lazy { getLastActiveDutyHos(hosList) }

    /** Co-drivers */
    val coDrivers = mutableSetOf<Any>().also { it.addAll(initialCoDrivers) }

    // list exceptions
    var exceptions = setOf<RHosException>()

    /**
     * Entries holding Canadian additional hours, read by calcCycleDutyHours. This list is empty
     * unless a subclass overrides it.
     */
    open val canAdlHoursList: List<H> = emptyList()
    open val canOffDutyDeferralList: List<H> = listOf()

    /**
     * Protected memo maps from an instant to its DriveDutyElapsed totals, available to subclass
     * calculations.
     */
    protected val cacheProperty = mutableMapOf<DateTime, DriveDutyElapsed>()
    protected val cachePassenger = mutableMapOf<DateTime, DriveDutyElapsed>()

    /** Driver calcs in the order of [hosList] */
    val dcList: List<RDriverCalc?>

    /**
     * The order here is required. Reset and exception data must be on each entry's dcBuilder
     * before clocks are calculated, and the clocks are stored on the builders before build().
     * clockLists is indexed like algHosList, so index i pairs each clock list with its entry.
     */
    init {
        setUpDriverCalc()
        val clockLists = recalcDrivingRules()
        findRetroactiveViolation(clockLists)
        var i = 0
        for (clocks in clockLists) {
            val hos = algHosList[i]
            hos.dcBuilder.clocks = clocks
            // The map is keyed by rulesId, so when several entries share a rules ID only the last
            // built calc is kept.
            _dcListMap[hos.rulesId] = hos.dcBuilder.build()
            i++
        }
        // Maps the results back to the caller's full hosList order. An inactive entry gets null
        // unless an active entry carries the same rulesId.
        dcList = hosList.map { _dcListMap[it.rulesId] }
    }

    private fun getRDriverCalc(rulesId: String): RDriverCalc? {
        return _dcListMap[rulesId]
    }

    /**
     * Only violations timed before the entry's end count for that entry. An unknown rules ID gives
     * an empty list.
     */
    private fun getViolations(hos: IRDriverHistory): List<RDriverViolation> {
        return getRDriverCalc(hos.rulesId)?.violations
            ?.filter { it.timestamp < hos.endTimestamp } ?: emptyList()
    }

    fun getCurrentViolations(
        currentTime: DateTime,
        includePessimistic: Boolean,
        h: IRDriverHistory = currentDutyStatusEvent
    ): List<RDriverViolation> {
        // Keeps violations at or before currentTime and then removes one variant. With
        // includePessimistic true, rule types flagged isPessimistic are removed. With false, those
        // flagged isOptimistic are removed.
        return getViolations(h)
            .filter { it.timestamp <= currentTime }
            .filterNot {
                if (includePessimistic) it.drivingRuleType.isPessimistic
                else it.drivingRuleType.isOptimistic
            }
    }

    fun getViolationWarnings(
        currentTime: DateTime,
        includePessimistic: Boolean,
        h: IRDriverHistory = currentDutyStatusEvent
    ): List<RDriverWarning> {
        // Warnings work the other way from violations: only those strictly after currentTime are
        // kept. The same pessimistic/optimistic removal then follows.
        return (getRDriverCalc(h.rulesId)?.warnings ?: emptyList()).filter { currentTime < it.timestamp }
            .filterNot {
                if (includePessimistic) it.drivingRuleType.isPessimistic
                else it.drivingRuleType.isOptimistic
            }
    }

    /**
     * Merges runs of rest-type entries (off duty, sleeper, waiting at site) into intervals. A run
     * starts at a rest entry and ends with the last rest duty-status entry before the first other
     * duty status; non-duty-status entries inside the run are skipped. Example: Off 0–2 h, a
     * non-duty entry, Sleeper 2–5 h, then Drive gives one interval of 0–5 h with index list [0,
     * 2].
     */
    private fun findOffDutyIntervals(inputHosList: List<IRDriverHistory>): List<DutyInterval.Builder> {
        var start: DateTime
        val intervalList = mutableListOf<DutyInterval.Builder>()
        var i = -1
        // i starts at -1 so the pre-increment visits index 0. The inner loop shares i, so the
        // outer loop resumes just past the entry that ended a run; that entry is not a rest type
        // and needs no check.
        while (++i < inputHosList.size) {
            if (!inputHosList[i].eventType.isOffDutyType && !inputHosList[i].eventType.isSleeper && !inputHosList[i].eventType.isWaitingAtSite()) continue
            start = inputHosList[i].eventTime
            val builder = DutyInterval.Builder()
            builder.apply {
                intv = Interval(start, inputHosList[i].endTimestamp)
                eventType = inputHosList[i].eventType
                hosList.add(inputHosList[i])
                hosIdList.add(i)
            }

            while (++i < inputHosList.size) {
                if (!inputHosList[i].isDutyStatusType()) continue
                if (inputHosList[i].eventType.isOffDutyType || inputHosList[i].eventType.isSleeper || inputHosList[i].eventType.isWaitingAtSite()) {
                    builder.intv = Interval(start, inputHosList[i].endTimestamp)
                    builder.hosList.add(inputHosList[i])
                    builder.hosIdList.add(i)
                } else {
                    break
                }
            }
            intervalList.add(builder)
        }
        return intervalList
    }

    /**
     * Built once from algHosList on first read and reused afterwards.
     */
    internal val allOffDutyTypeIntervals: List<DutyInterval>
        get() {
            if (!::_allOffDutyTypeIntervals.isInitialized) {
                _allOffDutyTypeIntervals = findOffDutyIntervals(algHosList)
                    .map { it.build() }
            }
            return _allOffDutyTypeIntervals
        }

    /**
     * One merged rest stretch. It holds the interval, the event type of its first entry, and the
     * entries with their indices in the list they were built from.
     */
    open class DutyInterval(
        private val eventType: REventType,
        val intv: Interval,
        private val hosList: List<IRDriverHistory>,
        private val hosIdList: List<Int>
    ) {
        data class Builder(
            var eventType: REventType = OffDuty,
            var intv: Interval = Interval(0, 0),
            var hosList: MutableList<IRDriverHistory> = mutableListOf(),
            var hosIdList: MutableList<Int> = mutableListOf()
        ) {
            fun build() = DutyInterval(eventType, intv, hosList, hosIdList)
        }

        /**
         * Copy constructor. It passes the same list references rather than new lists.
         */
        constructor(dutyIntv: DutyInterval) : this(
            dutyIntv.eventType, dutyIntv.intv, dutyIntv.hosList,
            dutyIntv.hosIdList
        )
    }

    /**
     * Returns the algHosList index where the current cycle starts, or 0 when the restart rule is
     * off or no entry qualifies. It scans backward from the entry at instant. For each driving or
     * on-duty entry it walks back over non-duty entries and rest entries. It returns as soon as a
     * rest entry's start lies at least the reset limit before the duty entry's start. Example with
     * a 34 h limit: Off from 0 h, Sleeper from 10 h, Drive at 40 h. The Sleeper gives 30 h, then
     * Off gives 40 h, so the Drive index is returned.
     */
    protected fun calcLastCycleCompPoint(instant: DateTime): Int {
        // Latest driving/on-duty entry preceded by an off-duty stretch of at least the cycle reset limit
        if (use34or36HourRestart && isCycleResetRequired) {
            val cycle34or36 = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)

            for (i in findHistoryBegin(instant) downTo 0) {
                val hos = algHosList[i]
                if (!hos.isDutyStatusType() || !(hos.eventType.isDriving || hos.eventType.isOnDutyType)) continue
                val cdEnd = hos.eventTime
                for (j in i - 1 downTo 0) {
                    val cd = algHosList[j]
                    if (cd.isDutyStatusType()) {
                        if (cd.eventType.isOffDutyType || cd.eventType.isSleeper || cd.eventType.isWaitingAtSite()) {
                            if (Interval(cd.eventTime, cdEnd).toDuration() >= cycle34or36) {
                                return i
                            }
                        } else {
                            break
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Finds the most recent cycle reset timestamp at or before time, searching duty-status entries
     * backward from the one at time. It returns DateTime(0) when none is found, so maxOf in
     * calcCycleDutyHours falls back to the day-count window.
     */
    private fun calcLastCycleReset(time: DateTime): DateTime {
        val end = findHistoryBegin(time)

        for (hos in algHosList.slice(end downTo 0)) {
            val resetTime = hos.dcBuilder.cycleResetTs
            if (hos.isDutyStatusType() && resetTime != null) {
                if (resetTime <= time) {
                    return resetTime
                }
            }
        }
        return DateTime(0)
    }

    private fun getLastActiveHos(inputHosList: List<H>): H {
        val lastActive = inputHosList.reversed().firstOrNull { it.isActive() }
        return lastActive ?: inputHosList[0]
    }


    private fun getLastActiveDutyHos(inputHosList: List<H>): H {
        return inputHosList.reversed().first { it.isActive() && it.isDutyStatusType() }
    }

    open fun findHistoryBegin(timestamp: DateTime): Int = algHosList.findHistoryBegin(timestamp)

    protected fun findHistoryEnd(timestamp: DateTime): Int = algHosList.findHistoryEnd(timestamp)

    /**
     * Returns the latest duty-status entry at or before the entry index for timestamp. The Int
     * counts positions backward from that index: it is 0 when that entry is itself a duty status,
     * and it is not an algHosList index. Throws when no duty-status entry exists.
     */
    fun findDutyStatus(timestamp: DateTime): Pair<Int, IRDriverHistory> {
        val start = findHistoryEnd(timestamp)
        return algHosList.slice(0..start)
            .reversed()
            .withIndex()
            .find { it.value.isDutyStatusType() }
            ?.let {
                Pair(it.index, it.value)
            } ?: throw IllegalStateException("${RHosAlg::class.qualifiedName!!}: Not Reached")
    }

    /**
     * Log days begin at startTimeOfDay, so the instant is shifted back by that offset before its
     * date is taken. Example with a 06:00 start: 03:00 on the 5th belongs to the log day of the
     * 4th and maps to 06:00 on the 4th.
     */
    fun toStartOfDayDateTime(instant: DateTime): DateTime =
        toStartOfDayDateTime(instant.minusMillis(startTimeOfDay.millisOfDay).toLocalDate())

    /**
     * When building the local time throws IllegalInstantException, it falls back to the start of
     * that date in the terminal zone plus the same offset in milliseconds.
     */
    fun toStartOfDayDateTime(instant: LocalDate): DateTime {
        return try {
            instant.toDateTime(startTimeOfDay, terminalTimeZone)
        } catch (skipped: IllegalInstantException) {
            instant.toDateTimeAtStartOfDay(terminalTimeZone).plusMillis(startTimeOfDay.millisOfDay)
        }
    }

    fun toEndOfDayDateTime(instant: DateTime): DateTime = toEndOfDayDateTime(toLocalDate(instant))

    /**
     * A log day ends where the next one starts: one day after its start, set to startTimeOfDay,
     * with the same fallback as the start calculation.
     */
    fun toEndOfDayDateTime(instant: LocalDate): DateTime {
        val nextDay = toStartOfDayDateTime(instant).plusDays(1)
        return try {
            nextDay.withTime(startTimeOfDay)
        } catch (skipped: IllegalInstantException) {
            nextDay.withTimeAtStartOfDay().plusMillis(startTimeOfDay.millisOfDay)
        }

    }

    /**
     * Applies the same offset shift as toStartOfDayDateTime, so both functions agree on which log
     * day an instant falls in.
     */
    fun toLocalDate(instant: DateTime): LocalDate =
        instant.minusMillis(startTimeOfDay.millisOfDay).toLocalDate()

    //region Special Date Time calculations

    /**
     * Calculates the hours that count towards the driver's Cycle hours limit.
     */
    fun calcCycleDutyHours(instant: DateTime): Duration {
        // The cycle window starts at the later of two times: the start of the log day daysInCycle
        // - 1 days before instant's log day, or the last cycle reset. Example: a 7-day cycle with
        // instant on day 10 starts at day 4's start, unless a reset happened later.
        val daysInCycle = RDriveLimits.getDriveLimits(cargo, cycle).getCycleDays(this).days
        val start = maxOf(toStartOfDayDateTime(instant).minusDays(daysInCycle - 1), calcLastCycleReset(instant))
        val prevBreakTs = Interval(start, instant)
        // Only entries from the cycle comparison index up to the entry at instant are summed. Each
        // driving or on-duty entry adds just its overlap with the window.
        val startShiftCmpPointNo = calcLastCycleCompPoint(instant)
        val isDrivingOrOnDuty = { type: REventType -> type.isDriving || type.isOnDutyType }


        val endShiftCompPointNo = findHistoryEnd(instant)

        var totalDuty =
            algHosList.slice(endShiftCompPointNo downTo startShiftCmpPointNo)
                .filter { hos -> isDrivingOrOnDuty(
                    hos.eventType) }
                .fold(Duration.ZERO) { sum, hos ->
                    sum + if (!isDrivingOrOnDuty(hos.eventType)) {
                        Duration.ZERO
                    } else {
                        val dutyPeriod =
                            try {
                                // An overlap that throws or returns null adds zero.
                                prevBreakTs.overlap(
                                    Interval(hos.eventTime, hos.endTimestamp)
                                )
                            } catch (e: Exception) {
                                null
                            }

                        dutyPeriod?.toDuration() ?: Duration.ZERO
                    }
                }
        // Add any credited ADL hours for Canadian operating zone drivers
        if (operatingZone.isCanada) {
            val cuttoff = start
            val adlHours = CanAdlHoursUtil.calcAdlHours(cuttoff, instant, canAdlHoursList)
            totalDuty += adlHours.driveTime + adlHours.onDutyTime

        }

        return totalDuty
    }

    /**
     * Sum of the hours matching [filter] from the start of the log day up to [time].
     */
    private fun calcDailyHours(time: DateTime, filter: (REventType) -> Boolean): Duration {
        // Each matching entry adds only its overlap with the span from the log-day start to time,
        // so entries that begin earlier are clipped. Example: day starts 06:00, driving
        // 04:00–08:00, time 10:00 gives 2 h.
        val intervalToday = Interval(toStartOfDayDateTime(time), time)
        val startBreakCompNo = findHistoryBegin(intervalToday.start)
        val currComCom1Index = findHistoryEnd(intervalToday.end)
        return algHosList.slice(startBreakCompNo..currComCom1Index)
            .filter { filter(it.eventType) }
            .mapNotNull { intervalToday.overlap(Interval(it.eventTime, it.endTimestamp)) }
            .fold(Duration.ZERO) { sum, ivl -> sum + ivl.toDuration() }
    }

    /**
     * Sum of the hours matching [filter] during the log day [date].
     */
    private fun calcDailyHours(date: LocalDate, filter: (REventType) -> Boolean): Duration {
        // Covers the whole log day, from its start to the next day's start, whatever the current
        // time.
        val startIntervalDay = toStartOfDayDateTime(date)
        val endIntervalDay = startIntervalDay.plusDays(1)
        val intervalToday = Interval(startIntervalDay, endIntervalDay)

        val startBreakCompNo = findHistoryBegin(intervalToday.start)
        val currComCom1Index = findHistoryEnd(intervalToday.end)
        return algHosList.slice(startBreakCompNo..currComCom1Index)
            .filter { filter(it.eventType) }
            .mapNotNull { intervalToday.overlap(Interval(it.eventTime, it.endTimestamp)) }
            .fold(Duration.ZERO) { sum, ivl -> sum + ivl.toDuration() }
    }

    open fun calcDailyDriveHours(instant: DateTime): Duration = calcDailyHours(instant) { it.isDriving }
    open fun calcDailyDriveHours(localDate: LocalDate): Duration = calcDailyHours(localDate) { it.isDriving }

    open fun calcDailySleeperHours(instant: DateTime): Duration = calcDailyHours(instant) { it.isSleeper }

    /**
     * Walks duty-status entries newest first and sums their calcDuration(currentTime) until the
     * first on-duty or driving entry. The result is the current unbroken rest, and it is zero when
     * the latest duty status is on duty or driving.
     */
    open fun calcConsecutiveTimeOff(currentTime: DateTime = DateTime.now()): Duration {
        return algHosList.filter { it.isDutyStatus() }
            .reversed()
            .takeWhile { !(it.eventType.isOnDutyType || it.eventType.isDriving) }
            .fold(Duration.ZERO) { sum, hos ->
                sum + hos.calcDuration(currentTime)
            }
    }

    /**
     * Canadian daily off-duty hours between [beginOfDay] and [instant]; zero unless overridden.
     */
    open fun calcCanDailyOffDutyHours(beginOfDay: DateTime, instant: DateTime): Duration = Duration.ZERO

    /**
     * Off-duty limits for the given instant as a [Pair]; zero unless overridden.
     */
    open fun getPairOffDutyLimits(
        instant: DateTime,
        hosSum: RHosSum,
        driveLimits: RDriveLimits
    ): Pair<Duration, Duration> {
        return Pair(Duration.ZERO, Duration.ZERO)
    }

    open fun getDay1DeferredTime(instant: DateTime): Duration = Duration.ZERO

    open fun getLastCanOffDutyDeferEvent(instant: LocalDate): H? {
        return null
    }

    open fun calcAllowedOffDutyDeferralHours(instant: DateTime): Duration = Duration.ZERO

    open fun calcCanDaysOnDutyWithout24OffDutyHours(instant: DateTime): Duration = Duration.ZERO

    open fun calcCanHoursOnDutyWithout24OffDutyHours(instant: DateTime): Duration = Duration.ZERO

    open fun calcCanOilFieldServiceOffDutyDays(instant: DateTime): Duration = Duration.ZERO

    /**
     * Calculate the RHosSum of the period between [beginTime] and [endTime]
     */
    fun calcHosSum(beginTime: DateTime, endTime: DateTime): RHosSum {
        return calcRHosSum(algHosList, beginTime, endTime)
    }

    //endregion

    //region Setup

    /**
     * Return the first index that constitutes the current shift
     */
    internal fun calcLastShiftCompPoint(instant: DateTime): Int {

        // Follows the same backward scan as calcLastCycleCompPoint, but it sums actual rest
        // durations clipped at instant rather than a span. Zero-length driving entries count as
        // rest and do not break the run, while waiting-at-site entries do break it. Example with a
        // 10 h limit: Sleeper 7 h just before a Drive, with Off 4 h before that, gives 7 h then 11
        // h, so the Drive index is returned.
        val shiftHours: Duration =
            RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)
        val index = findHistoryBegin(instant)

        for (i in index downTo 0) {
            val hos = algHosList[i]
            if (!hos.isDutyStatusType() || !(hos.eventType.isDriving || hos.eventType.isOnDutyType)) continue
            var cdGap = Duration.ZERO
            for (j in i - 1 downTo 0) {
                val cd = algHosList[j]
                if (!cd.isDutyStatusType()) continue
                if (cd.eventType.isOffDutyType || cd.eventType.isSleeper ||
                    (cd.eventType.isDriving && cd.calcDuration() == Duration.ZERO)
                ) {
                    cdGap += Duration(cd.eventTime, minOf(cd.endTimestamp, instant))
                    if (cdGap >= shiftHours) {
                        return i
                    }
                } else {
                    break
                }
            }
        }
        return 0
    }

    /**
     * For identified drivers, each entry is rebuilt, tagged with its rules ID on the calc builder,
     * sorted, and given end times by setEndTimes. Unidentified driver logs keep the input order
     * and copy each input endTimestamp instead.
     */
    private fun setupAlgHistoryList(inputList: List<IRDriverHistory>): List<RDriverHistory> {
        return if (!isUnidentifiedDriver) {
            inputList.map {
                RDriverHistory.Builder(it).build().also { hist ->
                    hist.dcBuilder.driverHistoryRulesId(hist.rulesId)
                }
            }
                .sorted()
                .setEndTimes()
                .toList()
        } else {
            inputList.map { hos -> RDriverHistory.Builder(hos).also { it.endTimestamp = hos.endTimestamp }.build() }
        }
    }

    /**
     * Setup Break Compliant Start and End Time
     */
    internal open fun setupBreakResets() {
        // For each run of rest-type duty-status entries, the loop adds up their durations. Once
        // the total reaches breakLength, each later entry gets breakResetTs = run start +
        // breakLength when that time is not before the entry's own start; otherwise it gets null.
        // Example with a 30 min break: Off 0–20 min, then Sleeper 20–50 min. Off has a gap of 20
        // and gets null. Sleeper has a gap of 50 and gets the reset at 30 min.
        var i = -1
        while (++i < algHosList.size) {
            val cd = algHosList[i]
            if (!cd.isDutyStatusType()) continue
            if (cd.eventType.isOffDutyType || cd.eventType.isSleeper || cd.eventType.isWaitingAtSite()) {
                val cdStart = cd.eventTime
                var gap = Duration.ZERO
                val breakHours = RDriveLimits.getDriveLimits(cargo, cycle).breakLength
                // Step back so the current entry is counted in gap
                i--
                while (++i < algHosList.size) {
                    val currCd = algHosList[i]
                    if (!currCd.isDutyStatusType()) continue

                    val isBreakTypeHos =
                        currCd.eventType.isOffDutyType || currCd.eventType.isSleeper || currCd.eventType.isWaitingAtSite()

                    if (!isBreakTypeHos) {
                        // A non-rest entry with positive duration ends the run, and the outer
                        // loop's ++i then moves past it. Zero-length non-rest entries are skipped
                        // without ending the run.
                        if (currCd.calcDuration() > Duration.ZERO) break
                        continue
                    }
                    gap += currCd.calcDuration()

                    var breakResetTime: DateTime? = null
                    if (gap >= breakHours) {
                        breakResetTime = cdStart.plus(breakHours)
                            .takeIf { it >= currCd.eventTime }
                    }

                    currCd.dcBuilder.breakResetTs = breakResetTime
                }
            }
        }
    }

    /**
     * set up the Cycle and Shift Reset on Driver History
     */
    private fun setupCycleShiftResetsNos() {
        // Counters start at -1 and each rises by one after a rest run that reached its reset
        // limit. Non-rest duty entries take the current numbers directly. Rest entries in a run
        // take the numbers as updated at the run's end, so a qualifying rest already belongs to
        // the next shift. cycleResetNo is clamped to at least 0 but shiftResetNo is not, so
        // entries before the first shift reset carry -1.
        var shiftResetNo = -1
        var cycleResetNo = -1
        var i = -1

        val dcListOn = mutableListOf<RDriverCalc.Builder>()

        while (++i < algHosList.size) {
            var hos = algHosList[i]

            if (!hos.isDutyStatusType()) {
                continue
            }

            if (!(hos.eventType.isOffDutyType ||
                        hos.eventType.isSleeper ||
                        hos.eventType.isWaitingAtSite())
            ) {
                hos.dcBuilder.cycleResetNo = maxOf(cycleResetNo, 0)
                hos.dcBuilder.shiftResetNo = shiftResetNo
                continue
            }

            val cdStart = hos.eventTime
            var shiftTs: DateTime? = null
            var cycleTs: DateTime? = null
            var cdGap = Duration.ZERO

            val dvLimit = RDriveLimits.getDriveLimits(cargo, cycle)

            val shiftHours: Duration = dvLimit.getShiftResetLimit(this)

            val cycleHours: Duration = dvLimit.getCycleResetLimit(this)

            i--
            while (++i < algHosList.size) {
                hos = algHosList[i]
                if (!hos.isDutyStatusType()) continue
                if (hos.eventType.isOffDutyType ||
                    hos.eventType.isSleeper ||
                    hos.eventType.isWaitingAtSite()
                ) {
                    // Collects the builders of the run so that all of them can receive the numbers
                    // once the run ends.
                    dcListOn.add(hos.dcBuilder)
                    cdGap = cdGap.plus(
                        hos.calcDuration(currentTime)
                    )
                    if (use34or36HourRestart && isCycleResetRequired && cdGap >= cycleHours) {
                        cdStart.plus(cycleHours)
                            .takeIf { it >= hos.eventTime }
                            ?.let { cycleTs = it }
                    }
                    if (cdGap >= shiftHours) {
                        // The reset time is run start + limit. Once it is set, later entries of
                        // the same run keep that timestamp even when they start after it. Example
                        // with a 10 h limit: Drive, Off 12 h, Drive. Off gets shiftResetTs at its
                        // start + 10 h, the first Drive has shift number -1, and Off and the
                        // second Drive have shift number 0.
                        cdStart.plus(shiftHours)
                            .takeIf { it >= hos.eventTime }
                            ?.let { shiftTs = it }
                    }
                    hos.dcBuilder.apply {
                        shiftResetTs = shiftTs
                        cycleResetTs = cycleTs
                    }
                } else if (hos.calcDuration() > Duration.ZERO) {
                    break
                }
            }
            // Each counter advances at most once per run. When the run reaches the end of the
            // list, hos is the last rest entry and is simply given the same numbers again.
            if (cycleTs != null) cycleResetNo++
            if (shiftTs != null) shiftResetNo++
            dcListOn.forEach {
                it.cycleResetNo = maxOf(cycleResetNo, 0)
                it.shiftResetNo = shiftResetNo
            }
            dcListOn.clear()

            // The entry that ended the break (or the last one) takes the updated numbers
            hos.dcBuilder.cycleResetNo = maxOf(cycleResetNo, 0)
            hos.dcBuilder.shiftResetNo = shiftResetNo
        }
    }


    /**
     * Replays added and removed exception events, in list order, over the initial set. Each entry
     * gets a snapshot of the set after its own event, so an AddedException entry already sees its
     * own additions.
     */
    private fun setupExceptions() {
        val tempCoDrivers = mutableSetOf<Any>()
        tempCoDrivers.addAll(initialCoDrivers)
        val tempExceptions = mutableSetOf<RHosException>()
        tempExceptions.addAll(initialExceptions)

        algHosList.forEach { hos ->
            when (hos.eventType) {
                AddedException -> {
                    tempExceptions.addAll(hos.exceptionsAdded)
                }

                RemovedException -> {
                    tempExceptions.removeAll(hos.exceptionsRemoved)
                }

                else -> { /* Do Nothing */
                }
            }

            hos.dcBuilder.exceptions = tempExceptions.toSet()

        }
    }

    private fun setUpDriverCalc() {
        _dcListMap.clear()
        setupBreakResets()
        setupCycleShiftResetsNos()
        setupExceptions()
    }

    /**
     * Recalculates the driving rule clocks for every entry of [algHosList]
     */
    private fun recalcDrivingRules(): Array<List<RClock>> {

        // exceptions is overwritten for each entry before its clocks are calculated, so rules
        // reading that property see that entry's set. After the loop it holds the last entry's
        // set. Unidentified driver logs and non-duty entries get empty clock lists.
        val iterator = algHosList.iterator()
        var i = 0

        val rulesList: Array<List<RClock>> = Array(algHosList.size) { emptyList() }
        while (iterator.hasNext()) {
            val hos = iterator.next()
            exceptions = hos.dcBuilder.exceptions
            rulesList[i] = if (isUnidentifiedDriver) emptyList()
            else if (hos.isDutyStatusType()) calcClocks(hos)
            else emptyList()
            i++
        }

        return rulesList
    }

    private fun findRetroactiveViolation(clockList: Array<List<RClock>>): RDriverViolation? {
        // Looks only at the last entry's clocks. When its optimistic shift-elapsed warning time
        // differs from the pessimistic one, it returns the first non-null pessimistic shift
        // violation among entries sharing the last entry's shift number; otherwise it returns
        // null. last() throws on an empty array, and first throws when the pessimistic shift clock
        // is absent.
        val retroactiveShiftViolations = clockList.last().find {
            it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS && it.warnTs != null
        }?.let { sh ->
            clockList.last()
                .first { it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC }
                .let { sp ->
                    if (sh.warnTs != sp.warnTs) {
                        val relShiftNumbers = algHosList.last().dcBuilder.shiftResetNo

                        algHosList.withIndex().mapNotNull {
                            if (it.value.dcBuilder.shiftResetNo == relShiftNumbers) {
                                //Find this clock type and return clock vio:
                                clockList[it.index]
                                    .firstOrNull { it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC }
                                    ?.vio
                            } else {
                                null
                            }
                        }.firstOrNull()
                    } else null
                }
        }
        return retroactiveShiftViolations
    }

    private fun calcClocks(hist: IRDriverHistory): List<RClock> {
        val clocks = mutableListOf<RClock>()

        // Every rule and daily rule is evaluated once at the entry's start.
        for (rule in rules() + dailyRules()) {
            clocks.add(rule(this, hist.eventTime))
        }

        // Daily rules are also checked at each log day end within the entry, at most 7 days
        for (rule in dailyRules()) {
            // Each daily rule is also checked at each log-day end before the entry ends, up to 7
            // times, and only clocks with a warning or violation are kept. Example with a 00:00
            // day start and an entry from 20:00 day 1 to 10:00 day 3: extra checks run at midnight
            // of day 2 and day 3.
            var ts = toEndOfDayDateTime(hist.eventTime)
            var index = 0
            while (ts < hist.endTimestamp && index++ < 7) {
                val clock = rule(this, ts)
                if (clock.warn != null || clock.vio != null) {
                    clocks.add(clock)
                }
                ts = toEndOfDayDateTime(ts)
            }
        }

        return clocks
    }

    /**
     * Each rule takes this algorithm and an instant and returns one clock. Subclasses define the
     * set.
     */
    internal abstract fun rules(): List<((RHosAlg<*>, DateTime) -> RClock)>
    internal abstract fun dailyRules(): List<(RHosAlg<*>, DateTime) -> RClock>
    abstract fun calcShiftResetComplete(time: DateTime): Duration
    abstract fun calcCycleResetComplete(time: DateTime): Duration
    abstract fun calcShiftElapsedHours(time: DateTime): Duration
    abstract fun calcShiftDriveHours(time: DateTime): Duration
    abstract fun calcShiftDutyHours(time: DateTime): Duration


    /**
     * Groups entries by cycleResetNo, keeping list order within each group. mutableMapOf also
     * keeps the keys in first-seen order.
     */
    internal fun getCycles(list: List<RDriverHistory>): Map<Int?, List<RDriverHistory>> {
        val map = mutableMapOf<Int?, MutableList<RDriverHistory>>()

        list.forEach {
            val cycleResetNo = it.dcBuilder.cycleResetNo
            map.getOrPut(cycleResetNo) { mutableListOf() }.add(it)
        }
        return map
    }

    /**
     * Groups entries by shiftResetNo in the same way, so entries before the first shift reset fall
     * under key -1.
     */
    internal fun getShifts(list: List<RDriverHistory>): Map<Int?, List<IRDriverHistory>> {
        val map = mutableMapOf<Int?, MutableList<IRDriverHistory>>()

        list.forEach {
            val shiftResetNo = it.dcBuilder.shiftResetNo
            map.getOrPut(shiftResetNo) { mutableListOf() }.add(it)
        }

        return map
    }

    //endregion

    data class DriveDutyElapsed(
        val drive: Duration = Duration.ZERO,
        val duty: Duration = Duration.ZERO,
        val elapsed: Duration = Duration.ZERO,
        /** elapsed time between now and event time */
        private val pessimisticTimeBeforeEvent: Duration = Duration.ZERO,
        val isEventPessimistic: Boolean = false,
        val isPartOfTakenRestPeriod: Boolean = false,
        val currentEventIsEligible: Boolean? = null,
        val violations: MutableSet<RDriverViolation> = mutableSetOf(),
        /** Rest time already excluded from elapsed before this point of a rest period. */
        val excludedTime: Duration = Duration.ZERO,
        val isDrivingCounted: Boolean = true,
        val isDutyCounted: Boolean = true,
        /** Entry of an event that starts a new shift, so counting begins again from zero. */
        val isResetEvent: Boolean = false,
        /** Whether the latest duty status is sleeper, for Canadian additional hours. */
        val onSleeperOnAdl: Boolean? = null
    ) {
        /**
         * Adds the four durations and ORs the two flags. Every other field takes its default, so
         * the violations, excludedTime, counting flags, isResetEvent and eligibility values of
         * both operands are dropped.
         */
        operator fun plus(other: DriveDutyElapsed): DriveDutyElapsed {
            return DriveDutyElapsed(
                drive = (drive + other.drive),
                duty = (duty + other.duty),
                elapsed = (elapsed + other.elapsed),
                pessimisticTimeBeforeEvent = (pessimisticTimeBeforeEvent + other.pessimisticTimeBeforeEvent),
                isEventPessimistic = isEventPessimistic || other.isEventPessimistic,
                isPartOfTakenRestPeriod = isPartOfTakenRestPeriod || other.isPartOfTakenRestPeriod
            )
        }

        /**
         * The pessimistic figure adds the time before the event: 5 h elapsed plus 1 h gives 6 h,
         * while the optimistic figure stays at 5 h.
         */
        val pessimisticElapsed get() = (elapsed + pessimisticTimeBeforeEvent)

        val optimisticElapsed get() = elapsed
    }
}

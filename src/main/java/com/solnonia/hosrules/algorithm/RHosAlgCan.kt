/*
 * Applies Canadian hours-of-service rules on top of RHosAlg. It supplies the Canadian rule
 * functions and keeps filtered, cached lists of ADL-hours and active off-duty deferral events. It
 * also gives the Canadian results for off duty, deferral, cycle, break and reset. Off-duty
 * intervals pass once through positionCoreOffDutyHours, which marks where each interval's core
 * hours lie. odhnpc8, npc8sum and getPairOffDutyLimits then count off duty outside those cores.
 * The three caches fill on first read and are never cleared in this class. The daily, sleeper and
 * cycle totals add ADL hours from CanAdlHoursUtil to the recorded events.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.calculations.RHosSum
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.rules.canada.alberta7Part1BreakDriveHours
import com.solnonia.hosrules.rules.canada.bcLoggingCycleDriveHours
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursPessimistic
import com.solnonia.hosrules.rules.canada.can14Part1and2DailyOffDuty10Hours
import com.solnonia.hosrules.rules.canada.can14Part3DailyOffDuty2Hours
import com.solnonia.hosrules.rules.canada.can16PartaDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartbDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartcDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartdDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartfDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can25Man24OffDutyHours
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hosrules.rules.canada.can27PartBCycle2OffDuty24Hours
import com.solnonia.hosrules.rules.canada.can63OilWellCycleDutyHours
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Days
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.util.CanAdlHoursUtil

/**
 * Passes every constructor argument unchanged to RHosAlg. By default the day starts at midnight in
 * the default time zone, and current time is taken as now.
 */
class RHosAlgCan<H : IRDriverHistory>(
    hosList: List<H>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<Any>,
    exceptions: Set<RHosException>,
    operatingZone: ROperatingZone,
    terminalTimeZone: TimeZone = TimeZone.getDefault(),
    startTimeOfDay: LocalTime = LocalTime.MIDNIGHT,
    useMenstrualLogic: Boolean = false,
    useWorkShiftMode: Boolean = true,
    currentTime: DateTime = DateTime.now(),
) : RHosAlg<H>(
    hosList,
    cargo,
    cycle,
    coDrivers,
    exceptions,
    operatingZone,
    terminalTimeZone,
    startTimeOfDay,
    useMenstrualLogic,
    useWorkShiftMode,
    currentTime,
) {

    /**
     * Builds a new list of 20 rule functions on each call. Each takes the algorithm and an instant
     * and returns an RClock, so the base class can evaluate them all alike.
     */
    override fun rules(): List<(RHosAlg<*>, DateTime) -> RClock> {
        return listOf(
            ::can12Part1DailyDriveHours,
            ::can12Part2DailyDutyHours,
            ::can13Part1ShiftDriveHours,
            ::can13Part2ShiftDutyHours,
            ::can13Part3ShiftElapsedHours,
            ::can13Part3ShiftElapsedHoursPessimistic,
            ::can14Part1and2DailyOffDuty10Hours,
            ::can14Part3DailyOffDuty2Hours,
            ::can16PartaDailyOffDutyDeferralHours,
            ::can16PartbDailyOffDutyDeferralHours,
            ::can16PartcDailyOffDutyDeferralHours,
            ::can16PartdDailyOffDutyDeferralHours,
            ::can16PartfDailyOffDutyDeferralHours,
            ::can25Man24OffDutyHours,
            ::can26Cycle1DutyHours,
            ::can27PartACycle2DutyHours,
            ::can27PartBCycle2OffDuty24Hours,
            ::can63OilWellCycleDutyHours,
            ::alberta7Part1BreakDriveHours,
            ::bcLoggingCycleDriveHours,
        )
    }

    /**
     * Canada uses no separate daily rules, so this is always an empty list.
     */
    override fun dailyRules(): List<(RHosAlg<*>, DateTime) -> RClock> = emptyList()

    /**
     * Null until canAdlHoursList is first read; after that it holds the filtered result for the
     * life of the instance.
     */
    private var _canAdlHoursList: List<H>? = null
    override val canAdlHoursList: List<H>
        get() {
            if (_canAdlHoursList == null) {
                // Keeps every event whose type is an ADL-hours type, active or not. The deferral
                // list below also checks isActive.
                _canAdlHoursList = hosList.filter { it.eventType.isCanAdlHoursType() }
            }
            return _canAdlHoursList!!
        }

    private var _canOffDutyDeferralList: List<H>? = null
    override val canOffDutyDeferralList: List<H>
        get() {
            if (_canOffDutyDeferralList == null) {
                // Only active events of an off-duty deferral type are kept, so
                // getLastCanOffDutyDeferEvent never sees inactive deferrals.
                _canOffDutyDeferralList = hosList.filter {
                    it.eventType.isCanOffDutyDeferType() && it.isActive
                }
            }

            return _canOffDutyDeferralList!!
        }

    /**
     * Assigns core 8 hours to the off duty intervals that are long enough to hold them
     */
    private fun positionCoreOffDutyHours(
        can: RHosAlgCan<H>,
        list: List<DutyInterval>,
    ): List<CanOffDutyInterval> {
        // One Builder per input interval, in the same order. Setting core8Hours on a builder later
        // changes this list's entries in place. Intervals too short for a core keep a null core.
        val mutableList = list
            .map { CanOffDutyInterval.Builder(it) }
            .toMutableList()

        // The core length depends on cargo and cycle through the drive limits. It is computed once
        // here and used as the width of every core interval below.
        val driveLimits = RDriveLimits.getDriveLimits(can.cargo, can.cycle)
        val coreHoursDuration = driveLimits.getCanCoreHoursLimit(can)

        // The filtered list shares its Builder objects with mutableList. A core set on an entry
        // here is therefore present when mutableList is sliced or built later.
        val twoFoldList = mutableList
            .filter { it.dutyInterval.intv.toDuration() >= driveLimits.getCanCoreHoursLimit(can) }

        for (coreDutyInterval in twoFoldList) {
            // dayStart is the start of the day in which the interval begins. dayEnd is the start
            // of the day holding the earlier of the interval end and the next day start. That
            // leaves dayEnd equal to dayStart or one day after it.
            val dayStart = can.toStartOfDayDateTime(coreDutyInterval.dutyInterval.intv.start)
            val dayEnd = can.toStartOfDayDateTime(
                minOf(
                    coreDutyInterval.dutyInterval.intv.end,
                    dayStart.plusDays(1),
                ),
            )
            // When the day start equals RHosAlgHelper.START_OF_FIRST_DAY_IN_1970, the core is
            // placed at the start of the interval with no midnight handling.
            if (dayStart == RHosAlgHelper.START_OF_FIRST_DAY_IN_1970) {
                coreDutyInterval.core8Hours = Interval(
                    coreDutyInterval.dutyInterval.intv.start,
                    coreDutyInterval.dutyInterval.intv.start + coreHoursDuration,
                )
            } else if (dayStart.plusDays(1) < dayEnd) {
                // first 12:00 midnight of interval
                val coreStart = dayStart.plusDays(1)
                val coreInterval = Interval(
                    coreStart,
                    coreStart + coreHoursDuration,
                )

                coreDutyInterval.core8Hours = coreInterval
            } else if (dayStart == dayEnd) {
                val coreInterval = Interval(
                    coreDutyInterval.dutyInterval.intv.start,
                    coreDutyInterval.dutyInterval.intv.start + coreHoursDuration,
                )

                coreDutyInterval.core8Hours = coreInterval
            } else if (dayStart.plusDays(1) == dayEnd) {
                // interval crosses midnight: core 8 starts once the day's minimum off duty is met
                val innerOffDutyIntervals: List<CanOffDutyInterval> = mutableList
                    .slice(0 until mutableList.indexOfFirst { it === coreDutyInterval })
                    .map { it.build() }

                // Off duty counted over the whole day starting at dayStart, taken only from
                // earlier intervals. The interval being placed is not part of the count.
                val actualOffDutyHours = can.odhnpc8(
                    dayStart,
                    offDutyInts = innerOffDutyIntervals,
                )

                var coreDutyHoursStart = coreDutyInterval.dutyInterval.intv.start
                // The core is pushed later so that the day's required off duty falls before it.
                // That is 2 hours, or 1 hour when isCan14DayFertilizer holds. For example, with 30
                // minutes already counted and the interval starting at 23:00, the core starts 1.5
                // hours later, at 00:30.
                if (
                    actualOffDutyHours < 2.hours &&
                    can.isCan14DayFertilizer().not()
                ) {
                    coreDutyHoursStart += 2.hours - actualOffDutyHours
                } else if (
                    actualOffDutyHours < 1.hours &&
                    can.isCan14DayFertilizer()
                ) {
                    coreDutyHoursStart += 1.hours - actualOffDutyHours
                }

                val coreDutyHoursEnd = coreDutyHoursStart + coreHoursDuration

                // diff is how far the shifted core would run past the end of the off-duty
                // interval, or zero if it fits.
                val diff = if (coreDutyHoursEnd > coreDutyInterval.dutyInterval.intv.end) {
                    Interval(coreDutyInterval.dutyInterval.intv.end, coreDutyHoursEnd).toDuration()
                } else {
                    Duration.ZERO
                }

                // Sliding both ends back by diff makes the core end exactly at the interval end.
                // For example, interval 22:00–07:00 with core 23:30–07:30 gives diff 30 minutes
                // and core 23:00–07:00. The interval is at least one core long, so the start stays
                // inside it.
                val start = coreDutyHoursStart - diff
                val end = coreDutyHoursEnd - diff

                val coreInterval = Interval(start, end)

                coreDutyInterval.core8Hours = coreInterval
            } else {
                // Reached only when no branch matches the day bounds worked out above.
                throw RuntimeException("HosAlgCan not reached")
            }
        }

        // Builds every interval, including those with no core, so the result lines up one-to-one
        // with the input list.
        return mutableList.map { it.build() }
    }

    /**
     * Built lazily from allOffDutyTypeIntervals. positionCoreOffDutyHours always gives odhnpc8 an
     * explicit list. If it used the default, odhnpc8 would read this property while the cache is
     * still null and start positioning again without end.
     */
    private var _canOffDutyIntervals: List<CanOffDutyInterval>? = null
    private val canOffDutyIntervals: List<CanOffDutyInterval>
        get() {
            if (_canOffDutyIntervals == null) {
                _canOffDutyIntervals = positionCoreOffDutyHours(
                    this,
                    allOffDutyTypeIntervals,
                )
            }

            return _canOffDutyIntervals!!
        }

    /**
     * Off duty hours between beginOfDay and instant, leaving out the core 8 hours of the latest
     * interval that has them; pieces under 30 minutes don't count
     */
    internal fun odhnpc8(
        beginOfDay: DateTime,
        instant: DateTime = beginOfDay.plusDays(1),
        offDutyInts: List<CanOffDutyInterval> = canOffDutyIntervals,
    ): Duration {
        // The window runs from beginOfDay to instant. By default it is a full day.
        val targetIntv = Interval(beginOfDay, instant)

        var offDutyHrs = Duration.ZERO
        // Reversed so that the latest interval overlapping the window comes first. The first
        // interval met that has a core is the only one whose core is left out.
        val list: List<CanOffDutyInterval> = offDutyInts
            .reversed()
            .filter { it.intv.overlaps(targetIntv) }

        var alreadyFoundODHNP = false

        for (item in list) {
            var core8Hours: Interval? = item.core8Hours

            if (core8Hours != null) {
                // A later-found (earlier in time) core is dropped, so that whole interval counts
                // as plain off duty.
                if (!alreadyFoundODHNP) {
                    alreadyFoundODHNP = true
                } else {
                    core8Hours = null
                }
            }

            if (core8Hours == null) {
                // Non-null because the list was filtered to intervals that overlap the window.
                val intv = item.intv.overlap(targetIntv)!!

                // The clipped piece counts only if it lasts at least 30 minutes. A 20-minute
                // off-duty spell adds nothing.
                if (intv.toDuration() >= 30.minutes) {
                    offDutyHrs += intv.toDuration()
                }

                continue
            }

            // The part before the core and the part after it are each clipped to the window and
            // tested against 30 minutes on their own. For example, 10:00–20:00 with core
            // 11:00–19:00 gives two 1-hour pieces, 2 hours in total.
            val preIntv = item.intv.withEnd(core8Hours.start).overlap(targetIntv)

            if (preIntv != null && preIntv.toDuration() >= 30.minutes) {
                offDutyHrs += preIntv.toDuration()
            }

            val postIntv = item.intv.withStart(core8Hours.end).overlap(targetIntv)

            if (postIntv != null && postIntv.toDuration() >= 30.minutes) {
                offDutyHrs += postIntv.toDuration()
            }
        }

        return offDutyHrs
    }

    /**
     * Returns the parts of rawIntv outside excluded: none, one or two pieces. For example,
     * 06:00–18:00 minus 08:00–16:00 gives 06:00–08:00 and 16:00–18:00. If the two don't overlap,
     * rawIntv comes back whole. If excluded covers rawIntv, the list is empty.
     */
    private fun excludeIntv(rawIntv: Interval, excluded: Interval): List<Interval> {
        if (rawIntv.overlaps(excluded)) {
            val list = mutableListOf<Interval>()
            if (rawIntv.start < excluded.start) {
                list += Interval(rawIntv.start, minOf(rawIntv.end, excluded.start))
            }

            if (excluded.end < rawIntv.end) {
                list += Interval(maxOf(rawIntv.start, excluded.end), rawIntv.end)
            }

            return list.toList()
        }

        return listOf(rawIntv)
    }

    /**
     * Sum of the parts of targetIntv outside any core 8 hours, counting pieces of 30 minutes or more
     * @param targetIntv Target range
     */
    internal fun npc8sum(targetIntv: Interval, offDutyInts: List<CanOffDutyInterval> = canOffDutyIntervals): Duration {
        // Starts as a single piece. Each overlapping core then cuts every current piece. Unlike
        // odhnpc8, every core that overlaps is removed, not only the latest one.
        var updatingIntv = listOf(targetIntv)

        // Only intervals whose core overlaps the target are kept, so the null check in the loop
        // cannot throw.
        val overlappingCores = offDutyInts
            .filter { it.core8Hours?.overlaps(targetIntv) == true }

        for (item in overlappingCores) {
            val excluded = item.core8Hours
                ?: throw RuntimeException(RHosAlgCan::class.qualifiedName!! + " not reached")

            updatingIntv = updatingIntv.map {
                excludeIntv(it, excluded)
            }.flatten()
        }

        // The 30-minute threshold applies after all cuts. A target cut into pieces of 20 and 40
        // minutes yields 40 minutes.
        return updatingIntv
            .filter { it.toDuration() >= 30.minutes }
            .fold(Duration.ZERO) { acc, interval ->
                acc + interval.toDuration()
            }
    }

    /**
     * Returns the day-1 deferred time paired with how much off duty the day still needs. The need
     * is the largest still-open requirement among the daily total, the core and the 2-hour rest.
     */
    override fun getPairOffDutyLimits(
        instant: DateTime,
        hosSum: RHosSum,
        driveLimits: RDriveLimits,
    ): Pair<Duration, Duration> {
        val startOfDay = toStartOfDayDateTime(instant)
        val hoursAfterStartOfDay = Interval(startOfDay, instant)
        val day1DeferredTime = getDay1DeferredTime(instant)
        // Deferred time from the prior day raises the core minimum. For example, 1 hour deferred
        // makes it 9 hours.
        val offDutyMinimum = 8.hours + day1DeferredTime

        val offDutyIntCross = this.canOffDutyIntervals
            .filter { it.intv.overlaps(hoursAfterStartOfDay) }

        var offDutyCores = false
        var offDutyTwoHours = false

        // The core counts as met when some interval that has a core lasts at least the minimum
        // between the start of day and instant. This measures the whole clipped interval, not its
        // core.
        offDutyIntCross.forEach { offDutyInterval ->
            offDutyInterval.core8Hours?.let {
                val core8Limit = Interval(
                    maxOf(startOfDay, offDutyInterval.intv.start),
                    minOf(offDutyInterval.intv.end, instant),
                ).toDuration()

                if (core8Limit >= offDutyMinimum) {
                    offDutyCores = true
                }
            }
        }

        // Time since the current duty status began. It is subtracted below only while that status
        // is off duty or sleeper.
        val offDutyStatusDuration = Duration(
            currentDutyStatusEvent.eventTime,
            instant,
        )

        // coreHx is what the core still needs if the driver keeps resting. For example, an 8-hour
        // minimum with 3 hours off so far leaves 5 hours. It never goes below zero.
        var coreHx = offDutyMinimum

        if (
            currentDutyStatusEvent.eventType.isOffDuty ||
            currentDutyStatusEvent.eventType.isSleeper
        ) {
            coreHx -= offDutyStatusDuration

            if (coreHx < Duration.ZERO) {
                coreHx = Duration.ZERO
            }
        }

        val twoHours = 2.hours

        // Off duty outside the latest core, counted from the start of day up to instant. The
        // 2-hour requirement is met once this reaches 2 hours.
        val odhnpc8 = this.odhnpc8(startOfDay, instant)
        if (odhnpc8 >= twoHours) {
            offDutyTwoHours = true
        }

        // Same countdown as coreHx, for the 2-hour rest.
        var restLimit = twoHours

        if (
            currentDutyStatusEvent.eventType.isOffDuty ||
            currentDutyStatusEvent.eventType.isSleeper
        ) {
            restLimit -= offDutyStatusDuration

            if (restLimit < Duration.ZERO) {
                restLimit = Duration.ZERO
            }
        }

        // Off duty already taken today, counting both plain off duty and sleeper time.
        val offDutyLimit = hosSum.offDutyTime + hosSum.sleepTime

        // parkHx is the daily off-duty limit plus deferred time, minus what was taken, floored at
        // zero.
        var parkHx = driveLimits.getCanDailyOffDutyLimit(this) +
            day1DeferredTime -
            offDutyLimit

        if (parkHx < Duration.ZERO) {
            parkHx = Duration.ZERO
        }

        // Each requirement not yet met can raise parkHx. For example, with neither met, parkHx 4h,
        // coreHx 5h and restLimit 2h, the result is 5h.
        if (offDutyCores && offDutyTwoHours) {
            // both already met: remaining daily off duty stays as it is
        } else if (offDutyCores) {
            parkHx = maxOf(restLimit, parkHx)
        } else if (offDutyTwoHours) {
            parkHx = maxOf(coreHx, parkHx)
        } else {
            parkHx = maxOf(parkHx, coreHx, restLimit)
        }

        return Pair(
            day1DeferredTime,
            parkHx,
        )
    }

    /**
     * Non-zero only when the latest deferral event of the instant's day is a day-2 type. The
     * result is 2 hours minus the off duty counted on the prior day, floored at zero.
     */
    override fun getDay1DeferredTime(instant: DateTime): Duration {
        val sod = toStartOfDayDateTime(instant)
        // priorDay is the start of the day before; the prior day runs from priorDay to sod.
        val priorDay = sod.minusDays(1)

        // If the day has no deferral event, CanOffDutyDeferNone is used, which leads to the early
        // zero return.
        val lastDeferralEventType = getLastCanOffDutyDeferEvent(toLocalDate(instant))?.eventType ?: CanOffDutyDeferNone

        val eightFullHoursDuration = 8.hours
        fun isValidInt(interval: Interval): Boolean {
            // Here a piece is valid at 30 minutes or more. calcAllowedOffDutyDeferralHours
            // requires strictly more than 30 minutes.
            return interval.toDuration() >= 30.minutes
        }

        fun isInterval8Hours(interval: Interval): Boolean {
            return interval.toDuration() >= eightFullHoursDuration
        }

        fun intervalNotAlreadyLongEnough(interval: Interval): Boolean {
            return interval.toDuration() < eightFullHoursDuration
        }

        if (!lastDeferralEventType.isCanOffDutyDeferDay2) {
            return Duration.ZERO
        }
        var foundLonger = false
        val cutOffDuration = 2.hours
        var sum = Duration.ZERO
        // Every off-duty interval is clipped to the prior day; intervals outside it are dropped.
        val intervals = allOffDutyTypeIntervals
            .mapNotNull { it.intv.overlap(Interval(priorDay, sod)) }
            .toMutableList()

        // Valid pieces under 8 hours count in full. The first piece of 8 hours or more adds only
        // its excess over 8 hours and sets foundLonger. Later long pieces count in full. For
        // example, pieces of 30 minutes and 8.5 hours give 1 hour, so 1 hour is deferred.
        for (interval in intervals) {
            if (intervalNotAlreadyLongEnough(interval) && isValidInt(interval)) {
                if (interval.start < priorDay) {
                    val adj = Interval(priorDay, interval.end)
                    if (isValidInt(adj)) {
                        sum += adj.toDuration()
                    }
                } else if (sod < interval.end) {
                    val adj = Interval(interval.start, sod)
                    if (isValidInt(adj)) {
                        sum += adj.toDuration()
                    }
                } else {
                    sum += interval.toDuration()
                }
            } else if (isInterval8Hours(interval) && foundLonger) {
                sum += interval.toDuration()
            } else if (isInterval8Hours(interval)) {
                if (interval.start < priorDay) {
                    val adj = Interval(sod, interval.end)
                    if (intervalNotAlreadyLongEnough(adj)) {
                        sum += adj.toDuration()
                        continue
                    } else {
                        sum += (adj.toDuration() - eightFullHoursDuration)
                    }
                } else if (sod < interval.end) {
                    val adj = Interval(interval.start, sod.plusDays(1))
                    if (intervalNotAlreadyLongEnough(adj)) {
                        sum += adj.toDuration()
                        continue
                    } else {
                        sum += (adj.toDuration() - eightFullHoursDuration)
                    }
                } else {
                    sum += (interval.toDuration() - eightFullHoursDuration)
                }
                foundLonger = true
            }
        }

        return maxOf(cutOffDuration - sum, Duration.ZERO)
    }

    /**
     * Works out how much of today's off duty may still be deferred. The result is 2 hours minus
     * the qualifying off duty from the start of day to instant, floored at zero.
     */
    override fun calcAllowedOffDutyDeferralHours(instant: DateTime): Duration {
        fun calc(): Duration {
            val cutOffDuration = 2.hours
            val eightFullHoursDuration = 8.hours

            fun isInterval8Hours(interval: Interval): Boolean {
                return interval.toDuration() >= eightFullHoursDuration
            }

            fun isValidInt(interval: Interval): Boolean {
                return interval.toDuration() > 30.minutes
            }

            fun intervalNotAlreadyLongEnough(interval: Interval): Boolean {
                return interval.toDuration() < eightFullHoursDuration
            }

            val startOfDay = toStartOfDayDateTime(instant)
            var sum = Duration.ZERO

            // Off-duty intervals clipped to today up to instant, in list order.
            val intervals = allOffDutyTypeIntervals
                .mapNotNull { it.intv.overlap(Interval(startOfDay, instant)) }
                .toMutableList()

            var foundLonger = false

            // Pieces over 30 minutes and under 8 hours count in full. The first piece of 8 hours
            // or more adds only its excess over 8 hours. For example, 8h45 followed by 40 minutes
            // gives 85 minutes, so 35 minutes are allowed.
            for (interval in intervals) {
                if (intervalNotAlreadyLongEnough(interval) && isValidInt(interval)) {
                    if (interval.start < startOfDay) {
                        val adj = Interval(startOfDay, interval.end)
                        if (isValidInt(adj)) {
                            sum += interval.toDuration()
                        }
                    } else {
                        sum += interval.toDuration()
                    }
                } else if (isInterval8Hours(interval) && foundLonger) {
                    sum += interval.toDuration()
                } else if (isInterval8Hours(interval)) {
                    if (interval.start < startOfDay) {
                        val adj = Interval(startOfDay, interval.end)
                        if (adj.toDuration() <= eightFullHoursDuration) {
                            continue
                        }
                        sum += (interval.toDuration() - eightFullHoursDuration)
                    } else {
                        sum += (interval.toDuration() - eightFullHoursDuration)
                    }
                    foundLonger = true
                }
            }

            return maxOf(cutOffDuration - sum, Duration.ZERO)
        }

        return calc()
    }

    /**
     * On duty and driving hours since the last cycle reset, stopping at the first one preceded by 24 hours off duty
     */
    override fun calcCanHoursOnDutyWithout24OffDutyHours(instant: DateTime): Duration {
        // Walks back from the last event at instant to the last cycle reset point. It adds each
        // driving or on-duty event's duration up to instant. It stops after the first such event
        // that directly follows an off-duty stretch of 24 hours or more.
        var sum = Duration.ZERO
        val lastShiftCompPoint = calcLastCycleCompPoint(instant)
        val i = findHistoryEnd(instant)

        // The history ends before the reset point, so nothing is counted.
        if (i < lastShiftCompPoint) {
            return sum
        }

        for (index in i downTo lastShiftCompPoint) {
            val currentEvent = this.algHosList[index]

            if (currentEvent.isDutyStatusType()) {
                val eventType = currentEvent.eventType

                if (eventType.isDriving || eventType.isOnDutyType()) {
                    sum += currentEvent.calcDuration(instant)
                    val multiplier24Forward = currentEvent.eventTime
                    // Scans back over the off-duty events just before this one and skips
                    // non-duty-status entries. The scan may go past the cycle reset point, down to
                    // index 0.
                    var j = index - 1

                    while (j >= 0) {
                        val event = this.algHosList[j]

                        if (event.isDutyStatusType()) {
                            if (event.eventType.isOffDutyType()) {
                                val diff = Duration(event.eventTime, multiplier24Forward)

                                // For example, on duty starting at 08:00 after off duty that began
                                // 26 hours earlier stops the sum. That event's own duration is
                                // already included.
                                if (diff >= 24.hours) {
                                    return sum
                                }
                            } else {
                                // driving or on duty ends the off duty stretch
                                break
                            }
                        } else {
                            // non duty status type -> skip
                        }

                        j--
                    }
                }
            }
        }

        return sum
    }

    /**
     * Time from the start of the day of the last on duty event preceded by 24 hours off duty,
     * or else from the start of the day of the last cycle reset
     */
    override fun calcCanDaysOnDutyWithout24OffDutyHours(instant: DateTime): Duration {
        // Same backward search as the hours version, but the inner scan stops at the cycle reset
        // point. The result is the span from the start of the found event's day to instant.
        var sum = Duration.ZERO
        val st = calcLastCycleCompPoint(instant)
        val i = findHistoryEnd(instant)

        if (st <= i) {
            for (j in i downTo st) {
                val currEvent = this.algHosList[j]

                if (currEvent.isDutyStatusType()) {
                    val eventType = currEvent.eventType

                    if (eventType.isDriving || eventType.isOnDutyType()) {
                        val multiplier24Forward = currEvent.eventTime

                        for (k in j - 1 downTo st) {
                            val c = this.algHosList[k]

                            if (c.isDutyStatusType()) {
                                val eventType = c.eventType

                                if (eventType.isOffDutyType()) {
                                    val diff = Duration(c.eventTime, multiplier24Forward)

                                    if (diff >= 24.hours) {
                                        // For example, on duty at 14:00 after a 24-hour rest, with
                                        // instant 20:00 the same day and days starting at
                                        // midnight, gives 20 hours.
                                        sum = Duration(toStartOfDayDateTime(currEvent.eventTime), instant)
                                        return sum
                                    }
                                } else {
                                    // Driving or on duty ends the off duty stretch
                                    break
                                }
                            } else {
                                // non duty status type -> skip
                            }
                        }
                    }
                }
            }
        }

        // With no such event found, or when the history ends before the reset point, the span is
        // measured from the start of the day of the reset-point event, whatever its type.
        val timeOffset = algHosList[st]
        sum = Duration(toStartOfDayDateTime(timeOffset.eventTime), instant)

        return sum
    }

    /**
     * Helper function for processing canOffDutyDeferral events
     * @param instant period that last is sought
     * @return null if event doesn't exist
     */
    override fun getLastCanOffDutyDeferEvent(instant: LocalDate): H? {
        // The day runs from its start, inclusive, to its end, exclusive.
        val startOfDay = toStartOfDayDateTime(instant)
        val endOfDay = toEndOfDayDateTime(instant)

        // Scans the active deferral list from its end, so the last event in list order that falls
        // within the day is returned.
        for (event in this.canOffDutyDeferralList.asReversed()) {

            if (!event.eventType.isCanOffDutyDeferType()) {
                // ignore non-Can Off Duty Defer events
                continue
            }

            // latest deferral event within the day
            if (startOfDay <= event.eventTime && event.eventTime < endOfDay) {
                return event
            }
        }

        return null
    }

    /**
     * Adds up whole days of off-duty stretches lasting 24 hours or more. The window is the 24 days
     * ending at the start of the day after instant. Days come back as a Duration.
     */
    override fun calcCanOilFieldServiceOffDutyDays(instant: DateTime): Duration {
        var offDutyDays = Days.ZERO
        // The window start is the start of tomorrow minus 24 days. It spans the 24 days ending at
        // the end of the day holding instant.
        val startOfCycle24HourReset: DateTime = toStartOfDayDateTime(instant).plusDays(1).minusDays(24)
        val iii = this.findHistoryEnd(instant)

        // Scans back from the last event at instant. Non-duty-status events are skipped. The scan
        // stops at the first duty-status event that ended at or before the window start.
        for (i in iii downTo 0) {
            val currEvent = algHosList[i]

            if (currEvent.isDutyStatusType().not()) {
                continue
            } else if (currEvent.endTimestamp <= startOfCycle24HourReset) {
                // no point in going through rest of data
                break
            }

            val currEventType = currEvent.eventType
            // Each driving or on-duty event closes an off-duty stretch. The stretch's start is
            // found by walking back over consecutive off-duty or sleeper events, then clipped to
            // the window start.
            if (currEventType.isDriving || currEventType.isOnDutyType()) {
                val end = currEvent.eventTime
                var start = currEvent.eventTime
                var k = i - 1

                while (k >= 0) {
                    val startEvent = algHosList[k]

                    if (startEvent.isDutyStatusType()) {
                        if (startEvent.eventType.isOffDutyType() || startEvent.eventType.isSleeper) {
                            if (startEvent.endTimestamp <= startOfCycle24HourReset) {
                                break
                            } else {
                                start = startEvent.eventTime
                            }
                        } else {
                            break
                        }
                    }

                    k--
                }

                val diff = Duration(maxOf(start, startOfCycle24HourReset), end)
                // toStandardDays keeps whole days only, so a 60-hour stretch adds 2 days.
                // Stretches under 24 hours add nothing.
                if (diff >= 24.hours) {
                    offDutyDays = offDutyDays.plus(diff.toStandardDays())
                }
            }
        }

        return offDutyDays.toStandardDuration()
    }

    /**
     * Time left before a break is due: limit minus time since the last valid break ended. For
     * example, a 5-hour limit with a break that ended 3 hours ago gives 2 hours. It goes negative
     * once the limit is passed.
     */
    fun calcUntilAlbertaBreak(instant: DateTime, limit: Duration): Duration {
        return limit - Interval(this.calcAlbertaLastValidBreakEnd(instant), instant).toDuration()
    }

    // Helpers
    private fun calcAlbertaLastValidBreakEnd(time: DateTime): DateTime {
        // Scans duty-status events from the last shift reset point up to, but not including, time.
        // With no valid break, the shift start counts as the break end.
        val i = calcLastShiftCompPoint(time)
        val breaks = mutableListOf<Interval>()
        var dutyEnd = this.algHosList[i].eventTime

        var lastLogOnDutyTime =
            this.algHosList[i].eventTime // Temporary value. Will be overwritten when driving starts.

        var breakDurationTemp = Interval(0L, 0L)
        var isDrivingStretch = false
        var lastEvent: RDriverHistory? = null

        for (dh in this.algHosList.slice(i until this.algHosList.size).asSequence()
            .filter { it.isDutyStatusType() }.filter { it.eventTime <= time }.takeWhile { it.eventTime < time }) {
            lastEvent = dh

            // Leaving driving records when the driving stretch ended and how long it lasted. The
            // next break is measured from that end.
            if (isDrivingStretch && dh.eventType != Driving) {
                dutyEnd = dh.eventTime
                breakDurationTemp = Interval(lastLogOnDutyTime, dh.eventTime)
                isDrivingStretch = false
            } else if (!isDrivingStretch && dh.eventType.isDriving) {
                isDrivingStretch = true
                lastLogOnDutyTime = dh.eventTime
                // Time away from driving between two driving stretches counts as a break if it
                // lasts 30 minutes or more. A gap of 10 minutes or more also counts when the
                // previous stretch lasted 4 hours or less. && binds tighter than ||.
                val validSubInterval = Interval(dutyEnd, dh.eventTime)

                if (validSubInterval.toDuration() >= 30.minutes || validSubInterval.toDuration() >= 10.minutes && breakDurationTemp.toDuration() <= 4.hours) {
                    breaks.add(validSubInterval)
                }
            }
        }

        // If not driving at time, the gap still open up to time is judged by the same test.
        if (!isDrivingStretch && lastEvent != null && lastEvent.eventType != Driving) {
            val intv = Interval(dutyEnd, time)
            if (intv.toDuration() >= 30.minutes || intv.toDuration() >= 10.minutes && breakDurationTemp.toDuration() <= 4.hours) {
                breaks.add(intv)
            }
        }

        return if (breaks.isEmpty()) {
            // no breaks yet
            algHosList[i].eventTime
        } else {
            breaks.last().end
        }
    }

    /**
     * Driving and on-duty time from the start of day to instant, plus ADL drive and on-duty hours
     * for the whole day. The ADL window is the full day even when instant falls before the day's
     * end.
     */
    fun calcCanDailyDutyHours(instant: DateTime): Duration {
        val startOfDay = toStartOfDayDateTime(instant)
        val bounds = Interval(startOfDay, instant)

        val dhList = this.algHosList
            .slice(this.findHistoryBegin(startOfDay)..this.findHistoryEnd(instant))
            .filter { it.eventType.isDriving || it.eventType.isOnDutyType() }

        // Each event runs from its eventTime to endTimestamp and is clipped to today up to
        // instant.
        val myIntervals = dhList
            .mapNotNull { bounds.overlap(Interval(it.eventTime, it.endTimestamp)) }

        var sum = myIntervals
            .fold(Duration.ZERO) { acc, interval ->
                acc + interval.toDuration()
            }

        val adlHoursOfDay = CanAdlHoursUtil.calcAdlHours(
            startOfDay,
            startOfDay.plusDays(1),
            this.canAdlHoursList,
        )

        sum = sum + adlHoursOfDay.driveTime + adlHoursOfDay.onDutyTime

        return sum
    }

    /**
     * Off duty from beginOfDay to instant, dropping pieces under 30 minutes. ADL drive and on-duty
     * hours in the same window are then subtracted.
     */
    override fun calcCanDailyOffDutyHours(beginOfDay: DateTime, instant: DateTime): Duration {
        val bounds = Interval(beginOfDay, instant)

        val myIntervals = allOffDutyTypeIntervals
            .mapNotNull { it.intv.overlap(bounds) }

        var sum = myIntervals
            .fold(Duration.ZERO) { acc, intv ->
                var d = intv.toDuration()

                if (d < 30.minutes) {
                    d = Duration.ZERO
                }

                acc + d
            }

        val adlHoursOfDay = CanAdlHoursUtil.calcAdlHours(
            beginOfDay,
            instant,
            this.canAdlHoursList,
        )

        sum = sum - adlHoursOfDay.driveTime - adlHoursOfDay.onDutyTime

        return sum
    }

    /**
     * Each of the three shift methods calls the same shared calculation and keeps one of its
     * fields. Asking for all three repeats that calculation three times.
     */
    override fun calcShiftDriveHours(instant: DateTime): Duration {
        return calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).drive
    }

    override fun calcShiftDutyHours(instant: DateTime): Duration {
        return calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).duty
    }

    override fun calcShiftElapsedHours(instant: DateTime): Duration {
        return calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).elapsed
    }

    /**
     * Returns the time left until a shift reset. That is the full limit while on duty. Otherwise
     * it is the limit minus the time since the current off-duty run began. The result is not
     * clamped, so it turns negative once the reset is complete.
     */
    override fun calcShiftResetComplete(instant: DateTime): Duration {
        val iii: Int = findHistoryBegin(instant)
        // Takes the latest duty-status event at or before index iii, or the event at iii when none
        // exists.
        var last = algHosList.subList(0, iii + 1).lastOrNull { it.isDutyStatusType() } ?: algHosList[iii]
        val shiftResetHours = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)

        // The latest duty status event at or before findHistoryBegin's is checked here. While on
        // duty, the whole reset is still ahead.
        if (last.eventType.isOnDutyType() || last.eventType.isDriving) {
            // still on duty: the full reset is ahead
            return shiftResetHours
        }

        // Walks back over consecutive off-duty or sleeper events and skips non-duty-status
        // entries. It stops at the first driving or on-duty event, so last ends as the earliest
        // event of the run. For example, an 8-hour limit and a run that began 5 hours ago leave 3
        // hours.
        for (i in iii downTo 0) {
            val event = this.algHosList[i]
            if (event.isDutyStatusType().not()) {
                continue
            }
            if (event.eventType.isOffDutyType() || event.eventType.isSleeper) {
                last = event
            } else {
                break
            }
        }

        return shiftResetHours - Duration(last.eventTime, instant) // wait remaining duration
    }

    /**
     * Same countdown as calcShiftResetComplete, using the cycle reset limit.
     */
    override fun calcCycleResetComplete(instant: DateTime): Duration {
        var i = this.findHistoryBegin(instant)
        var lastRDriverHistory = algHosList[i]

        // Steps back from findHistoryBegin's index to the nearest duty-status event.
        while (!lastRDriverHistory.isDutyStatusType()) {
            // skip non-duty status events
            i--
            lastRDriverHistory = algHosList[i]
        }

        val cycleResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)

        if (lastRDriverHistory.eventType.isOnDutyType() ||
            lastRDriverHistory.eventType.isDriving
        ) {
            // still on duty: the full reset is ahead
            return cycleResetLimit
        }

        // The walk back starts at that event's index and keeps the earliest event of the off-duty
        // or sleeper run.
        var lastReset = lastRDriverHistory

        while (i >= 0) {
            lastRDriverHistory = algHosList[i]

            if (lastRDriverHistory.isDutyStatusType()) {
                if (lastRDriverHistory.eventType.isOffDutyType() || lastRDriverHistory.eventType.isSleeper) {
                    lastReset = lastRDriverHistory
                } else {
                    break
                }
            } else {
                // skip non-duty status events
            }

            i--
        }

        return cycleResetLimit - Duration(lastReset.eventTime, instant) // wait remaining duration
    }

    // the next 4 functions add the Canadian ADL hours of the day
    override fun calcDailyDriveHours(instant: DateTime): Duration {
        // The base daily driving total plus ADL driving hours for the whole day that holds
        // instant.
        val driveTimeADL = super.calcDailyDriveHours(instant)
        val startOfDay = toStartOfDayDateTime(instant)
        val adlHoursOfDay = CanAdlHoursUtil.calcAdlHours(
            startOfDay,
            startOfDay.plusDays(1),
            this.canAdlHoursList,
        )

        return driveTimeADL + adlHoursOfDay.driveTime
    }

    override fun calcDailyDriveHours(localDate: LocalDate): Duration {
        // toStartOfDayDateTime is applied to midnight of the date, so the configured day start
        // sets the ADL window.
        val startOfDay = toStartOfDayDateTime(localDate.toDateTimeAtStartOfDay())
        val additionalDriveHours = CanAdlHoursUtil.calcAdlHours(
            startOfDay,
            startOfDay.plusDays(1),
            this.canAdlHoursList,
        ).driveTime

        return super.calcDailyDriveHours(localDate) + additionalDriveHours
    }

    /**
     * Sleeper time from the start of day to instant, plus ADL sleeper hours for the whole day.
     */
    override fun calcDailySleeperHours(instant: DateTime): Duration {
        val startOfDay = toStartOfDayDateTime(instant)
        val bounds = Interval(startOfDay, instant)
        val myIntervals = (
            algHosList
                .slice(this.findHistoryBegin(startOfDay)..this.findHistoryEnd(instant))
                .filter {
                    it.eventType.isSleeper
                }
            )
            .mapNotNull { bounds.overlap(Interval(it.eventTime, it.endTimestamp)) }
        var sum: Duration = myIntervals.fold(Duration.ZERO) { acc, intv -> acc + intv.toDuration() }
        sum += CanAdlHoursUtil.calcAdlHours(startOfDay, startOfDay.plusDays(1), this.canAdlHoursList).sleepTime

        return sum
    }

    /**
     * Driving since the last cycle reset point, from events at or before instant, each counted up
     * to instant. ADL driving hours from the reset-point event to instant are then added.
     */
    fun calcCycleDriveHours(instant: DateTime): Duration {
        val iii: Int = this.calcLastCycleCompPoint(instant)

        val myRdhList = this.algHosList.subList(iii, this.algHosList.size)
            .filter { it.eventType.isDriving && it.eventTime <= instant }

        var sum = Duration.ZERO
        for (dh in myRdhList) {
            sum = sum + dh.calcDuration(instant)
        }
        val startOfCycle = this.algHosList[iii].eventTime
        sum += CanAdlHoursUtil.calcAdlHours(startOfCycle, instant, this.canAdlHoursList).driveTime

        return sum
    }

    /**
     * A DutyInterval with an optional core. It is immutable once built. A null core means the
     * interval is too short to hold one.
     */
    class CanOffDutyInterval(
        dutyInterval: DutyInterval,
        val core8Hours: Interval?, // real core 8 hour period when off duty
    ) : DutyInterval(dutyInterval) {

        data class Builder(val dutyInterval: DutyInterval, var core8Hours: Interval? = null) {
            fun build(): CanOffDutyInterval = CanOffDutyInterval(
                dutyInterval = this.dutyInterval,
                core8Hours = this.core8Hours,
            )
        }
    }
}

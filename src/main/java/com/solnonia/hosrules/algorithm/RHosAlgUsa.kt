/*
 * Computes US hours-of-service clocks from one driver's event history, building on RHosAlg, which
 * supplies the event list, lookups and cycle and shift grouping. For property cargo, shift drive
 * and elapsed hours come from a per-event cache filled in one pass over cycles and shifts, keeping
 * the best split-sleeper reading of each shift, and are then extended to any queried instant.
 * Passenger cargo uses a separate forward scan whose results are cached per instant. The reset
 * helpers return how much off-duty time is still owed, and setupBreakResets stamps break
 * completion times onto events.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isAtLeast
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.getLeadingOffDutyEvents
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.minutes

/**
 * Forwards every constructor argument unchanged to RHosAlg and adds only US-specific rule
 * selection and clock calculations.
 */
open class RHosAlgUsa<H: IRDriverHistory>(
        hosList: List<H>,
        cargo: RCargo,
        cycle: RCycle,
        coDrivers: Set<Any>,
        exceptions: Set<RHosException>,
        operatingZone: ROperatingZone,
        terminalTimeZone: TimeZone = TimeZone.getDefault(),
        startTimeOfDay: LocalTime = LocalTime.MIDNIGHT,
        isLongHaulExempt: Boolean = false,
        isDailyRecordKeepingExempt: Boolean = true,
        currentTime: DateTime = DateTime.now()
) : RHosAlg<H>(
        hosList,
        cargo,
        cycle,
        coDrivers,
        exceptions,
        operatingZone,
        terminalTimeZone,
        startTimeOfDay,
        isLongHaulExempt,
        isDailyRecordKeepingExempt,
        currentTime
) {
    /**
     * The pessimistic elapsed-hours rule is added only when cargo.isProperty holds, so other cargo
     * is checked against three shift rules.
     */
    override fun rules(): List<(RHosAlg<*>, DateTime) -> RClock> = listOf(
            ::usaBreakDriveHours,
            ::usaShiftDriveHours,
            ::usaShiftElapsedHoursOptimistic
    ) + if (cargo.isProperty) listOf(::usaShiftElapsedHoursPessimistic) else listOf()

    /**
     * The cycle duty-hours limit is evaluated as a daily rule rather than at each instant.
     */
    override fun dailyRules() = listOf(::usaCycleDutyHours)

    /**
     * Returns property-cargo shift totals at any instant by taking the cached totals at the start
     * of the event covering that instant and adding that event's own contribution.
     */
    internal fun calcShiftDriveDutyElapsedHoursProperty(instant: DateTime): DriveDutyElapsed {
        // The first query fills cacheProperty for every event so later lookups by event time can
        // succeed.
        if (cacheProperty.isEmpty()) {
            getShiftDriveDutyElapsedHoursProperty()
        }

        // An exact hit, whether an event start or an instant queried before, is returned without
        // recalculation.
        return cacheProperty[instant] ?: run {
            val (_, irDriverHistory) = findDutyStatus(instant)
            fun findAndCalcDde(): DriveDutyElapsed {
                // If the event's start time is missing, the whole cache is rebuilt once before
                // giving up.
                fun addToCache(): DriveDutyElapsed? = cacheProperty[irDriverHistory.eventTime] ?: run {
                    getShiftDriveDutyElapsedHoursProperty()
                    cacheProperty[irDriverHistory.eventTime]
                }

                // Every event start is expected to be in the cache after a rebuild; if it is not,
                // the query fails rather than returning wrong totals.
                val ddeAtEvent = addToCache() ?: throw IllegalStateException("Each IRDriverHistory should always have a DriveDutyElapsed at its eventTime")
                val ddeThisEvent = CalculationContext(
                    isAlaska = isAlaska,
                    isOilField = isUsaOilFieldOperations,
                    isTexas = cycle == RCycle.Texas70hr7days,
                    instant = instant
                ).eventToDriveDutyElapsed(irDriverHistory)
                val drive = ddeThisEvent.drive
                // While the event belongs to a rest period already taken, its time does not count
                // toward elapsed hours, although its drive time still does.
                val elapsed = if (ddeAtEvent.isPartOfTakenRestPeriod) Duration.ZERO else ddeThisEvent.elapsed

                return ddeAtEvent + DriveDutyElapsed(drive, elapsed = elapsed)
            }

            // The result is stored under the queried instant, so repeated queries for the same
            // instant return the same object.
            findAndCalcDde().also { cacheProperty[instant] = it }
        }
    }

    internal fun calcShiftDriveDutyElapsedHoursPessimisticProperty(instant: DateTime): DriveDutyElapsed {
        val dde = calcShiftDriveDutyElapsedHoursProperty(instant)
        val (_, irDriverHistory) = findDutyStatus(instant)

        // Only events flagged as pessimistic add their own time so far, from event start to the
        // instant, to the elapsed total.
        val pessimisticElapsed = if (dde.isEventPessimistic)
            Duration(irDriverHistory.eventTime, instant)
        else
            Duration.ZERO
        return dde + DriveDutyElapsed(elapsed = pessimisticElapsed)
    }

    /**
     * Passenger totals are cached per exact instant; a new instant always triggers a fresh forward
     * scan.
     */
    private fun calcShiftDriveDutyElapsedHoursPassenger(instant: DateTime) = cachePassenger[instant] ?: run {
        getShiftDriveDutyElapsedHoursPassenger(instant).also { cachePassenger[instant] = it }
    }

    /**
     * Marks each event as a shift reset in the cache; a null receiver does nothing.
     */
    private fun <T> Iterable<T>?.addDdeForResetEventToCache(cache: MutableMap<DateTime, DriveDutyElapsed>)
            where T: IRDriverHistory = this?.forEach { cache[it.eventTime] = DriveDutyElapsed(isResetEvent = true) }

    /**
     * Fills cacheProperty for all events, cycle by cycle and shift by shift, and keeps only the
     * winning sleeper-split candidate of each shift.
     */
    private fun getShiftDriveDutyElapsedHoursProperty() = getCycles(algHosList).let { cycles ->
        // Make sure we get cache entries for all leading off-duty events before the first cycle.
        cycles[0]?.getLeadingOffDutyEvents().addDdeForResetEventToCache(cacheProperty)

        // A shift's trailing off-duty time is held by the next shift, so the next cycle's leading
        // off-duty events stand in when this is the last shift of the cycle.
        cycles.entries.forEach { (cycleIndex, cycleEvents) ->
            val leadingOffDutyEventsForNextCycle = cycles[cycleIndex!! + 1]?.getLeadingOffDutyEvents() ?: listOf()
            val shifts = getShifts(cycleEvents)

            shifts.entries.forEach { (shiftIndex, shiftEvents) ->
                // These leading off duty events come from the shift immediately following
                // the currently processing one *except* for the instance where the next shift's leading
                // off-duty events are not visible because they come before the cycle-reset.
                val leadingOffDutyEventsForNextShift = shifts[shiftIndex!! + 1]
                        ?.getLeadingOffDutyEvents() ?: leadingOffDutyEventsForNextCycle

                // Each candidate is one way of pairing this shift's sleeper periods, evaluated
                // with the next shift's leading off-duty events available as rest.
                val sleeperSplits = shiftEvents.calculateSleeperSplits(
                        leadingOffDutyEvents = leadingOffDutyEventsForNextShift)

                // Pick the split whose first violation comes latest, then the one with the least elapsed time.
                (sleeperSplits.toList().sortedWith(
                        compareByDescending<EventTimes> { times ->
                            times.firstViolationOccurrences.minOfOrNull { it.timestamp } ?: DateTime.MAX_DATE_TIME
                        }
                        .thenBy { it.dde.elapsed }
                        .thenBy { it.dde.pessimisticElapsed }
                ).firstOrNull() ?: EventTimes()).ddeMap.forEach {
                    // A candidate with no violations sorts as if violating at the maximum date, so
                    // it wins; with no candidates an empty EventTimes leaves the cache unchanged.
                    cacheProperty[it.key.eventTime] = it.value
                }

                // Written after the winning map, so reset markers replace any entry the split
                // stored at those event times.
                leadingOffDutyEventsForNextShift.addDdeForResetEventToCache(cacheProperty)
            }
        }
    }

    /**
     * Sums drive, duty and elapsed time from the last shift completion point up to the instant,
     * restarting the counts after a qualifying pair of sleeper periods.
     */
    private fun getShiftDriveDutyElapsedHoursPassenger(instant: DateTime): DriveDutyElapsed {
        // A result of zero or less means enough off-duty time has already passed, so every total
        // is zero.
        if (calcShiftResetComplete(instant) <= Duration.ZERO) {
            return DriveDutyElapsed(Duration.ZERO, Duration.ZERO, Duration.ZERO)
        }

        var drive = Duration.ZERO
        var duty = Duration.ZERO
        var elapsed = Duration.ZERO
        var lastSleeper: IRDriverHistory? = null
        var driveAtLastSleeper = Duration.ZERO
        var dutyAtLastSleeper = Duration.ZERO
        var elapsedAtLastSleeper = Duration.ZERO

        for (i in calcLastShiftCompPoint(instant) until algHosList.size) {
            val driverHistory = algHosList[i]
            if (!driverHistory.isDutyStatusType) continue

            // Events are assumed to be in time order; the first event at or after the instant ends
            // the scan.
            if (driverHistory.eventTime >= instant) break

            // Each duty-status event is first added to elapsed; the branches then add it to duty
            // or drive, or remove it again.
            val eventDuration = driverHistory.calcDuration(instant)
            elapsed += eventDuration
            when {
                driverHistory.eventType.isOnDutyType -> {
                    duty += eventDuration
                }
                driverHistory.eventType.isDriving -> {
                    duty += eventDuration
                    drive += eventDuration
                }
                else -> {
                    // Off-duty and sleeper time is taken back out of elapsed; other non-working
                    // statuses stay in elapsed without adding drive or duty.
                    if (driverHistory.eventType.isOffDutyType || driverHistory.eventType.isSleeper) {
                        elapsed -= eventDuration
                    }
                    // Only sleeper-type events reach this block, since on-duty, waiting-at-site
                    // and off-duty are all excluded.
                    if (!driverHistory.eventType.isOnDutyType && !driverHistory.eventType.isWaitingAtSite && !driverHistory.eventType.isOffDutyType) {
                        val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
                        val previous = lastSleeper
                        // A pair qualifies when both periods meet the short sleeper minimum and
                        // together reach the shift reset length.
                        if (previous != null && previous.isAtLeast(driveLimits.sleeperPeriodShortHours) &&
                                driverHistory.isAtLeast(driveLimits.sleeperPeriodShortHours) &&
                                Duration(previous.eventTime, previous.endTimestamp) +
                                Duration(driverHistory.eventTime, driverHistory.endTimestamp) >= driveLimits.getShiftResetLimit(this)) {
                            // A qualifying sleeper pair: only the hours accrued since the earlier sleeper period count.
                            val driveSinceLastSleeper = drive - driveAtLastSleeper
                            // Example: 5h driving before the first sleeper, then 3h more before a
                            // qualifying second sleeper, gives drive of 8h - 5h = 3h.
                            val dutySinceLastSleeper = duty - dutyAtLastSleeper
                            val elapsedSinceLastSleeper = elapsed - elapsedAtLastSleeper
                            elapsedAtLastSleeper = elapsed
                            elapsed = elapsedSinceLastSleeper
                            dutyAtLastSleeper = duty
                            duty = dutySinceLastSleeper
                            driveAtLastSleeper = drive
                            drive = driveSinceLastSleeper
                        } else {
                            // A non-qualifying sleeper only records the running totals, so a later
                            // sleeper can pair with it.
                            driveAtLastSleeper = drive
                            dutyAtLastSleeper = duty
                            elapsedAtLastSleeper = elapsed
                        }
                        // Every sleeper period becomes the candidate partner for the next one,
                        // whether or not it formed a pair.
                        lastSleeper = driverHistory
                    }
                }
            }
        }

        return DriveDutyElapsed(drive, duty, elapsed)
    }

    /**
     * Property cargo switches between the new cached calculation and the legacy one on
     * SSB_USE_NEW_IMPLEMENTATION; passenger cargo always uses the forward scan.
     */
    override fun calcShiftDriveHours(instant: DateTime) =
            if (cargo == RCargo.PROPERTY) {
                if (SSB_USE_NEW_IMPLEMENTATION) {
                    calcShiftDriveDutyElapsedHoursProperty(instant).drive
                } else {
                    calcShiftDriveDutyElapsedHoursPropertyLegacy(instant, this).drive
                }
            } else {
                calcShiftDriveDutyElapsedHoursPassenger(instant).drive
            }

    override fun calcShiftDutyHours(instant: DateTime): Duration {
        return Duration.ZERO
    }

    override fun calcShiftElapsedHours(instant: DateTime) =
            if (cargo == RCargo.PROPERTY) {
                if (SSB_USE_NEW_IMPLEMENTATION) {
                    // The new implementation reports optimistic elapsed here; pessimistic elapsed
                    // is reached only through the pessimistic calculation.
                    calcShiftDriveDutyElapsedHoursProperty(instant).optimisticElapsed
                } else {
                    calcShiftDriveDutyElapsedHoursPropertyLegacy(instant, this).elapsed
                }
            } else {
                calcShiftDriveDutyElapsedHoursPassenger(instant).elapsed
            }

    /**
     * Returns how much off-duty time is still needed for a cycle reset at the instant; the value
     * goes negative once the reset is exceeded.
     */
    override fun calcCycleResetComplete(instant: DateTime): Duration {
        var i = findHistoryBegin(instant)
        var driverHistory = algHosList[i]

        // Steps back to the nearest duty-status event; at least one must exist at or before the
        // found index, otherwise indexing fails.
        while (!driverHistory.isDutyStatusType) {
            driverHistory = algHosList[--i]
        }

        val cycleCompleteTime = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)

        // While on duty or driving, no reset time has been earned, so the full reset length
        // remains.
        return if (driverHistory.eventType.isOnDutyType || driverHistory.eventType.isDriving) {
            cycleCompleteTime
        } else {
            // Walks back to the latest on-duty or driving event with non-zero duration, ignoring
            // zero-length entries.
            while (i >= 0) {
                driverHistory = algHosList[i]
                if (driverHistory.isDutyStatusType &&
                        driverHistory.calcDuration() != Duration.ZERO &&
                        (driverHistory.eventType.isOnDutyType || driverHistory.eventType.isDriving)) {
                    break
                }
                --i
            }
            // Example: a 34h reset limit with the last work ending 10h before the instant leaves
            // 24h.
            cycleCompleteTime - Duration(driverHistory.endTimestamp, instant)
        }
    }

    /**
     * Same approach as the cycle reset, using the shift reset length and durations clipped at the
     * instant.
     */
    override fun calcShiftResetComplete(instant: DateTime): Duration {
        var i = findHistoryBegin(instant)
        var driverHistory = algHosList[i]

        while (!driverHistory.isDutyStatusType) {
            driverHistory = algHosList[--i]
        }

        val shiftCompleteTime = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)

        return when {
            driverHistory.eventType.isOnDutyType || driverHistory.eventType.isDriving -> shiftCompleteTime
            else -> {
                // Example: a 10h shift reset with driving ending 4h before the instant leaves 6h
                // still owed.
                while (i >= 0) {
                    driverHistory = algHosList[i]
                    if (driverHistory.isDutyStatusType &&
                            driverHistory.calcDuration(instant) != Duration.ZERO &&
                            (driverHistory.eventType.isOnDutyType || driverHistory.eventType.isDriving)) {
                        break
                    }
                    --i
                }
                if (i < 0) { // No earlier on-duty period: count from the start of the earliest event.
                    shiftCompleteTime - Duration(driverHistory.eventTime, instant)
                } else {
                    shiftCompleteTime - Duration(driverHistory.endTimestamp, instant)
                }
            }
        }
    }

    /**
     * Totals driving time, walking back from the instant, until a span of non-driving time of at
     * least 30 minutes is found.
     */
    fun calcDrivingSinceLast30MinBreak(instant: DateTime): Duration {
        val breakLength = 30.minutes

        var t1 = instant
        var duration = Duration.ZERO

        // The walk covers only events up to the one in effect at the instant, newest first.
        for (i in algHosList.slice(IntRange(0, findHistoryBegin(instant))).reversed()) {
            if (!i.isDutyStatusType) continue

            if (i.eventType.isDriving) {
                // Driving time is counted only up to the instant, or up to the event's end if that
                // is earlier.
                duration += i.calcDuration(minOf(instant, i.endTimestamp))
                t1 = i.eventTime
            }

            // t1 holds the start of the latest driving event reached, so consecutive non-driving
            // statuses add up; example: drive, off 20m, on duty 15m, drive 1h ends with the 35m
            // gap and returns 1h.
            if (Duration(i.eventTime, t1) >= breakLength) break
        }

        // If the instant falls in a non-driving event already 30 minutes long, the loop stops at
        // once and returns zero.
        return duration
    }

    /**
     * For each run of consecutive non-driving events, records on each event when the break within
     * that run was completed.
     */
    override fun setupBreakResets() {
        // Starts at the second event, so a run beginning with the first event is never examined.
        var i = 1
        while (i < algHosList.size) {
            val currentHistory = algHosList[i]
            if (!currentHistory.eventType.isDriving) {
                val t = currentHistory.eventTime
                var duration = Duration.ZERO
                val breakLength = RDriveLimits.getDriveLimits(cargo, cycle).breakLength

                // Walk the whole non-driving run; the outer scan resumes after it.
                while (i < algHosList.size) {
                    val history = algHosList[i]
                    if (history.eventType.isDriving) break

                    // The cumulative duration is measured from the start of the run, not from each
                    // event.
                    val ts = history.calcDuration()
                    duration += ts

                    // Example: a run starting 10:00 with off 20m then sleeper 40m and a 30m break
                    // stamps 10:30 on the sleeper only, because later events in the run start
                    // after 10:30.
                    history.dcBuilder.breakResetTs =
                            if (duration >= breakLength) (t + breakLength).let { if (it >= history.eventTime) it else null }
                            else null
                    i++
                }
            }
            // The inner loop stops on a driving event or the end of the list, so this step skips
            // that driving event.
            i++
        }
    }

    /**
     * Generates sleeper-split candidates for this shift's events, judged as of currentTime rather
     * than a queried instant.
     */
    private fun List<IRDriverHistory>.calculateSleeperSplits(leadingOffDutyEvents: List<IRDriverHistory>): Sequence<EventTimes> {
        val context = CalculationContext(
                isAlaska = isAlaska,
                isOilField = isUsaOilFieldOperations,
                isTexas = cycle == RCycle.Texas70hr7days,
                instant = currentTime
        )
        // Pairing requirements come from the drive limits for this cargo and cycle, and use this
        // algorithm to resolve values that depend on it.
        val usaSplitSleeper = UsaSplitSleeper(
                context,
                this,
                leadingOffDutyEvents,
                context.SleeperPairRequirements(
                        RDriveLimits.getDriveLimits(cargo, cycle),
                        this@RHosAlgUsa
                ))

        return usaSplitSleeper()
    }
}

/*
 * Computes a driver's shift drive and elapsed time at an instant under split sleeper rules,
 * walking the algorithm's duty history from the last shift comp point. The entry function stores
 * its algorithm in the module-level rHosAlg, and every helper reads the history through it, so the
 * helpers work only after that is set. calcSleeperCompPoints first marks each qualifying rest
 * sequence as a 2-hour or 8-hour sleeper point. The main walk then sums drive and elapsed time,
 * pairing each such point with the previous or next one to decide whether earlier shift time is
 * dropped or the rest time is counted.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

// Algorithm of the current calculation, set by calcShiftDriveDutyElapsedHoursPropertyLegacy
private lateinit var rHosAlg: RHosAlgUsa<*>

private fun getHosListAlg(): List<IRDriverHistory> = rHosAlg.algHosList

/**
 * Maps each event that starts a qualifying rest sequence before endTime to its sleeper type and
 * sequence length. With the default endTime equal to startTime the scan stops at the instant
 * itself, while a later endTime looks ahead for future points. After a hit the index jumps to the
 * next driving or on-duty event and the i++ then moves past it, so one rest sequence yields at
 * most one entry.
 */
private fun calcSleeperCompPoints(startTime: DateTime, endTime: DateTime = startTime): Map<IRDriverHistory, SleeperTypeAndDur> {
    val calcMap: MutableMap<IRDriverHistory, SleeperTypeAndDur> = mutableMapOf()
    var i = rHosAlg.calcLastShiftCompPoint(startTime)

    while (i < getHosListAlg().size) {
        val hos = getHosListAlg()[i]
        if (hos.eventTime >= endTime) {
            break
        } else if (hos.isDutyStatusType()) {
            val dutyType = hos.eventType
            // Zero-duration events of any type are also tried, so a status that has just begun can
            // start a sequence.
            if (dutyType.isSleeper() || dutyType.isOffDutyType()
                        || dutyType.isWaitingAtSite() || hos.calcDuration(endTime) == Duration.ZERO) {

                val limits = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
                val elapsed = calcSleeperSequenceLength(i, endTime, limits)
                val dur = getSleeperTypeAndDur(dutyType, Duration(hos.eventTime, minOf(hos.endTimestamp, endTime)), elapsed, limits)
                if (dur != null) {
                    val index = advancePastSleeperSequenceIncludeOffDutys(i)
                    i = index
                    calcMap[hos] = dur
                }
            }
        }
        i++
    }
    return calcMap
}

/**
 * Returns the key whose eventTime is the earliest one strictly after hos, or null when none is
 * later; on equal times the first one met in iteration order is kept.
 */
private fun higherKey(hos: IRDriverHistory, map: Map<IRDriverHistory, SleeperTypeAndDur>): IRDriverHistory? {
    var minTime: DateTime = DateTime.MAX_DATE_TIME
    var key: IRDriverHistory? = null
    for (entry in map) {
        if (entry.key.eventTime > hos.eventTime && entry.key.eventTime < minTime) {
            minTime = entry.key.eventTime
            key = entry.key
        }
    }
    return key
}

/**
 * Sums rest time from the start of the rest block containing index up to time. Example: off duty
 * 1h, sleeper 3h, then driving gives 4h. A sleeper period of at least sleeperPeriodLongHours ends
 * the sum when it is not the first counted event, so a long sleeper is measured apart from the
 * rest before it.
 */
private fun calcSleeperSequenceLength(index: Int, time: DateTime, limits: RDriveLimits): Duration {
    var elapsed: Duration = Duration.ZERO
    var breakingSequence = true
    var i = index
    // Walk back to the last non-resting duty status that has a duration
    while (i > 0) {
        val hos = getHosListAlg()[i]
        if (hos.isDutyStatusType() && !hos.eventType.isOffDutyType() && !hos.eventType.isSleeper() && hos.calcDuration(time) > Duration.ZERO){
            break
        }
        i--
    }
    // Starts after the stopping status, or at position 1 if the walk reached the head of the list.
    i++
    while (i < getHosListAlg().size) {
        val hos = getHosListAlg()[i]
        if (hos.eventTime > time) {
            break
        } else if (hos.isDutyStatusType()) {
            val dutyType = hos.eventType
            val dur = hos.calcDuration(time)
            if (!breakingSequence && dutyType.isSleeper() && dur >= limits.sleeperPeriodLongHours || !dutyType.isOffDutyType() && !dutyType.isSleeper()) {
                return elapsed
            }
            breakingSequence = false
            elapsed += dur
        }
        i++
    }
    return elapsed
}

/**
 * Returns the index of the first driving or on-duty status at or after index, or the list size if
 * there is none; callers use it to skip the rest of a sleeper sequence.
 */
private fun advancePastSleeperSequenceIncludeOffDutys(index: Int): Int {
    var i = index
    val size = getHosListAlg().size
    while (i < size) {
        val hos = getHosListAlg()[i]
        if (hos.isDutyStatusType() && (hos.eventType.isDriving() || hos.eventType.isOnDuty())) {
            return i
        }
        i++
    }
    return getHosListAlg().size
}

/**
 * Hour8 needs the single sleeper event within range to reach sleeperPeriodLongHours, while Hour2
 * needs only the whole sequence to reach sleeperPeriodShortHours; null means the sequence is not a
 * comp point. For example, if sleeperPeriodShortHours were 2h, a 3h off-duty sequence would give
 * Hour2 with 3h.
 */
private fun getSleeperTypeAndDur(type: REventType, durationInRange: Duration, sequenceLength: Duration, limits: RDriveLimits): SleeperTypeAndDur? {
    val value: SleeperTypeAndDur?
    if (type.isSleeper() && durationInRange >= limits.sleeperPeriodLongHours) {
        value = SleeperTypeAndDur(SleeperType.Hour8, sequenceLength)
    } else if (sequenceLength >= limits.sleeperPeriodShortHours) {
        value = SleeperTypeAndDur(SleeperType.Hour2, sequenceLength)
    } else if (type.isWaitingAtSite() && sequenceLength >= limits.sleeperPeriodShortHours) {
        value = SleeperTypeAndDur(SleeperType.Hour2, sequenceLength)
    } else {
        value = null
    }
    return value
}

/**
 * Returns the new (drive, elapsed) pair after the rest in dur. With no previous sleeper point, the
 * rest is added to elapsed only for a 2-hour type outside oil field and Alaska operations.
 */
private fun calcSleeperPeriodShiftDriveElapsedHoursProperty(
    sb: SB?,
    dur: SleeperTypeAndDur,
    elapsed: Duration,
    drive: Duration,
    isUsaOilField: Boolean,
    isAlaska: Boolean,
    limits: RDriveLimits
): Pair<Duration, Duration> {
    if (sb == null) {
        val newElapsed: Duration = if (dur.sleepType.is8hrSleeper() || isUsaOilField || isAlaska) {
            elapsed
        } else {
            elapsed + dur.dur
        }
        return Pair(drive, newElapsed)
    }
    var driveHours = drive
    var elapsedHours = elapsed
    // A pair that includes an 8-hour point and together reaches shiftResetLimit completes the
    // split, so drive and elapsed drop the amounts snapshotted at the previous point.
    val isSplitThatBreaksTheBank = (sb.sleepType.is2hrSleeper() && dur.sleepType.is8hrSleeper()
            || sb.sleepType.is8hrSleeper() && dur.sleepType.is2hrSleeper()
            || sb.sleepType.is8hrSleeper() && dur.sleepType.is8hrSleeper())
            && sb.dur + dur.dur >= limits.shiftResetLimit
    // Two 2-hour points, or a 2-hour then 8-hour pair short of the reset, count the rest as
    // elapsed time; Alaska cancels that, and oil field operations also drop the previous snapshot.
    val isOn2SleeperThatNeverBreaksSplit = sb.sleepType.is2hrSleeper() && dur.sleepType.is2hrSleeper()
            || sb.sleepType.is2hrSleeper() && dur.sleepType.is8hrSleeper() && sb.dur + dur.dur < limits.shiftResetLimit
    if (isSplitThatBreaksTheBank) {
        driveHours -= sb.driveTime
        elapsedHours -= sb.elapsedTime
        if (!dur.sleepType.is2hrSleeper() && !dur.sleepType.is8hrSleeper() && !isUsaOilField && !isAlaska) {
            elapsedHours += dur.dur
        }
    } else if (isOn2SleeperThatNeverBreaksSplit) {
        elapsedHours += dur.dur
        if (isAlaska) {
            elapsedHours -= dur.dur
        }
        if (isUsaOilField) {
            driveHours -= sb.driveTime
            elapsedHours -= (sb.elapsedTime + dur.dur)
        }
    }
    return Pair(driveHours, elapsedHours)
}

// Drive and elapsed shift hours using the legacy USA split sleeper rules
fun calcShiftDriveDutyElapsedHoursPropertyLegacy(instant: DateTime, alg: RHosAlgUsa<*>): RHosAlg.DriveDutyElapsed {
    // Set first, since every helper reads the history through rHosAlg.
    rHosAlg = alg
    // When calcShiftResetComplete gives zero or less, all three totals are returned as zero.
    if (alg.calcShiftResetComplete(instant) <= Duration.ZERO) {
        return RHosAlg.DriveDutyElapsed(Duration.ZERO, Duration.ZERO, Duration.ZERO)
    } else {
        var driveTime = Duration.ZERO
        var dutyTime = Duration.ZERO
        var elapsedTime = Duration.ZERO
        // Comp points are found only up to instant here; a second look-ahead map up to now is
        // built when needed.
        val map: Map<IRDriverHistory, SleeperTypeAndDur> = calcSleeperCompPoints(instant)
        // Starts one before the last shift comp point because the loop pre-increments.
        var i = alg.calcLastShiftCompPoint(instant) - 1
        var previousSleep: SB? = null
        while (++i < alg.algHosList.size) {
            val hos = alg.algHosList[i]
            if (hos.isDutyStatusType()) {
                if (hos.eventTime < instant) {
                    val limits = RDriveLimits.getDriveLimits(alg.cargo, alg.cycle)
                    val sleeperTypeDur = map[hos]
                    // Sequences long enough to reach shiftResetLimit are not treated as split
                    // points and fall to the plain accumulation below.
                    if (sleeperTypeDur != null && sleeperTypeDur.dur < limits.shiftResetLimit) {
                        // With a neighbouring point on either side the pair rule applies directly;
                        // when previousSleep is null it takes its no-previous branch.
                        if (previousSleep != null || higherKey(hos, map) != null) {
                            val (first, second) = calcSleeperPeriodShiftDriveElapsedHoursProperty(
                                previousSleep,
                                sleeperTypeDur,
                                elapsedTime,
                                driveTime,
                                alg.isUsaOilFieldOperations,
                                alg.isAlaska,
                                limits
                            )
                            driveTime = first
                            elapsedTime = second
                        } else {
                            // A lone point looks ahead to now for the next point to learn whether
                            // the split will complete.
                            val nowMap = calcSleeperCompPoints(instant, DateTime.now())
                            val newSleep = SB(
                                sleeperTypeDur.sleepType, sleeperTypeDur.dur,
                                hos, driveTime, dutyTime, elapsedTime
                            )
                            val nextComp = higherKey(hos, nowMap)
                            if (nextComp == null) {
                                elapsedTime += newSleep.dur
                            } else {
                                val (_, removeElapsed) = calcSleeperPeriodShiftDriveElapsedHoursProperty(
                                    newSleep, nowMap[nextComp]!!, elapsedTime,
                                    driveTime, alg.isUsaOilFieldOperations, alg.isAlaska, limits
                                )
                                // A drop in elapsed means the split completes; since
                                // newSleep.driveTime equals the current driveTime, this
                                // subtraction sets driveTime to zero.
                                if (removeElapsed < elapsedTime) {
                                    driveTime -= newSleep.driveTime
                                } else {
                                    elapsedTime += newSleep.dur
                                }
                            }
                        }
                        // Snapshot of the totals at this point, subtracted once a later point
                        // completes the split.
                        previousSleep = SB(
                            sleeperTypeDur.sleepType, sleeperTypeDur.dur,
                            hos, driveTime, dutyTime, elapsedTime
                        )
                        // The minus one offsets the loop's pre-increment so the walk resumes at
                        // the next driving or on-duty status.
                        i = advancePastSleeperSequenceIncludeOffDutys(i) - 1
                    } else {
                        // Ordinary statuses add to elapsed; waiting at site, and rest under Alaska
                        // or the Texas 70-hour cycle, are taken back out.
                        val dur = hos.calcDuration(instant)
                        elapsedTime += dur
                        if (hos.eventType.isDriving()) {
                            driveTime += dur
                            dutyTime += dur
                        } else if (hos.eventType.isOnDuty()) {
                            dutyTime += dur
                        } else if (hos.eventType.isWaitingAtSite()) {
                            elapsedTime -= dur
                        } else if (alg.isAlaska && (hos.eventType.isOffDutyType() || hos.eventType.isSleeper())) {
                            elapsedTime -= dur
                        } else if (alg.cycle == RCycle.Texas70hr7days &&
                            (hos.eventType.isOffDutyType() || hos.eventType.isSleeper())
                            ) {
                            elapsedTime -= dur
                        }
                    }
                } else {
                    // The first duty status at or after instant ends the walk.
                    return RHosAlg.DriveDutyElapsed(driveTime, Duration.ZERO, elapsedTime)
                }
            }
        }
        return RHosAlg.DriveDutyElapsed(driveTime, Duration.ZERO, elapsedTime)
    }
}

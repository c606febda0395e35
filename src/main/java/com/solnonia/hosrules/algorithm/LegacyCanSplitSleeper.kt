/*
 * Computes the Canadian shift drive, on-duty and elapsed totals under the split-sleeper rules.
 * Sleeper periods long enough to count, taken since the last shift completion point, are grouped
 * by calcPairingsCanada against the limits from limitsCanada. The main function then walks the
 * shift's history adding each event's time. When a paired sleeper closes a valid pair, it removes
 * the time recorded before the previous pair root. Adverse-driving hours from CanAdlHoursUtil are
 * added last, and all working state is local to each call.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.algorithm.RHosAlg.DriveDutyElapsed
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isTeamDriving
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.util.CanAdlHoursUtil

/**
 * Returns one SplitSleeper per qualifying sleeper period since the last shift completion point.
 * Each one carries the duty events before it and, once the next qualifying sleeper appears, the
 * events between the two. An active off-duty deferral for today's date disqualifies all splitting,
 * so the result is empty.
 */
private fun findEligibleSplitSleepers(now: DateTime, alg: RHosAlgCan<*>): List<SplitSleeper> {
    val splitSleepers = mutableListOf<SplitSleeper.Builder>()
    var beforeHos = mutableListOf<RDriverHistory>()
    val currentCanOffDutyDefer = alg.getLastCanOffDutyDeferEvent(alg.toLocalDate(now))
    val minSplitSleeperHours = (if (alg.isTeamDriving) 4 else 2).hours

    // Only a missing deferral event, or one of the "none" kind, lets splitting proceed.
    if (currentCanOffDutyDefer != null && !currentCanOffDutyDefer.eventType.isCanOffDutyDeferNone()) return emptyList()

    val shiftStartIndex = alg.calcLastShiftCompPoint(now)
    val hosAfterShiftStart = alg.algHosList.subList(shiftStartIndex, alg.algHosList.size)

    // Non-sleeper events build up the history before the next split sleeper. A sleeper shorter
    // than the minimum is neither kept nor added to that history.
    hosAfterShiftStart.filter { it.isDutyStatusType() }.forEach {
        if (!it.eventType.isSleeper()) {
            beforeHos.add(it)
        } else {
            // An open sleeper event (no end yet) is measured up to now rather than to its end.
            val sleeperDuration = if (it.eventType == Sleeper && it.endTimestamp == DateTime.MAX_DATE_TIME)
                it.calcDuration(now)
            else
                it.calcDuration()

            // The minimum is 4h for team driving, else 2h. A 3h sleeper therefore qualifies for a
            // solo driver but not for a team.
            if (sleeperDuration >= minSplitSleeperHours) {
                val splitSleeper = SplitSleeper.Builder(beforeHos.toList(), sleeperDuration, it)
                splitSleepers.add(splitSleeper)

                // The events gathered since the previous qualifying sleeper become that sleeper's
                // after-history, so both builders share the same snapshot.
                val previousSplitSleeper = splitSleepers.getOrNull(splitSleepers.size - 2)
                if (previousSplitSleeper != null) {
                    previousSplitSleeper.afterHistoryList = beforeHos.toList()
                }

                // Start collecting history for the next split sleeper.
                beforeHos = mutableListOf()
            }
        }
    }

    return splitSleepers.map { it.build() }
}

/**
 * Looks up the drive limits for the algorithm's cargo and cycle, then bundles the four values the
 * pairing logic checks. Only the daily duty limit depends on the instant.
 */
fun limitsCanada(rHosAlg: RHosAlgCan<*>, instant: DateTime): Limits {
    val limits = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)

    val cumulativeMin = limits.getSplitSleeperCumulativeLimit(rHosAlg)
    val drivingMax = limits.getCanShiftDriveLimit(rHosAlg)
    val dutyMax = limits.getCanDailyDutyLimit(instant, rHosAlg)
    val elapsedMax = limits.getShiftElapsedLimit(rHosAlg)

    return Limits(cumulativeMin, drivingMax, dutyMax, elapsedMax)
}

@Suppress("ComplexCondition")
private fun doesPairCanada(
    limits: Limits,
    now: DateTime,
    sleeper1: SplitSleeper,
    sleeper2: SplitSleeper
): Boolean {
    // Combined sleep must reach the cumulative minimum. For example, 3h + 5h passes if that
    // minimum is 8h, and 3h + 4h fails.
    val totalSleeperDuration = sleeper1.dur + sleeper2.dur
    if (totalSleeperDuration < limits.cumulativeMin) return false

    // Only the first sleeper is tested against the driving, duty and elapsed limits; the second
    // contributes just its duration.
    return !sleeper1.isDrivingAfterDrivingLimit(now, limits.drivingMax)
        && !sleeper1.isDrivingAfterDutyLimit(now, limits.dutyMax)
        && !sleeper1.isDrivingAfterElapsedLimit(now, limits.elapsedMax)
}

/**
 * The algorithm (in words):
 *     Start from before any split-sleeper
 *     Look at two split-sleepers in a row
 *         IF they can both have all data & reset kept
 *             Next split-sleeper
 *         ELSE go back 1
 *             Look at the following 3 pairs
 *                 IF one can be found that doesn't break
 *                     Add those 2 to pairings
 *                     Next split-sleeper
 *                 ELSE just add that one to pairings
 *                     Next split-sleeper
 */
@Suppress("ComplexCondition")
private fun calcPairingsCanada(
    splitSleepers: List<SplitSleeper>,
    now: DateTime,
    limits: Limits
): List<SplitSleeper> {
    // Holds the sleepers in pairing order. Merged entries stand for two adjacent sleepers treated
    // as one period.
    val pairedSplitSleepers = mutableListOf<SplitSleeper>()

    var i = -1
    // Pre-increment starts the walk at index 0. A branch that consumes two sleepers adds one more
    // increment here.
    while (++i < splitSleepers.size) {
        when {
            i < splitSleepers.size - 2 -> {
                val sleeper1 = splitSleepers[i]
                val sleeper2 = splitSleepers[i + 1]
                val sleeper3 = splitSleepers[i + 2]

                when {
                    // With sleepers A, B, C, D: if A–B and B–C both pair, A and B are added and i
                    // jumps to 2. The two-left branch then adds C and D.
                    doesPairCanada(limits, now, sleeper1, sleeper2) && doesPairCanada(limits, now, sleeper2, sleeper3) -> {
                        pairedSplitSleepers.add(sleeper1)
                        pairedSplitSleepers.add(sleeper2)
                        i++
                    }

                    // Otherwise, try merging the middle sleeper with the first before pairing it
                    // with the third, in each order.
                    doesPairCanada(limits, now, sleeper2 extendWith sleeper1, sleeper3) -> {
                        pairedSplitSleepers.add(sleeper2 extendWith sleeper1)
                        i++
                    }

                    doesPairCanada(limits, now, sleeper1 extendWith sleeper2, sleeper3) -> {
                        pairedSplitSleepers.add(sleeper1 extendWith sleeper2)
                        i++
                    }

                    else -> pairedSplitSleepers.add(sleeper1)
                }
            }

            // With exactly two sleepers left, both are added without checking whether they pair.
            i < splitSleepers.size - 1 -> {
                val sleeper1 = splitSleepers[i]
                val sleeper2 = splitSleepers[i + 1]
                pairedSplitSleepers.add(sleeper1)
                pairedSplitSleepers.add(sleeper2)
                i++
            }

            // A lone last sleeper is added unpaired.
            i < splitSleepers.size -> {
                val sleeper1 = splitSleepers[i]
                pairedSplitSleepers.add(sleeper1)
            }

            else -> break
        }
    }

    return pairedSplitSleepers
}

/**
 * Returns zero totals when no shift reset has completed by the instant. Otherwise it adds up
 * drive, duty and elapsed time since the last shift completion point, crediting valid
 * split-sleeper pairs and adverse-driving hours.
 */
internal fun calcShiftDriveDutyElapsedHoursCanLegacy(instant: DateTime, rHosAlg: RHosAlgCan<*>): DriveDutyElapsed {
    val shiftResetComplete = rHosAlg.calcShiftResetComplete(instant)
    if (shiftResetComplete <= Duration.ZERO) return DriveDutyElapsed(Duration.ZERO, Duration.ZERO, Duration.ZERO)

    val splitSleeperPairsBuilders = findEligibleSplitSleepers(instant, rHosAlg)
    val limits = limitsCanada(rHosAlg, instant)
    val pairedSplitSleepers = calcPairingsCanada(splitSleeperPairsBuilders, instant, limits)

    var driveTotal = Duration.ZERO
    var dutyTotal = Duration.ZERO
    var elapsedTotal = Duration.ZERO
    // The root starts as an 8-hour sleeper on the first history entry. The first paired sleeper
    // met is checked against it.
    var cyclePairRoot = SplitSleeper(emptyList(), 8.hours, rHosAlg.algHosList[0])

    var currentPairedSplitSleeper: SplitSleeper?
    val shiftStartPoint = rHosAlg.calcLastShiftCompPoint(instant)
    val driverHistory = rHosAlg.algHosList[shiftStartPoint]
    val driverShiftCompletePoint = driverHistory

    val shiftStartHos = driverShiftCompletePoint.eventTime

    val hosListSequence = HosListSequence(rHosAlg.algHosList, shiftStartPoint, instant)
    var currentHos: IRDriverHistory
    var currentDuration: Duration
    var exceededDutyLimit = false
    var exceededElapsedLimit = false

    with(hosListSequence.iterator()) {
        while (hasNext()) {
            currentHos = next().value
            currentDuration = currentHos.calcDuration(instant)
            // A history event counts as a split sleeper only if it is the exact history entry of a
            // paired sleeper.
            currentPairedSplitSleeper = pairedSplitSleepers.find { it.history == currentHos }

            if (currentPairedSplitSleeper != null) {
                // The pair must reach the cumulative minimum, and the driving before both sleepers
                // must fit the shift limit. For example, 5h + 6h fits a 13h limit.
                val canPairSplitSleepers = limits.cumulativeMin <=
                    cyclePairRoot.dur + currentPairedSplitSleeper!!.dur
                val doesSleeperPairWorkForDriving = limits.drivingMax >=
                    cyclePairRoot.beforeDriveTime + currentPairedSplitSleeper!!.beforeDriveTime

                // A pair is credited only if no driving so far has pushed duty or elapsed time
                // past their limits.
                if (canPairSplitSleepers && doesSleeperPairWorkForDriving && !exceededDutyLimit && !exceededElapsedLimit) {
                    // We have a good match; extend.
                    driveTotal -= cyclePairRoot.beforeDriveTime
                    dutyTotal -= cyclePairRoot.beforeDutyTime
                    elapsedTotal -= cyclePairRoot.beforeElapsedTime
                    exceededDutyLimit = false
                    exceededElapsedLimit = false
                } else {
                    // A failed pairing counts the sleeper's time as elapsed only.
                    elapsedTotal += currentDuration
                }

                // Each paired sleeper becomes the root for the next comparison, whether or not the
                // pair was credited.
                cyclePairRoot = currentPairedSplitSleeper!!
            } else {
                elapsedTotal += currentDuration

                if (currentHos.eventType.isDriving() || currentHos.eventType.isOnDutyType()) {
                    dutyTotal += currentDuration
                }

                if (currentHos.eventType.isDriving()) {
                    driveTotal += currentDuration
                    // The limit flags are set only on driving events, so on-duty time past the
                    // limit has no effect until driving follows.
                    if (limits.dutyMax < dutyTotal) exceededDutyLimit = true
                    if (limits.elapsedMax < elapsedTotal) exceededElapsedLimit = true
                }
            }
        }
    }

    // Adverse-driving hours between shift start and the instant are added on top of the walked
    // totals.
    val adl = CanAdlHoursUtil.calcAdlHours(shiftStartHos, instant, rHosAlg.canAdlHoursList)
    driveTotal += adl.driveTime
    dutyTotal += adl.onDutyTime
    elapsedTotal += adl.dur

    // The initial root has no before-history, so the break time stays zero until a paired sleeper
    // becomes the root.
    val breakTime = if (cyclePairRoot.beforeHistoryList.isEmpty())
        Duration.ZERO
    else
        cyclePairRoot.dur

    // Reports whether the latest duty status in the walked sequence is a sleeper, or null when the
    // sequence has none.
    return DriveDutyElapsed(
        driveTotal, dutyTotal, elapsedTotal, breakTime,
        onSleeperOnAdl = hosListSequence.latestDutyStatus?.value?.eventType?.isSleeper()
    )
}

package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

object RGainTimeAt {

    enum class Which {
        RESET_COMPLETE, SHIFT_RESET, CYCLE_RESET
    }

    /**
     * Gain Time object hold calculated information about when a driver gains drive time back and how much
     * @param when the date time instant at which the time is gained.
     * @param which the reset that causes the gain.
     * @param howMuch Amount of drive time you will gain.
     * @param whenWillShiftResetOccur When will a shift reset occur.
     * @param shiftResetAvailableDriveHours on Shift reset available drive hours
     * @param gainTimeHowMuchNextDay Amount of drive time available at the start of the next day.
     * @param whenWillCycleResetOccur When will a cycle reset occur.
     * @param cycleResetAvailableDriveHours on Cycle reset available drive hours
     */
    data class GainTime(
        val `when`: DateTime,
        val which: Which,
        val howMuch: Duration,
        private val whenWillShiftResetOccur: DateTime,
        private val shiftResetAvailableDriveHours: Duration,
        val gainTimeHowMuchNextDay: Duration,
        private val whenWillCycleResetOccur: DateTime,
        private val cycleResetAvailableDriveHours: Duration
    )

    /**
     * Answers when and how much drive time is gained back, measured from the given instant.
     */
    fun calculate(hosAlg: RHosAlg<*>, instant: DateTime): GainTime {

        val cargo = hosAlg.cargo
        val cycle = hosAlg.cycle
        val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)

        val shiftResetCompleteTime: Duration = hosAlg.calcShiftResetComplete(instant)
        val whenShiftResetComplete: DateTime = instant.plus(shiftResetCompleteTime)

        val shiftCycleHours = hosAlg.calcCycleDutyHours(whenShiftResetComplete)

        // How much can you drive once the shift reset is complete
        val shiftResetAvailableDriveHours: Duration = minOf(
            maxOf(
                driveLimits.cycleDutyLimit.minus(shiftCycleHours),
                Duration.ZERO
            ),
            driveLimits.shiftDriveLimit
        )

        val endOfDayDuration = hosAlg.toEndOfDayDateTime(whenShiftResetComplete)
        /**
         * Never earlier than the given instant, so the next-day cycle hours are never taken from a
         * past time.
         */
        val startOfNextDay = maxOf(endOfDayDuration, instant)
        val startOfNextDayCycleHours = hosAlg.calcCycleDutyHours(startOfNextDay)

        val gainTimeHowMuchNextDay = minOf(maxOf(driveLimits.cycleDutyLimit.minus(startOfNextDayCycleHours), Duration.ZERO), driveLimits.shiftDriveLimit)

        // Possible cycle reset completion!
        val whenCycleResetComplete: DateTime = instant.plus(hosAlg.calcCycleResetComplete(instant))

        /**
         * Shift reset is checked first, so when both resets are still pending the shift reset is
         * reported even if the cycle reset would finish earlier.
         */
        val (whichOccursFirst, howMuch) = when {
            whenShiftResetComplete.compareTo(instant) > 0 -> {
                Which.SHIFT_RESET to shiftResetAvailableDriveHours
            }
            whenCycleResetComplete.compareTo(instant) > 0 -> {
                // A cycle reset restores the full shift drive limit, since cycle hours are
                // cleared.
                Which.CYCLE_RESET to driveLimits.shiftDriveLimit
            }
            else -> {
                // Both reset times are at or before the instant, so no further time is gained.
                Which.RESET_COMPLETE to Duration.ZERO
            }
        }

        return GainTime(
            `when` = when (whichOccursFirst) {
                // No gain time applies here, so the epoch-zero time stands in and callers must
                // check which before using it.
                Which.RESET_COMPLETE -> DateTime(0)
                Which.SHIFT_RESET -> whenShiftResetComplete
                Which.CYCLE_RESET -> whenCycleResetComplete
            },
            which = whichOccursFirst,
            howMuch = howMuch,
            whenWillShiftResetOccur = whenShiftResetComplete,
            shiftResetAvailableDriveHours = shiftResetAvailableDriveHours,
            gainTimeHowMuchNextDay = gainTimeHowMuchNextDay,
            whenWillCycleResetOccur = whenCycleResetComplete,
            cycleResetAvailableDriveHours = driveLimits.shiftDriveLimit
        )
    }
}

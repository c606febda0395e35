package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours

/**
 * Oil field operations and the 24-hour restart both replace the normal cycle reset with 24 hours.
 */
fun RDriveLimits.getCycleResetLimit(daily: IDriverDaily): Duration {
    val driverDailyUtil = DrivingRuleUtil(daily, this.cycle.country)
    return if (driverDailyUtil.isUsaOilFieldOperations() || driverDailyUtil.isUsa24HourRestart()) {
        24.hours
    } else cycleResetLimit
}
fun RDriveLimits.getShiftResetLimit(daily: IDriverDaily): Duration {
    val driverDailyUtil = DrivingRuleUtil(daily, this.cycle.country)
    // The reduced rest option lowers the shift reset to 4 hours.
    return if (driverDailyUtil.isReducedRestOption()) 4.hours else shiftResetLimit
}

fun RDriveLimits.Companion.getIntrastateCycle(currentCycle: RCycle, cargo: RCargo, state: RStateCountry): RCycle? {
    val limits = RDriveLimits.getDriveLimits(cargo, currentCycle)
    // Picks the state's cycle with the same number of cycle days as the current cargo and cycle;
    // null when the state has none.
    return RDriveLimits.getCycleForState(state, limits.cycleDays.days)
}

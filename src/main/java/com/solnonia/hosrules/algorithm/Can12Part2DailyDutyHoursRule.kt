/*
 * Stateless singleton that adapts can12Part2DailyDutyHours to a function value, handing the
 * algorithm and time through untouched and returning its clock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.time.DateTime

object Can12Part2DailyDutyHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can12Part2DailyDutyHours(alg, time)
}

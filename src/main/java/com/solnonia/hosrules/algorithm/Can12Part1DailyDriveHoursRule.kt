/*
 * Stateless singleton that exposes can12Part1DailyDriveHours as a two-argument function value, so
 * it can be passed where that function type is expected.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.time.DateTime

object Can12Part1DailyDriveHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can12Part1DailyDriveHours(alg, time)
}

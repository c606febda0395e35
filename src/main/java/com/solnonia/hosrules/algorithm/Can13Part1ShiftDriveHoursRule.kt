/*
 * Stateless singleton that wraps can13Part1ShiftDriveHours as a function value, giving back
 * exactly the clock that call computes for the time.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.time.DateTime

object Can13Part1ShiftDriveHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can13Part1ShiftDriveHours(alg, time)
}

/*
 * Stateless singleton that exposes alberta7Part1BreakDriveHours as a function value, passing the
 * algorithm and time straight through and returning its clock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.alberta7Part1BreakDriveHours
import com.solnonia.hosrules.time.DateTime

object Alberta7Part1BreakDriveHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = alberta7Part1BreakDriveHours(alg, time)
}

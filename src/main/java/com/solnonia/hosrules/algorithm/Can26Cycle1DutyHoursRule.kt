/*
 * Stateless singleton that adapts can26Cycle1DutyHours to a function value, forwarding the
 * algorithm and time and returning its clock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.time.DateTime

object Can26Cycle1DutyHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can26Cycle1DutyHours(alg, time)
}

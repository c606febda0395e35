/*
 * Stateless singleton that exposes can27PartACycle2DutyHours as a function value, handing both
 * arguments through untouched and returning the computed clock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hosrules.time.DateTime

object Can27PartACycle2DutyHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can27PartACycle2DutyHours(alg, time)
}

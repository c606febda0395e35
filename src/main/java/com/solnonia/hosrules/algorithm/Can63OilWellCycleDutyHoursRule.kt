/*
 * Stateless singleton that adapts can63OilWellCycleDutyHours to a function value, forwarding the
 * algorithm and time and returning its resulting clock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can63OilWellCycleDutyHours
import com.solnonia.hosrules.time.DateTime

object Can63OilWellCycleDutyHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can63OilWellCycleDutyHours(alg, time)
}

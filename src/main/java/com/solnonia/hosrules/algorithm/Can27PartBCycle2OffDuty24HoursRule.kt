/*
 * Stateless singleton that wraps can27PartBCycle2OffDuty24Hours as a two-argument function value,
 * returning exactly the clock that call gives for the time.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can27PartBCycle2OffDuty24Hours
import com.solnonia.hosrules.time.DateTime

object Can27PartBCycle2OffDuty24HoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can27PartBCycle2OffDuty24Hours(alg, time)
}

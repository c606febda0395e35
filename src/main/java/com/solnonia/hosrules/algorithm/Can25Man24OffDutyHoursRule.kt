/*
 * Stateless singleton that wraps can25Man24OffDutyHours as a function value, passing both
 * arguments through and returning the clock it computes.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can25Man24OffDutyHours
import com.solnonia.hosrules.time.DateTime

object Can25Man24OffDutyHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can25Man24OffDutyHours(alg, time)
}

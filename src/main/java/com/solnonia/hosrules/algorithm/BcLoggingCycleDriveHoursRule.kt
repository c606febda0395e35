/*
 * Stateless singleton that wraps bcLoggingCycleDriveHours as a function value, forwarding the
 * algorithm and time unchanged and returning the resulting clock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.bcLoggingCycleDriveHours
import com.solnonia.hosrules.time.DateTime

object BcLoggingCycleDriveHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = bcLoggingCycleDriveHours(alg, time)
}

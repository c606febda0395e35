/*
 * Stateless singleton that adapts can16PartcDailyOffDutyDeferralHours to a function value, passing
 * the algorithm and time straight through and returning its clock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can16PartcDailyOffDutyDeferralHours
import com.solnonia.hosrules.time.DateTime

object Can16PartcDailyOffDutyDeferralHoursRule : (RHosAlg<*>, DateTime) -> RClock {
    override fun invoke(alg: RHosAlg<*>, time: DateTime): RClock = can16PartcDailyOffDutyDeferralHours(alg, time)
}

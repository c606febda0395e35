package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

data class RClock(
        val drivingRuleType: RDrivingRuleType,
        val instant: DateTime,
        val limit: Duration,
        val left: Duration,
        val violation: RDriverViolation? = null,
        val warning: RDriverWarning? = null,
        val isExcluded: Boolean = false,
        val isEligible: Boolean = true,
        val isOnException: Boolean = false,
        val ruleExempted: Boolean = false,
        val hideOnDriverDashboard: Boolean = false,
        val unlimited: Boolean = false
) {
    /** Named form of the daily and shift rules: [clock] is the instant, [remaining] the time left. */
    constructor(
        clock: DateTime,
        ruleType: RDrivingRuleType,
        limit: Duration,
        remaining: Duration,
        warning: RDriverWarning? = null,
        recapViolation: RDriverViolation? = null,
        hideOnDriverDashboard: Boolean = false
    ) : this(ruleType, clock, limit, remaining, recapViolation, warning, hideOnDriverDashboard = hideOnDriverDashboard)

    /** Named form of the deferral and 24-hour rules: [timeStamp] is the instant, [clock] the time left. */
    constructor(
        timeStamp: DateTime,
        clock: Duration,
        rule: RDrivingRuleType,
        limit: Duration,
        violationTimeStamp: RDriverViolation? = null,
        warningTimeStamp: RDriverWarning? = null,
        unlimited: Boolean = false
    ) : this(rule, timeStamp, limit, clock, violationTimeStamp, warningTimeStamp, unlimited = unlimited)

    val vio: RDriverViolation? get() = violation
    val warn: RDriverWarning? get() = warning
    /** The clock does not run for the current status, or the driver is exempt from the rule. */
    val frozen: Boolean get() = isExcluded

    /**
     * Derived from the two given values; a limit of 11h with 3h left gives 8h used, and a negative
     * left gives used above the limit.
     */
    val used: Duration = limit - left
    /**
     * Null whenever no violation or warning is attached.
     */
    val vioTs: DateTime? = vio?.timestamp
    val warnTs: DateTime? = warn?.timestamp

}

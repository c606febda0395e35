package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

data class RClock(
        val drivingRuleType: RDrivingRuleType,
        val instant: DateTime,
        val limit: Duration,
        val left: Duration,
        val vio: RDriverViolation? = null,
        val warn: RDriverWarning? = null,
        val frozen: Boolean = false
) {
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

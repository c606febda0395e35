/*
 * Holds the time spent in each of five duty statuses over one window.
 */
package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.time.Duration

data class RHosSum (
    val driveTime: Duration,
    val offDutyTime: Duration,
    val onDutyTime: Duration,
    val sleepTime: Duration,
    val waitingAtWellSiteTime: Duration
) {
    /**
     * Computed once at construction from the five fields passed in.
     */
    val totalTime = driveTime + offDutyTime + onDutyTime + sleepTime + waitingAtWellSiteTime
}

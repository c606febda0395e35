package com.solnonia.hosrules.limits

import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle

/** Mexican limits by cargo. */
object RDriveLimitsMex {

    /**
     * NOM-087-SCT-2-2017: a rest of at least 30 minutes after 5 hours of continuous driving, at
     * most 14 hours of driving in a working day and 8 hours of rest between working days. The
     * regulation sets no weekly cycle; the 7 day cycle here only bounds the lookback.
     */
    val mexicoLimits: List<RDriveLimits> = RCargo.entries.map { cargo ->
        RDriveLimits.Builder().cycle(RCycle.Mexico).cargo(cargo)
            .cycleDays(7).cycleDutyLimit(7 * 24).cycleResetLimit(24)
            .shiftDriveLimit(14).shiftElapsedLimit(24).shiftResetLimit(8)
            .until30MinBreakLimit(5)
            .isAbleToDeferOffDutyTime(false)
            .build()
    }
}

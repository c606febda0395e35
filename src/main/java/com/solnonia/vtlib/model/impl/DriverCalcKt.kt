package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.model.isOptimistic
import com.solnonia.hosrules.model.isPessimistic
import com.solnonia.hosrules.time.DateTime

/**
 * Converts a rules-engine result into the app model, keeping one kind of elapsed-hours violation.
 */
fun RDriverCalc.toDriverCalc(
        userServerId: Long,
        endTimestamp: DateTime,
        usePessimistic: Boolean
): DriverCalc {
    return DriverCalc(
            userServerId = userServerId,
            driverHistoryId = driverHistoryRulesId.toLong(),
            cargo = cargo,
            cycle = cycle,
            exceptions = exceptions,
            operatingZone = operatingZone,
            breakResetTs = breakResetTs,
            cycleResetTs = cycleResetTs,
            shiftResetTs = shiftResetTs,
            clocks = clocks,
            // Drop the elapsed-hours violations of the other kind, and those at or after endTimestamp
            violations = violations.filter { violation ->
                val rule =
                        if (usePessimistic) !violation.drivingRuleType.isOptimistic else !violation.drivingRuleType.isPessimistic

                // Strict comparison drops a violation stamped exactly at endTimestamp, so the
                // window is half-open and excludes its end.
                return@filter rule && violation.timestamp < endTimestamp
            },
            cycleResetNo = cycleResetNo,
            shiftResetNo = shiftResetNo
    )
}

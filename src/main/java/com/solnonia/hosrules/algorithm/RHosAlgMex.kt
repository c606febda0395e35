package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone

/**
 * Class that models the Hours of Service algorithm for Mexico driving regulations.
 * (Based on USA rules).
 * @see RHosAlg
 *
 * @param hosList The List of IRDriverHistory instances to evaluate.
 * @param cargo The cargo the driver is carrying.
 * @param cycle The cycle rule to apply.
 * @param coDrivers The co-drivers the driver currently has.
 * @param exceptions The exceptions applied to the driver's HoS clocks.
 * @param operatingZone The operating zone for the driver's shipment.
 * @param terminalTimeZone The canonical (terminal) time zone of the driver's terminal.
 * @param startTimeOfDay The time the driver reports for work each day.
 * @param currentTime The current time.
 */
class RHosAlgMex<H : IRDriverHistory>(
    hosList: List<H>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<Any>,
    exceptions: Set<RHosException>,
    operatingZone: ROperatingZone,
    terminalTimeZone: TimeZone = TimeZone.getDefault(),
    startTimeOfDay: LocalTime = LocalTime.MIDNIGHT,
    currentTime: DateTime = DateTime.now()
) : RHosAlgUsa<H>(
    hosList, cargo, cycle, coDrivers, exceptions, operatingZone, terminalTimeZone, startTimeOfDay,
    currentTime = currentTime
) {
    /**
     * Mexico keeps only the break and shift drive-hour clocks taken from the USA rules, so no
     * other USA clock is evaluated for a Mexico driver. Each entry is called with this algorithm
     * and a time and must return an RClock. The list order is the order the clocks are produced
     * in. Adding a rule here is the way to add a Mexico clock, because the class overrides nothing
     * else from RHosAlgUsa.
     */
    override fun rules(): List<(RHosAlg<*>, DateTime) -> RClock> {
        return listOf(
            ::usaBreakDriveHours,
            ::usaShiftDriveHours
        )
    }
}

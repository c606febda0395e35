/*
 * Checks that RDriveLimits' reset lookups honour the exceptions in a DriverDaily only for the
 * cycle and cargo they apply to; in every other case the table's value is returned.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.impl.DriverDaily
import org.junit.Assert.assertEquals
import org.junit.Test

class DrivingRuleUtilTest {

    /**
     * Defaults are the US 70 h/8 days cycle, the Canadian 70 h/7 days south cycle, property cargo
     * and no exceptions, so each case changes only what it tests.
     */
    private fun daily(cycleUsa: RCycle = RCycle.US70hr8days, cycleCan: RCycle = RCycle.Can70hr7daysSouth,
                      cargo: RCargo = RCargo.PROPERTY, exceptions: Set<RHosException> = emptySet()) = DriverDaily().apply {
        this.cycleUsa = cycleUsa
        this.cycleCan = cycleCan
        this.cargo = cargo
        this.exceptions = exceptions
    }

    @Test
    fun oilFieldRestartOnlyOnTheSeventyHourCycles() {
        val limits = RDriveLimits.getDriveLimits(RCargo.PROPERTY, RCycle.US70hr8days)
        assertEquals(24.hours, limits.getCycleResetLimit(daily(exceptions = setOf(RHosException.OilFieldOperations))))
        // On the 60 h cycle the same exception leaves the table's cycle reset unchanged.
        val sixty = RDriveLimits.getDriveLimits(RCargo.PROPERTY, RCycle.US60hr7days)
        assertEquals(sixty.cycleResetLimit,
            sixty.getCycleResetLimit(daily(RCycle.US60hr7days, exceptions = setOf(RHosException.OilFieldOperations))))
    }

    @Test
    fun albertaReducedRestOnlyForPropertyCarriers() {
        val limits = RDriveLimits.getDriveLimits(RCargo.PROPERTY, RCycle.Alberta)
        assertEquals(4.hours, limits.getShiftResetLimit(
            daily(cycleCan = RCycle.Alberta, exceptions = setOf(RHosException.AbReducedRestOption))))
        // Passenger cargo keeps the table's shift reset even with the reduced-rest exception set.
        assertEquals(limits.shiftResetLimit, limits.getShiftResetLimit(
            daily(cycleCan = RCycle.Alberta, cargo = RCargo.PASSENGER, exceptions = setOf(RHosException.AbReducedRestOption))))
    }
}

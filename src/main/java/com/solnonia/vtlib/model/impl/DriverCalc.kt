/*
 * Holds one driver's hours-of-service calculation result as an immutable data class: cargo, cycle,
 * exceptions, zone, three reset timestamps, clocks, violations and two reset counters, with Gson
 * names mapping the user id and timestamps to other JSON keys. The nested Builder starts from
 * defaults or from an existing result. It lets callers change the ids, the reset timestamps and
 * the violation list, and build() returns a new DriverCalc.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.DateTime

/**
 * As a data class, equals, hashCode and copy() cover all thirteen constructor properties,
 * including the reassignable driverHistoryId.
 */
data class DriverCalc(
        @SerializedName("userId")
        val userServerId: Long,
        var driverHistoryId: Long,
        val cargo: RCargo,
        val cycle: RCycle,
        val exceptions: Set<RHosException>,
        val operatingZone: ROperatingZone,
        @SerializedName("breakResetTimestamp")
        val breakResetTs: DateTime?,
        @SerializedName("cycleResetTimestamp")
        val cycleResetTs: DateTime?,
        @SerializedName("shiftResetTimestamp")
        val shiftResetTs: DateTime?,
        val clocks: List<RClock>,
        val violations: List<RDriverViolation>,
        val cycleResetNo: Int,
        val shiftResetNo: Int
) : Model() {

    class Builder {
        /**
         * Every parameter has a default, so Builder() yields zero ids, PROPERTY cargo,
         * US70hr8days, USAZone, empty exceptions, clocks and violations, null reset timestamps and
         * zero counters.
         */
        constructor(
                userServerId: Long = 0L,
                driverHistoryId: Long = 0L,
                cargo: RCargo = RCargo.PROPERTY,
                cycle: RCycle = RCycle.US70hr8days,
                exceptions: Set<RHosException> = emptySet(),
                operatingZone: ROperatingZone = USAZone,
                breakResetTs: DateTime? = null,
                cycleResetTs: DateTime? = null,
                shiftResetTs: DateTime? = null,
                clocks: List<RClock> = emptyList(),
                violations: List<RDriverViolation> = emptyList(),
                cycleResetNo: Int = 0,
                shiftResetNo: Int = 0
        ) {
            // The properties below have no initializers, so each must be assigned here; the
            // copying constructor delegates here and so sets them too.
            this.userServerId = userServerId
            this.driverHistoryId = driverHistoryId
            this.cargo = cargo
            this.cycle = cycle
            this.exceptions = exceptions
            this.operatingZone = operatingZone
            this.breakResetTs = breakResetTs
            this.cycleResetTs = cycleResetTs
            this.shiftResetTs = shiftResetTs
            this.clocks = clocks
            this.violations = violations
            this.cycleResetNo = cycleResetNo
            this.shiftResetNo = shiftResetNo
        }

        /**
         * Copies every field of an existing result, so a caller can change a few values and build
         * a modified result while the original keeps its values.
         */
        constructor(driverCalc: DriverCalc) : this(
                driverCalc.userServerId,
                driverCalc.driverHistoryId,
                driverCalc.cargo,
                driverCalc.cycle,
                driverCalc.exceptions,
                driverCalc.operatingZone,
                driverCalc.breakResetTs,
                driverCalc.cycleResetTs,
                driverCalc.shiftResetTs,
                driverCalc.clocks,
                driverCalc.violations,
                driverCalc.cycleResetNo,
                driverCalc.shiftResetNo
        )

        internal var userServerId: Long
        internal var driverHistoryId: Long
        internal var cargo: RCargo
        internal var cycle: RCycle
        internal var exceptions: Set<RHosException>
        internal var operatingZone: ROperatingZone
        internal var breakResetTs: DateTime?
        internal var cycleResetTs: DateTime?
        internal var shiftResetTs: DateTime?
        private var clocks: List<RClock>
        internal var violations: List<RDriverViolation>
        /**
         * clocks, cycleResetNo and shiftResetNo are private with no setter, so they pass from the
         * constructor to build() unchanged.
         */
        private var cycleResetNo: Int
        private var shiftResetNo: Int

        /**
         * Each setter assigns one field inside apply and returns this Builder so calls chain, e.g.
         * Builder(calc).driverHistoryId(5L).violations(emptyList()).build().
         */
        fun userServerId(userServerId: Long) = apply { this.userServerId = userServerId }
        fun driverHistoryId(driverHistoryId: Long) = apply { this.driverHistoryId = driverHistoryId }
        fun breakResetTs(breakResetTs: DateTime?) = apply { this.breakResetTs = breakResetTs }
        fun cycleResetTs(cycleResetTs: DateTime?) = apply { this.cycleResetTs = cycleResetTs }
        fun shiftResetTs(shiftResetTs: DateTime?) = apply { this.shiftResetTs = shiftResetTs }
        fun violations(value: List<RDriverViolation>) = apply { this.violations = value }

        /**
         * Each call creates a new DriverCalc from the current field values, so later setter calls
         * don't alter results already built.
         */
        fun build() = DriverCalc(
                userServerId,
                driverHistoryId,
                cargo,
                cycle,
                exceptions,
                operatingZone,
                breakResetTs,
                cycleResetTs,
                shiftResetTs,
                clocks,
                violations,
                cycleResetNo,
                shiftResetNo
        )
    }

}

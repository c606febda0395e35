/*
 * Holds the result of a driver's hours-of-service calculation as an immutable data class. A nested
 * mutable Builder starts from defaults, and build() copies its current values into a new instance.
 * Violations and warnings are not stored: each read derives them from the clocks list.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.DateTime

/**
 * RDriverCalc
 *
 * Driver's calculation details.
 */
data class RDriverCalc(
    val driverHistoryRulesId: String,
    val cargo: RCargo,
    val cycle: RCycle,
    val exceptions: Set<RHosException>,
    val operatingZone: ROperatingZone,
    val breakResetTs: DateTime?,
    val shiftResetTs: DateTime?,
    val cycleResetTs: DateTime?,
    val clocks: List<RClock>,
    val cycleResetNo: Int,
    val shiftResetNo: Int
) {
    /**
     * cargo, cycle and operatingZone are private vals, so they can only be set through this
     * constructor; otherwise they stay property cargo, the 70-hour/8-day cycle and USAZone.
     */
    data class Builder(
        var driverHistoryRulesId: String = "",
        private val cargo: RCargo = RCargo.PROPERTY,
        private val cycle: RCycle = RCycle.US70hr8days,
        var exceptions: Set<RHosException> = emptySet(),
        private val operatingZone: ROperatingZone = USAZone,
        var breakResetTs: DateTime? = null,
        var shiftResetTs: DateTime? = null,
        var cycleResetTs: DateTime? = null,
        var clocks: List<RClock> = emptyList(),
        var cycleResetNo: Int = 0,
        var shiftResetNo: Int = 0
    ) {
        /**
         * Returns the builder through apply so calls chain, e.g.
         * Builder().driverHistoryRulesId("d1").build().
         */
        fun driverHistoryRulesId(value: String) = apply { driverHistoryRulesId = value }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several results.
         */
        fun build() = RDriverCalc(
            driverHistoryRulesId = driverHistoryRulesId,
            cargo = cargo,
            cycle = cycle,
            exceptions = exceptions,
            operatingZone = operatingZone,
            breakResetTs = breakResetTs,
            shiftResetTs = shiftResetTs,
            cycleResetTs = cycleResetTs,
            clocks = clocks,
            cycleResetNo = cycleResetNo,
            shiftResetNo = shiftResetNo
        )
    }

    /**
     * Recomputed on every access: clocks with a null vio are skipped and the rest sorted by their
     * natural order, so an empty clocks list yields an empty list.
     */
    val violations: List<RDriverViolation>
        get() = clocks.mapNotNull { it.vio }.sorted()

    /**
     * Same derivation as violations, using each clock's warn.
     */
    val warnings: List<RDriverWarning>
        get() = clocks.mapNotNull { it.warn }.sorted()

    init {
        // Created but never read
        val isShiftReset by lazy { shiftResetTs != null }
        val isCycleReset by lazy { cycleResetTs != null }
    }
}

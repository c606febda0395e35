/*
 * Derives boolean rule flags from an RHosAlg's cycle, operating zone, cargo, exceptions and
 * co-drivers, so callers can tell which hours-of-service rules apply. Each predicate only reads
 * these properties and changes nothing, so calls can come in any order. Most checks pair a country
 * test on operatingZone with an exception. The 30-minute-break check also asks RDriveLimits for
 * the cargo and cycle. The property and argument forms at the end forward to the functions.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.Duration

fun RHosAlg<*>.isAlaska(): Boolean {
    return cycle == RCycle.Alaska70hr7days || cycle == RCycle.Alaska80hr8days
}

/**
 * True if any one term holds. The last term treats a zero until30MinBreakLimit for this cargo and
 * cycle as meaning no break is required, even with no exception set.
 */
fun RHosAlg<*>.isExemptFromUsa30MinuteBreak(): Boolean {
    return (operatingZone.isCanada ||
        cargo.isPassenger ||
        exceptions.isAgricultural ||
        exceptions.isEmergencyConditions ||
        exceptions.isOversizeLoads ||
        exceptions.isPetroleumNoBreak ||
        exceptions.isShortHaulNoBreak ||
        exceptions.isShortHaulOperations ||
        exceptions.isNotCmv ||
        exceptions.isStateOfEmergency ||
        exceptions.isTransportOfBeesOrLivestock ||
        exceptions.isUtilityServiceVehicle ||
        exceptions.isMinnesotaConstruction ||
        RDriveLimits.getDriveLimits(cargo, cycle).until30MinBreakLimit == Duration.ZERO)
}

fun RHosAlg<*>.isExemptFromDrivingRules(): Boolean {
    // The when has no else branch, so every RCountry value needs its own branch here. Mexico never
    // qualifies, and Canada and the USA each check a separate set of exceptions.
    return when (operatingZone.toRCountry()) {
        RCountry.Canada -> (exceptions.isCanEmergencyConditions || exceptions.isCanLocalNoLog)
        RCountry.Mexico -> false
        RCountry.USA -> (
            exceptions.isDriverSalesPerson ||
                exceptions.isEmergencyConditions ||
                exceptions.isNotCmv ||
                exceptions.isShortHaulNoLog ||
                exceptions.isShortHaulReadMixed ||
                exceptions.isUtilityServiceVehicle ||
                exceptions.isMinnesotaConstruction
            )
    }
}

val RHosAlg<*>.isShortHaul: Boolean
    /**
     * A short-haul exception outside a US zone gives false.
     */
    inline get() = operatingZone.isUSA && exceptions.isShortHaulOperations

fun RHosAlg<*>.is16HourDrivingWindow(): Boolean {
    return operatingZone.isUSA && cargo.isProperty && exceptions.contains(RHosException.DrivingWindow16Hour)
}

fun RHosAlg<*>.isAdverseDrivingConditions(): Boolean {
    return when {
        // Canadian zones check only the Canadian exception. Every other zone, Mexico included,
        // checks the US exception.
        operatingZone.isCanada -> exceptions.contains(RHosException.CanAdverseDrivingConditions)
        else -> exceptions.contains(RHosException.AdverseDrivingConditions)
    }
}

fun RHosAlg<*>.isTeamDriving(): Boolean {
    // Any co-driver at all counts as team driving.
    return coDrivers.isNotEmpty()
}

fun RHosAlg<*>.isCan14DayFertilizer(): Boolean {
    return cycle.isCanSouth() && exceptions.isCan14DayFertilizer
}

fun RHosAlg<*>.isHiRail(): Boolean {
    return operatingZone.isUSA && exceptions.contains(RHosException.HiRail)
}

fun RHosAlg<*>.isUsaOilFieldOperations(): Boolean {
    // All three parts must hold. For example, a US zone with the oil field exception and any cycle
    // other than these three gives false.
    return operatingZone.isUSA && exceptions.contains(RHosException.OilFieldOperations) &&
        (cycle == RCycle.US70hr8days ||
            cycle == RCycle.Texas70hr7days ||
            cycle == RCycle.NorthDakota70hr7days)
}

fun RHosAlg<*>.isUsa24HourRestart(): Boolean {
    return operatingZone.isUSA && exceptions.contains(RHosException.TwentyFourHourRestart)
}

fun RHosAlg<*>.isCycleResetRequired(): Boolean {
    // This check runs first, so it returns true even for NorthDakota70hr7days, a cycle the
    // exclusion below would otherwise reject.
    if (operatingZone.isUSA && exceptions.contains(RHosException.OilFieldOperations)) {
        // Oil field operations always require a cycle reset.
        return true
    }

    // Past the oil field case, a reset is required unless the cycle is one of these four or a
    // Canadian zone holds the oil well service permit.
    val notExcludedCycle = cycle != RCycle.Alberta &&
        cycle != RCycle.BritishColumbia &&
        cycle != RCycle.Mexico &&
        cycle != RCycle.NorthDakota70hr7days
    val canOilWellPermit = operatingZone.isCanada && exceptions.contains(RHosException.CanOilWellServicePermit)
    return notExcludedCycle && !canOilWellPermit
}

// The predicates above are also read as properties, and isExemptFromDrivingRules is also called
// with the algorithm as argument; these forms delegate to the functions.
@get:JvmName("isAlaskaProperty") val RHosAlg<*>.isAlaska: Boolean get() = isAlaska()
@get:JvmName("isUsaOilFieldOperationsProperty") val RHosAlg<*>.isUsaOilFieldOperations: Boolean get() = isUsaOilFieldOperations()
@get:JvmName("isExemptFromDrivingRulesProperty") val RHosAlg<*>.isExemptFromDrivingRules: Boolean get() = isExemptFromDrivingRules()
@get:JvmName("isCycleResetRequiredProperty") val RHosAlg<*>.isCycleResetRequired: Boolean get() = isCycleResetRequired()
@get:JvmName("isExemptFromUsa30MinuteBreakProperty") val RHosAlg<*>.isExemptFromUsa30MinuteBreak: Boolean get() = isExemptFromUsa30MinuteBreak()
@get:JvmName("isTeamDrivingProperty") val RHosAlg<*>.isTeamDriving: Boolean get() = isTeamDriving()
@JvmName("isExemptFromDrivingRulesOf") fun isExemptFromDrivingRules(hosAlg: RHosAlg<*>): Boolean = hosAlg.isExemptFromDrivingRules()
@get:JvmName("isCan14DayFertilizerProperty") val RHosAlg<*>.isCan14DayFertilizer: Boolean get() = isCan14DayFertilizer()

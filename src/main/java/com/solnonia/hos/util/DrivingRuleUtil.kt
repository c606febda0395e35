/*
 * Answers yes/no questions about which hours-of-service exemptions and rules apply to one driver's
 * day, combining the exception set with the daily record's cycle and cargo for the country being
 * evaluated. Most predicates check the country first, so a USA-only exception answers false when
 * Canada is evaluated and vice versa. Several predicates call one another, such as the
 * 30-minute-break check reusing the short-haul, not-CMV and Minnesota checks. Two mapping
 * functions translate cycles: US state cycles to a federal cycle, and Canadian south and north
 * cycles to the variant matching an operating zone.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.extensions.isAgricultural
import com.solnonia.hosrules.extensions.isCanLocalNoLog
import com.solnonia.hosrules.extensions.isEmergencyConditions
import com.solnonia.hosrules.extensions.isMinnesotaConstruction
import com.solnonia.hosrules.extensions.isOilFieldOperations
import com.solnonia.hosrules.extensions.isOversizeLoads
import com.solnonia.hosrules.extensions.isPetroleumNoBreak
import com.solnonia.hosrules.extensions.isShortHaulNoLog
import com.solnonia.hosrules.extensions.isShortHaulOperations
import com.solnonia.hosrules.extensions.isShortHaulReadMixed
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isTransportOfBeesOrLivestock
import com.solnonia.hosrules.extensions.isUtilityServiceVehicle
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCountry.Canada
import com.solnonia.hosrules.model.RCountry.USA
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RCycle.Alberta
import com.solnonia.hosrules.model.RCycle.BritishColumbia
import com.solnonia.hosrules.model.RCycle.Mexico
import com.solnonia.hosrules.model.RCycle.NorthDakota70hr7days
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RHosException.AbReducedRestOption
import com.solnonia.hosrules.model.RHosException.Can14DayFertilizer
import com.solnonia.hosrules.model.RHosException.OilFieldOperations
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.isCan120hr14daysNorth
import com.solnonia.hosrules.model.isCan120hr14daysSouth
import com.solnonia.hosrules.model.isCan70hr7daysSouth
import com.solnonia.hosrules.model.isCan80hr7daysNorth
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Exception checks read the exceptions parameter, which defaults to the daily's own set but can be
 * replaced by the caller; cycle and cargo always come from daily.
 */
class DrivingRuleUtil(private val daily: IDriverDaily, private val country: RCountry, val exceptions: Set<RHosException> = daily.exceptions) {

    fun isAsphalt(): Boolean = (country == USA) && exceptions.contains(RHosException.Asphalt30MinOnDutyBreak)

    fun isHazMat(): Boolean = (country == USA) && exceptions.contains(RHosException.HazMatInAttendanceBreak)

    /**
     * The account property that disables short-haul logging cancels only the short-haul path,
     * never the not-CMV path.
     */
    fun isLocalNoLog(acctPropUtil: AccountPropertyUtil): Boolean {
        val isShortHaulNoLog = !acctPropUtil.isShortHaulLoggingDisabled && (exceptions.isShortHaulNoLog || exceptions.isShortHaulReadMixed)
        // In Canada only the Canadian local exception counts; for any other country, short-haul or
        // not-CMV decides. Example: USA with ShortHaulNoLog and logging not disabled gives true,
        // but with logging disabled and no NotCmv it gives false.
        return if (country == Canada) exceptions.isCanLocalNoLog else isShortHaulNoLog || isNotCmv()
    }

    private fun isNotCmv(): Boolean = (country == USA) && exceptions.contains(RHosException.NotCmv)

    /**
     * Wraps the method exceptions.isShortHaulOperations with a check for the current country.
     * @return The result of isShortHaulOperations if current country is USA, otherwise false.
     */
    fun isShortHaulOperation(): Boolean = (country == USA) && exceptions.isShortHaulOperations

    /**
     * A driver holding both ShortHaulNoLog and the ready-mixed exception is excluded.
     */
    fun isShortHaulCdlDriverAndNotReadyMixedConcrete(): Boolean = (country == USA) && exceptions.isShortHaulNoLog && !exceptions.isShortHaulReadMixed

    /**
     * The oil field exception counts only under the three 70-hour cycles below; with any other USA
     * cycle the result is false even when the exception is present.
     */
    fun isUsaOilFieldOperations(): Boolean {
        if (country != USA) {
            return false
        }

        return exceptions.isOilFieldOperations &&
                (daily.cycleUsa == RCycle.US70hr8days ||
                        daily.cycleUsa == RCycle.Texas70hr7days ||
                        daily.cycleUsa == RCycle.NorthDakota70hr7days)
    }

    fun isUsa24HourRestart(): Boolean = (country == USA) && exceptions.contains(RHosException.TwentyFourHourRestart)

    /**
     * True when no exempting exception applies and the drive limits for the cargo and USA cycle
     * include a limit until the 30-minute break.
     */
    fun isUsa30MinBreakRequired(): Boolean {
        // Any country other than Canada passes this gate, and the limit lookup always uses the USA
        // cycle. Each exemption short-circuits before the lookup, so a break is required only when
        // none applies and the cargo and cycle define a positive until-break limit.
        return country != Canada &&
                daily.cargo != RCargo.PASSENGER &&
                !exceptions.isAgricultural &&
                !exceptions.isEmergencyConditions &&
                !exceptions.isOversizeLoads &&
                !exceptions.isPetroleumNoBreak &&
                !isShortHaulOperation() &&
                !isNotCmv() &&
                !exceptions.isStateOfEmergency &&
                !exceptions.isTransportOfBeesOrLivestock &&
                !exceptions.isUtilityServiceVehicle &&
                !isMinnesotaConstruction() &&
                RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(USA)).until30MinBreakLimit.isLongerThan(Duration.ZERO)
    }

    fun isMinnesotaConstruction(): Boolean {
        if (country != USA) {
            return false
        }

        // The Minnesota construction exception is honored only while one of the two Minnesota
        // cycles is active.
        return (exceptions.isMinnesotaConstruction && (daily.cycleUsa == RCycle.Minnesota60hr7days || daily.cycleUsa == RCycle.Minnesota70hr8days))
    }

    /**
     * Grouping is by day count: every listed 7-day state cycle maps to US60hr7days whatever its
     * hour figure, and every listed 8-day one maps to US70hr8days. Unlisted cycles, including
     * federal and Canadian ones, return unchanged.
     */
    fun getCorrespondingFederalCycle(currentCycle: RCycle): RCycle = when (currentCycle) {
        RCycle.Alabama60hr7days,
        RCycle.Florida70hr7days,
        RCycle.Illinois60hr7days,
        RCycle.Maryland70hr7days,
        RCycle.Massachusetts60hr7days,
        RCycle.Michigan60hr7days,
        RCycle.Minnesota60hr7days,
        RCycle.NewHampshire60hr7days,
        RCycle.NewYork60hr7days,
        RCycle.NorthCarolina70hr7days,
        RCycle.NorthDakota70hr7days,
        RCycle.Pennsylvania60hr7days,
        RCycle.SouthCarolina70hr7days,
        RCycle.Tennessee60hr7days,
        RCycle.Texas70hr7days,
        RCycle.Vermont60hr7days,
        RCycle.Virginia70hr7days,
        RCycle.Wisconsin70hr7days -> RCycle.US60hr7days

        RCycle.Alabama70hr8days,
        RCycle.California80hr8days,
        RCycle.Florida80hr8days,
        RCycle.Illinois70hr8days,
        RCycle.Maryland80hr8days,
        RCycle.Massachusetts70hr8days,
        RCycle.Michigan70hr8days,
        RCycle.Minnesota70hr8days,
        RCycle.NewHampshire70hr8days,
        RCycle.NewYork70hr8days,
        RCycle.NorthCarolina80hr8days,
        RCycle.Pennsylvania70hr8days,
        RCycle.SouthCarolina80hr8days,
        RCycle.Tennessee70hr8days,
        RCycle.Vermont70hr8days,
        RCycle.Virginia80hr8days,
        RCycle.Wisconsin80hr8days -> RCycle.US70hr8days

        else -> currentCycle
    }

    /**
     * Only a mismatch between cycle region and zone triggers a switch, e.g. Can70hr7daysSouth in a
     * north zone becomes Can80hr7daysNorth; a cycle already matching its zone, or a zone that is
     * neither north nor south, is returned as is.
     */
    fun getCanCorrespondingCyclePerZone(currentCycle: RCycle, operatingZone: ROperatingZone): RCycle = when {
        currentCycle.isCan70hr7daysSouth && operatingZone.isCanNorth -> RCycle.Can80hr7daysNorth
        currentCycle.isCan120hr14daysSouth && operatingZone.isCanNorth -> RCycle.Can120hr14daysNorth
        currentCycle.isCan80hr7daysNorth && operatingZone.isCanSouth -> RCycle.Can70hr7daysSouth
        currentCycle.isCan120hr14daysNorth && operatingZone.isCanSouth -> RCycle.Can120hr14daysSouth
        else -> currentCycle
    }

    fun isCanOilFieldServicePermit(): Boolean = (country == Canada) && exceptions.contains(RHosException.CanOilWellServicePermit)

    /**
     * All four conditions must hold: Canada, the Alberta cycle, property cargo and the reduced
     * rest exception.
     */
    fun isReducedRestOption(): Boolean = (country == Canada) &&
            daily.cycleCan == Alberta &&
            daily.cargo === RCargo.PROPERTY &&
            exceptions.contains(AbReducedRestOption)

    /**
     * Always required for USA OilFieldOperations and Canadian Can14DayFertilizer.
     *
     * Otherwise bypassed for the cycles Alberta, BritishColumbia, Mexico and NorthDakota70hr7days,
     * and for the CanOilWellServicePermit exception.
     */
    fun isCycleResetRequired(): Boolean =
            when {
                (USA == country && exceptions.contains(OilFieldOperations)) ||
                        (Canada == country && exceptions.contains(Can14DayFertilizer)) -> true
                else -> when (daily.getCycle(country)) {
                    // These overrides come after the first branch, so NorthDakota70hr7days still
                    // requires a reset when the USA oil field exception is present. The cycle is
                    // read for the country being evaluated.
                    Alberta -> false
                    BritishColumbia -> false
                    Mexico -> false
                    NorthDakota70hr7days -> false
                    else -> !isCanOilFieldServicePermit()
                }
            }
}

package com.solnonia.hosrules.limits

import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle

/** USA limits: the federal rules by cargo, and the intrastate cycles by cycle alone. */
object RDriveLimitsUsa {

    /**
     * Property: 49 CFR 395.3 - 11 h driving (a)(3)(i), 14 h after coming on duty (a)(2), 10 h off
     * duty (a)(1), 30 min break after 8 h of driving (a)(3)(ii), 60 h/7 days or 70 h/8 days (b),
     * 34 h restart (c); split sleeper 395.1(g)(1)(ii): >= 7 h in the berth plus >= 2 h, 10 h together.
     * Passenger: 49 CFR 395.5 - 10 h driving, 15 h on duty, 8 h off, 60/7 or 70/8, no 30 min break
     * and no restart (a full cycle off duty stands in for it); split sleeper 395.1(g)(3): two
     * berth periods of >= 2 h, 8 h together.
     * Alaska: 49 CFR 395.1(h) - 15 h driving, 20 h on duty, 70 h/7 days or 80 h/8 days.
     */
    val usaWithCargoTypeLimits: List<RDriveLimits> = listOf(
        property(RCycle.US60hr7days, 7, 60),
        property(RCycle.US70hr8days, 8, 70),
        passenger(RCycle.US60hr7days, 7, 60),
        passenger(RCycle.US70hr8days, 8, 70),
        property(RCycle.Alaska70hr7days, 7, 70, drive = 15, elapsed = 20),
        property(RCycle.Alaska80hr8days, 8, 80, drive = 15, elapsed = 20),
        passenger(RCycle.Alaska70hr7days, 7, 70, drive = 15, duty = 20),
        passenger(RCycle.Alaska80hr8days, 8, 80, drive = 15, duty = 20),
    )

    /**
     * States with 60/7 and 70/8 intrastate cycles keep the federal 11 h and 14 h limits
     * (49 CFR 395.3). States with 70/7 and 80/8 cycles use the most that 49 CFR 350.341(e) lets a
     * state allow intrastate: 12 h driving and 16 h on duty. Texas: 37 TAC 4.12 - 12 h driving,
     * 15 h on duty, 70 h/7 days. California: 13 CCR 1212 - 12 h driving, 16 h on duty, 80 h/8 days,
     * 112 h/8 days for farm products.
     */
    val usaIntraStateLimits: List<RDriveLimits> = listOf(
        RCycle.Alabama60hr7days, RCycle.Illinois60hr7days, RCycle.Massachusetts60hr7days, RCycle.Michigan60hr7days,
        RCycle.Minnesota60hr7days, RCycle.NewHampshire60hr7days, RCycle.NewYork60hr7days, RCycle.Pennsylvania60hr7days,
        RCycle.Tennessee60hr7days, RCycle.Vermont60hr7days,
    ).map { property(it, 7, 60) } + listOf(
        RCycle.Alabama70hr8days, RCycle.Illinois70hr8days, RCycle.Massachusetts70hr8days, RCycle.Michigan70hr8days,
        RCycle.Minnesota70hr8days, RCycle.NewHampshire70hr8days, RCycle.NewYork70hr8days, RCycle.Pennsylvania70hr8days,
        RCycle.Tennessee70hr8days, RCycle.Vermont70hr8days,
    ).map { property(it, 8, 70) } + listOf(
        RCycle.Florida70hr7days, RCycle.Maryland70hr7days, RCycle.NorthCarolina70hr7days, RCycle.NorthDakota70hr7days,
        RCycle.SouthCarolina70hr7days, RCycle.Virginia70hr7days, RCycle.Wisconsin70hr7days,
    ).map { property(it, 7, 70, drive = 12, elapsed = 16) } + listOf(
        RCycle.Florida80hr8days, RCycle.Maryland80hr8days, RCycle.NorthCarolina80hr8days,
        RCycle.SouthCarolina80hr8days, RCycle.Virginia80hr8days, RCycle.Wisconsin80hr8days,
    ).map { property(it, 8, 80, drive = 12, elapsed = 16) } + listOf(
        property(RCycle.Texas70hr7days, 7, 70, drive = 12, elapsed = 15),
        property(RCycle.California80hr8days, 8, 80, drive = 12, elapsed = 16),
        property(RCycle.California112hr8days, 8, 112, drive = 12, elapsed = 16),
    )

    /**
     * The 34 h restart, 10 h shift reset and 30 min break after 8 h of driving are the same for
     * every property cycle, so the intrastate entries differ only in days, cycle duty, drive and
     * elapsed. elapsed is the on-duty window, which is why the states that allow 16 h on duty pass
     * 16. The split is 7 h + 2 h, 10 h together, and sets no sleeper type, unlike passenger and
     * Canada. Intrastate cycles get only this PROPERTY entry.
     */
    private fun property(cycle: RCycle, days: Int, duty: Int, drive: Int = 11, elapsed: Int = 14) =
        RDriveLimits.Builder().cycle(cycle).cargo(RCargo.PROPERTY)
            .cycleDays(days).cycleDutyLimit(duty).cycleResetLimit(34)
            .shiftDriveLimit(drive).shiftElapsedLimit(elapsed).shiftResetLimit(10)
            .until30MinBreakLimit(8)
            .sleeperPeriodLongHours(7).sleeperPeriodShortHours(2).splitSleeperCumulativeLimitHours(10)
            .isAbleToDeferOffDutyTime(false)
            .build()

    /**
     * The cycle reset is a whole cycle off duty, days * 24: for 60/7 it is 7 * 24 = 168 h, and for
     * 70/8 it is 8 * 24 = 192 h. duty feeds shiftElapsedLimit. No 30 min break and no split total
     * are set. Both 2 h berth periods are typed continuous sleeper.
     */
    private fun passenger(cycle: RCycle, days: Int, cycleDuty: Int, drive: Int = 10, duty: Int = 15) =
        RDriveLimits.Builder().cycle(cycle).cargo(RCargo.PASSENGER)
            .cycleDays(days).cycleDutyLimit(cycleDuty).cycleResetLimit(days * 24)
            .shiftDriveLimit(drive).shiftElapsedLimit(duty).shiftResetLimit(8)
            .sleeperPeriodLongHours(2).sleeperPeriodShortHours(2)
            .sleeperPeriodLongHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
            .sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
            .isAbleToDeferOffDutyTime(false)
            .build()
}

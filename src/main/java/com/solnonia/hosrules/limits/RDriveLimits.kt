/*
 * Bundles the duty-cycle, shift, split-sleeper and Canadian daily limits for one cycle and cargo
 * type, and works out the limit that applies to a given algorithm state by applying that state's
 * exception flags to the stored base values. Instances come from the nested Builder, whose setters
 * take whole hours; the constructor copies each builder value once, using US70hr8days and PROPERTY
 * when cycle or cargo is missing and zero when a Canadian limit is missing. On first use, the
 * companion object loads a shared cache from the US, Canadian and Mexican limit lists, keyed by
 * cycle name alone or by cycle name plus cargo name. Each getter returns the stored base, a fixed
 * override, or the base plus or minus two hours, so callers should use the getters rather than the
 * raw fields whenever exceptions may apply.
 */
package com.solnonia.hosrules.limits

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isAlbertaReducedRestOption
import com.solnonia.hosrules.extensions.isCanAdverseDrivingConditions
import com.solnonia.hosrules.extensions.isCanSpecialPermit
import com.solnonia.hosrules.extensions.isCaliforniaTankDriver
import com.solnonia.hosrules.extensions.isMichiganSeasonalConstruction
import com.solnonia.hosrules.extensions.is16HourDrivingWindow
import com.solnonia.hosrules.extensions.isAdverseDrivingConditions
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isHiRail
import com.solnonia.hosrules.extensions.isTeamDriving
import com.solnonia.hosrules.extensions.isUsa24HourRestart
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Days
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours

/**
 * The constructor is protected, so instances come only from Builder.build() or a subclass, and
 * every property is a val that is set once in init.
 */
open class RDriveLimits protected constructor(builder: Builder) {
    val cycle: RCycle
    val cycleDays: Days
    val cycleDutyLimit: Duration
    val cycleResetLimit: Duration
    val isAbleToDeferOffDuty: Boolean
    val shiftDriveLimit: Duration
    val shiftElapsedLimit: Duration
    val shiftResetLimit: Duration
    val splitSleeperCumulativeLimit: Duration
    val canCycle2OnDutyHoursWithout24Off: Duration
    /**
     * Private, but the companion reads it to build cargo-qualified cache keys.
     */
    private val cargo: RCargo
    val breakLength: Duration
    val sleeperPeriodLongHours: Duration
    val sleeperPeriodShortHours: Duration
    val sleeperPeriodLongHoursType: SplitSleeperTypeRestriction
    val sleeperPeriodShortHoursType: SplitSleeperTypeRestriction
    val until30MinBreakLimit: Duration
    /**
     * Exposed only through getCanCoreHoursLimit, which can override it.
     */
    private val canCoreHoursLimits: Duration
    val canCycleDriveLimit: Duration
    val canDailyDriveLimit: Duration
    val canDailyOffDutyLimit: Duration
    val canDailyDutyLimit: Duration
    val canShiftDutyLimit: Duration

    init {
        // A builder that never called cycle() or cargo() still yields a usable instance with these
        // defaults.
        cycle = builder.cycle ?: RCycle.US70hr8days
        cargo = builder.cargo ?: RCargo.PROPERTY
        // The builder declares breakLength as a val, so every instance gets 30 minutes.
        breakLength = builder.breakLength
        // These reads hit lateinit builder properties, so construction throws
        // UninitializedPropertyAccessException if the matching setter was never called.
        cycleDays = builder.cycleDays
        cycleDutyLimit = builder.cycleDutyLimit
        cycleResetLimit = builder.cycleResetLimit
        isAbleToDeferOffDuty = builder.isAbleToDeferOffDutyTime
        shiftDriveLimit = builder.shiftDriveLimit
        shiftElapsedLimit = builder.shiftElapsedLimit
        shiftResetLimit = builder.shiftResetLimit
        // This reads the builder getter, so an unset split-sleeper limit is fixed here as the
        // builder's shiftResetLimit at build time.
        splitSleeperCumulativeLimit = builder.splitSleeperCumulativeLimit
        sleeperPeriodLongHours = builder.sleeperPeriodLongHours
        sleeperPeriodShortHours = builder.sleeperPeriodShortHours
        sleeperPeriodLongHoursType = builder.sleeperPeriodLongHoursType
        sleeperPeriodShortHoursType = builder.sleeperPeriodShortHoursType
        until30MinBreakLimit = builder.until30MinBreakLimit

        // Zero stands for "not configured"; the Canadian getters below then add or subtract their
        // bonuses from zero.
        canCycle2OnDutyHoursWithout24Off = builder.canCycle2OnDutyHoursWithout24Off
                ?: Duration.ZERO
        canCoreHoursLimits = builder.canCoreHours ?: Duration.ZERO

        canCycleDriveLimit = builder.canCycleDriveLimit ?: Duration.ZERO
        canDailyDriveLimit = builder.canDailyDriveLimit ?: Duration.ZERO
        canDailyOffDutyLimit = builder.canDailyOffDutyLimit ?: Duration.ZERO
        canDailyDutyLimit = builder.canDailyDutyLimit ?: Duration.ZERO
        canShiftDutyLimit = builder.canShiftDutyLimit ?: Duration.ZERO
    }

    /**
     * takeUnless yields null when the 14-day fertilizer flag is on, and the elvis then supplies
     * 14. For example, a stored 7 days becomes 14.
     */
    fun getCycleDays(hosAlg: RHosAlg<*>): Days =
            cycleDays.takeUnless { hosAlg.isCan14DayFertilizer() } ?: Days.days(14)

    /**
     * Branch order matters: when the oil-field or 24-hour-restart flag is set together with the
     * fertilizer flag, the result is 24 hours, not 36.
     */
    fun getCycleResetLimit(hosAlg: RHosAlg<*>): Duration = when {
        hosAlg.isUsaOilFieldOperations() || hosAlg.isUsa24HourRestart() -> Duration.standardHours(24L)
        hosAlg.isCan14DayFertilizer() -> Duration.standardHours(36L)
        else -> cycleResetLimit
    }

    /**
     * The first matching branch wins. Adverse conditions add two hours to the base (11 becomes 13)
     * even if the Michigan or California flags are also set, while those two flags replace the
     * base outright.
     */
    fun getShiftDriveLimit(hosAlg: RHosAlg<*>): Duration {
        return when {
            hosAlg.isAdverseDrivingConditions() -> shiftDriveLimit.plus(Duration.standardHours(2L))
            hosAlg.exceptions.isMichiganSeasonalConstruction -> Duration.standardHours(12L)
            hosAlg.exceptions.isCaliforniaTankDriver -> Duration.standardHours(10L)
            else -> shiftDriveLimit
        }
    }

    /**
     * The branches run in priority order: the three 16-hour cases come first, then fixed 14- and
     * 12-hour short-haul and Alberta values that ignore the base, and only after those the
     * adverse-condition extensions.
     */
    fun getShiftElapsedLimit(hosAlg: RHosAlg<*>): Duration {
        return when {
            hosAlg.is16HourDrivingWindow() -> Duration.standardHours(16L)
            hosAlg.exceptions.isMichiganSeasonalConstruction -> Duration.standardHours(16L)
            hosAlg.isHiRail() -> Duration.standardHours(16L)
            RHosException.ShortHaulReadyMixed in hosAlg.exceptions -> Duration.standardHours(14L)
            RHosException.ShortHaulNoBreak in hosAlg.exceptions -> Duration.standardHours(14L)
            hosAlg.exceptions.isAlbertaReducedRestOption -> Duration.standardHours(14L)
            RHosException.ShortHaulNoLog in hosAlg.exceptions -> Duration.standardHours(12L)
            RHosException.ShortHaul12HourNoBreak in hosAlg.exceptions -> Duration.standardHours(12L)
            // Canadian adverse conditions extend the window only on the Alberta cycle.
            hosAlg.exceptions.isCanAdverseDrivingConditions && hosAlg.cycle == RCycle.Alberta -> shiftElapsedLimit.plus(Duration.standardHours(2L))
            // The general adverse flag adds two hours only when the Canadian adverse flag is off.
            // So a Canadian adverse exception on a non-Alberta cycle falls through to the
            // unchanged base, while base 14 with only the general flag gives 16.
            hosAlg.isAdverseDrivingConditions() && !hosAlg.exceptions.isCanAdverseDrivingConditions -> shiftElapsedLimit.plus(Duration.standardHours(2L))
            else -> shiftElapsedLimit
        }
    }

    /**
     * The Alberta reduced-rest option replaces the stored reset with 4 hours whatever the base is.
     */
    fun getShiftResetLimit(hosAlg: RHosAlg<*>): Duration =
            if (hosAlg.exceptions.isAlbertaReducedRestOption) 4.hours else shiftResetLimit

    /**
     * This checks this object's own cycle, not hosAlg.cycle; team driving on a Canadian cycle gets
     * 8 hours.
     */
    fun getSplitSleeperCumulativeLimit(hosAlg: RHosAlg<*>): Duration =
            if (cycle.isCanada && hosAlg.isTeamDriving) 8.hours else splitSleeperCumulativeLimit

    /**
     * Only one extension applies, never a sum. A special permit or Canadian adverse conditions add
     * two hours first; otherwise a day-1 off-duty deferral on that day adds its deferred time, so
     * a base of 13 with 2 hours deferred gives 15.
     */
    fun getCanDailyDriveLimit(instant: DateTime, hosAlgCan: RHosAlgCan<*>): Duration {
        // The instant is first snapped to the algorithm's start of day, so the deferral lookup
        // uses the day as the algorithm defines it.
        val lastCanOffDutyDeferEvent = hosAlgCan.getLastCanOffDutyDeferEvent(hosAlgCan.toStartOfDayDateTime(instant).toLocalDate())

        val additionalDriveTime = when {
            hosAlgCan.exceptions.isCanSpecialPermit() -> Duration.standardHours(2L)
            hosAlgCan.exceptions.isCanAdverseDrivingConditions -> Duration.standardHours(2L)
            lastCanOffDutyDeferEvent != null && lastCanOffDutyDeferEvent.eventType.isCanOffDutyDeferDay1() -> lastCanOffDutyDeferEvent.canOffDutyTimeDeferred
            else -> Duration.ZERO
        }

        return canDailyDriveLimit.plus(additionalDriveTime)
    }

    /**
     * Uses the same precedence and deferral lookup as getCanDailyDriveLimit, applied to the daily
     * duty base; the two need to be changed together.
     */
    fun getCanDailyDutyLimit(instant: DateTime, hosAlgCan: RHosAlgCan<*>): Duration {
        val lastCanOffDutyDeferEvent = hosAlgCan.getLastCanOffDutyDeferEvent(hosAlgCan.toStartOfDayDateTime(instant).toLocalDate())

        val additionalOnDutyTime = when {
            hosAlgCan.exceptions.isCanSpecialPermit() -> Duration.standardHours(2L)
            hosAlgCan.exceptions.isCanAdverseDrivingConditions -> Duration.standardHours(2L)
            lastCanOffDutyDeferEvent != null && lastCanOffDutyDeferEvent.eventType.isCanOffDutyDeferDay1() -> lastCanOffDutyDeferEvent.canOffDutyTimeDeferred
            else -> Duration.ZERO
        }

        return canDailyDutyLimit.plus(additionalOnDutyTime)
    }

    /**
     * The fertilizer flag forces 9 hours; otherwise the stored value is returned, which is zero if
     * canCoreHours was never set.
     */
    fun getCanCoreHoursLimit(hosAlg: RHosAlgCan<*>): Duration {
        if (hosAlg.isCan14DayFertilizer()) {
            return 9.hours
        }
        return canCoreHoursLimits
    }

    /**
     * Unlike the other Canadian extensions, this one lowers the limit, and only when hosAlg's
     * cycle is a southern Canadian cycle. For example, 10 hours becomes 8 with a special permit.
     */
    fun getCanDailyOffDutyLimit(hosAlg: RHosAlg<*>): Duration {
        val additionalOffDutyLimit =
            if ((hosAlg.exceptions.isCanSpecialPermit() || hosAlg.exceptions.isCanAdverseDrivingConditions) && hosAlg.cycle.isCanSouth) {
                Duration.standardHours(2L)
            } else {
                Duration.ZERO
            }

        // With an unset base of zero and the reduction applied, the result is negative two hours.
        return canDailyOffDutyLimit.minus(additionalOffDutyLimit)
    }

    /**
     * This starts from the shared shiftDriveLimit rather than a Canadian-specific field, and it
     * ignores the general adverse flag that getShiftDriveLimit uses.
     */
    fun getCanShiftDriveLimit(hosAlg: RHosAlg<*>): Duration {
        val additionHoursDrive =
            if ((hosAlg.exceptions.isCanSpecialPermit() || hosAlg.exceptions.isCanAdverseDrivingConditions)) Duration.standardHours(2L) else Duration.ZERO

        return shiftDriveLimit.plus(additionHoursDrive)
    }

    /**
     * Adds the same two-hour permit or adverse extension to the Canadian shift duty base, so an
     * unconfigured base yields 0 or 2 hours.
     */
    fun getCanShiftDutyLimit(hosAlg: RHosAlg<*>): Duration {
        val additionHoursDrive =
            if ((hosAlg.exceptions.isCanSpecialPermit() || hosAlg.exceptions.isCanAdverseDrivingConditions)) Duration.standardHours(2L) else Duration.ZERO

        return canShiftDutyLimit.plus(additionHoursDrive)
    }

    /**
     * All six lateinit properties need to be set before build(); the nullable and defaulted ones
     * are optional.
     */
    class Builder {
        lateinit var cycleDays: Days
        lateinit var cycleDutyLimit: Duration
        lateinit var cycleResetLimit: Duration
        lateinit var shiftDriveLimit: Duration
        lateinit var shiftElapsedLimit: Duration
        lateinit var shiftResetLimit: Duration
        /**
         * Null means no explicit split-sleeper limit, which makes the public getter fall back to
         * shiftResetLimit.
         */
        private var _splitSleeperCumulativeLimit: Duration? = null
        var canCycle2OnDutyHoursWithout24Off: Duration? = null
        // Falls back to the shift reset limit when no split sleeper limit was set
        val splitSleeperCumulativeLimit: Duration get() = _splitSleeperCumulativeLimit ?: shiftResetLimit
        var cycle: RCycle? = null
        var cargo: RCargo? = null
        /**
         * Fixed at 30 minutes, with no setter.
         */
        val breakLength: Duration = Duration.standardMinutes(30L)
        /**
         * The sleeper-period defaults are an 8-hour long period restricted to continuous sleeper
         * and a 2-hour short period that may be mixed.
         */
        var sleeperPeriodLongHours: Duration = Duration.standardHours(8L)
        var sleeperPeriodShortHours: Duration = Duration.standardHours(2L)
        var sleeperPeriodLongHoursType: SplitSleeperTypeRestriction = SplitSleeperTypeRestriction.ContinuousSleeper
        var sleeperPeriodShortHoursType: SplitSleeperTypeRestriction = SplitSleeperTypeRestriction.Mixable
        /**
         * Zero unless until30MinBreakLimit() is called.
         */
        var until30MinBreakLimit: Duration = Duration.ZERO
        /**
         * Deferral is allowed unless it is turned off explicitly.
         */
        var isAbleToDeferOffDutyTime: Boolean = true

        var canCoreHours: Duration? = null
        var canCycleDriveLimit: Duration? = null
        var canDailyDriveLimit: Duration? = null
        var canDailyOffDutyLimit: Duration? = null
        var canDailyDutyLimit: Duration? = null
        var canShiftDutyLimit: Duration? = null


        fun cycle(cycle: RCycle): Builder {
            this.cycle = cycle
            return this
        }

        fun cargo(cargo: RCargo): Builder {
            this.cargo = cargo
            return this
        }

        /**
         * Each numeric setter takes whole units and converts them, so fractional-hour limits
         * cannot be set through these methods.
         */
        fun cycleDays(days: Int): Builder {
            cycleDays = Days.days(days)
            return this
        }

        fun cycleDutyLimit(hours: Int): Builder {
            cycleDutyLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun cycleResetLimit(hours: Int): Builder {
            cycleResetLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun isAbleToDeferOffDutyTime(value: Boolean): Builder {
            isAbleToDeferOffDutyTime = value
            return this
        }

        fun shiftDriveLimit(hours: Int): Builder {
            shiftDriveLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun shiftElapsedLimit(hours: Int): Builder {
            shiftElapsedLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun shiftResetLimit(hours: Int): Builder {
            shiftResetLimit = Duration.standardHours(hours.toLong())
            return this
        }

        /**
         * Passing null clears an earlier value and restores the fallback to shiftResetLimit.
         */
        fun splitSleeperCumulativeLimitHours(hours: Int?): Builder {
            _splitSleeperCumulativeLimit = hours?.hours
            return this
        }

        fun sleeperPeriodLongHours(hours: Int): Builder {
            sleeperPeriodLongHours = Duration.standardHours(hours.toLong())
            return this
        }

        fun sleeperPeriodShortHours(hours: Int): Builder {
            sleeperPeriodShortHours = Duration.standardHours(hours.toLong())
            return this
        }

        fun sleeperPeriodLongHoursType(type: SplitSleeperTypeRestriction): Builder {
            sleeperPeriodLongHoursType = type
            return this
        }

        fun sleeperPeriodShortHoursType(type: SplitSleeperTypeRestriction): Builder {
            sleeperPeriodShortHoursType = type
            return this
        }

        fun until30MinBreakLimit(hours: Int): Builder {
            until30MinBreakLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun canCoreHours(hours: Int): Builder {
            canCoreHours = Duration.standardHours(hours.toLong())
            return this
        }

        fun canCycle2OnDutyHoursWithout24Off(hours: Int): Builder {
            this.canCycle2OnDutyHoursWithout24Off = Duration.standardHours(hours.toLong())
            return this
        }

        fun canCycleDriveLimit(hours: Int): Builder {
            this.canCycleDriveLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun canDailyOffDutyLimit(hours: Int): Builder {
            this.canDailyOffDutyLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun canDailyDutyLimit(hours: Int): Builder {
            this.canDailyDutyLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun canShiftDutyLimit(hours: Int): Builder {
            this.canShiftDutyLimit = Duration.standardHours(hours.toLong())
            return this
        }

        fun canDailyDriveLimit(hours: Int): Builder {
            this.canDailyDriveLimit = Duration.standardHours(hours.toLong())
            return this
        }

        /**
         * Throws if any lateinit property is still unset, because the constructor reads them all.
         */
        fun build(): RDriveLimits {
            return RDriveLimits(this)
        }
    }

    companion object {
        /**
         * Keys are either a bare cycle name or the cycle name followed by the cargo name. The map
         * is written only in the companion init shown below.
         */
        private val cache = HashMap<String, RDriveLimits>()

        /**
         * The bare cycle name is tried first, so cargo is ignored for cycles stored without cargo.
         * Otherwise the names are joined, so US70hr8days with PROPERTY looks up
         * "US70hr8daysPROPERTY".
         */
        fun getDriveLimits(cargo: RCargo, cycle: RCycle): RDriveLimits {
            val key = cycle.name
            if (cache.containsKey(key)) return cache[key]!!
            val key1 = cycle.name + cargo.name
            if (cache.containsKey(key1)) return cache[key1]!!
            // Reached when neither key exists; the message shows the combined key.
            throw RuntimeException("Illegal key: $key1")
        }

        /**
         * Removes whitespace and lowercases the state name, so "New York" becomes "newyork". It
         * then returns the first cycle whose lowercased name starts with that text and ends with
         * the day count plus "days", such as "7days", or null if none matches.
         */
        fun getCycleForState(stateCountry: RStateCountry, cycleDays: Int): RCycle? {
            val stateNameClean =
                stateCountry.stateName.replace("\\s+".toRegex(), "").lowercase() // eg NewYork -> newyork
            // Intrastate cycles are searched first, so they win over a cargo-typed cycle that
            // would also match.
            for (limits in RDriveLimitsUsa.usaIntraStateLimits) {
                val limitPrefix = limits.cycle.name.lowercase() // eg NewYorkState7Days -> newyorkstate7days
                if (limitPrefix.startsWith(stateNameClean) && limitPrefix.endsWith(
                        "${cycleDays}days"
                    )
                ) {
                    return limits.cycle
                }
            }
            // The same prefix-and-suffix rule is applied to the cargo-typed cycles.
            for (limits in RDriveLimitsUsa.usaWithCargoTypeLimits) {
                val limitPrefix = limits.cycle.name.lowercase() // eg US70hr8days -> us70hr8days
                if (limitPrefix.startsWith(stateNameClean) && limitPrefix.endsWith(
                        "${cycleDays}days"
                    )
                ) {
                    return limits.cycle
                }
            }
            return null
        }

        /**
         * Runs once, when the companion is first accessed. Later loops overwrite earlier entries
         * with an identical key, so a province entry replaces a Canadian entry with the same cycle
         * name.
         */
        init {
            // US and Mexican entries are stored under cycle plus cargo, because the same cycle can
            // have different limits per cargo.
            for (limits in RDriveLimitsUsa.usaWithCargoTypeLimits) {
                cache[limits.cycle.name + limits.cargo.name] = limits
            }
            // Intrastate and Canadian entries are stored under the cycle name alone, which
            // getDriveLimits checks first.
            for (limits in RDriveLimitsUsa.usaIntraStateLimits) {
                cache[limits.cycle.name] = limits
            }
            for (limits in RDriveLimitsCan.canadaLimits) {
                cache[limits.cycle.name] = limits
            }
            for (limits in RDriveLimitsCan.canadaProvinceLimits) {
                cache[limits.cycle.name] = limits
            }
            for (limits in RDriveLimitsMex.mexicoLimits) {
                cache[limits.cycle.name + limits.cargo.name] = limits
            }
        }
    }
}

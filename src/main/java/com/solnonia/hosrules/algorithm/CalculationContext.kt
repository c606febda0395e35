/*
 * Splits driver history events into drive, duty and elapsed time, all measured at one fixed
 * instant, and models the rest periods used to judge split sleeper berth pairs. The Alaska, Texas
 * and oil field flags decide which events count toward elapsed time and what the long rest of a
 * pair requires. RestPeriodRequirement checks a single event, or a growing run of adjacent events,
 * against a minimum duration and a type restriction. SleeperPairRequirements holds a short and a
 * long requirement plus the combined minimum, and RestPeriod measures a run of events against one
 * of them. RestPeriodCandidate writes per-event drive/duty/elapsed entries into a map supplied by
 * the caller while it is being constructed.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.algorithm.RHosAlg.DriveDutyElapsed
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours

/**
 * The inner classes read eventDuration and isOilField from this context, so they can only be
 * created from an instance, and they share its instant.
 */
class CalculationContext(
    private val isAlaska: Boolean,
    val isOilField: Boolean,
    private val isTexas: Boolean,
    val instant: DateTime
) {
    /** Computes an event's duration as of [instant] */
    fun eventDuration(event: IRDriverHistory): Duration {
        return event.calcDuration(instant)
    }

    /** Computes an event's duration as of [instant] */
    fun eventDuration(event: IndexedValue<IRDriverHistory>): Duration {
        return eventDuration(event.value)
    }

    /**
     * Each of the three parts gets either the whole duration or zero. For example, a 3-hour
     * driving event gives 3h of drive and 3h of duty, and its elapsed part is 3h only if
     * getContributesToElapsed accepts the type.
     */
    fun eventToDriveDutyElapsed(event: IRDriverHistory): DriveDutyElapsed {
        val duration = eventDuration(event)
        return DriveDutyElapsed(
            if (getContributesToDrive(event.eventType)) duration else Duration.ZERO,
            if (getContributesToDuty(event.eventType)) duration else Duration.ZERO,
            if (getContributesToElapsed(event.eventType)) duration else Duration.ZERO
        )
    }

    fun eventsToDriveDutyElapsed(events: List<IndexedValue<IRDriverHistory>>): DriveDutyElapsed {
        // Folds from the default DriveDutyElapsed(), so an empty list returns that default value.
        return events.fold(DriveDutyElapsed()) { sum, event ->
            sum + eventToDriveDutyElapsed(event.value)
        }
    }

    private fun getContributesToDuty(type: REventType): Boolean {
        // Driving counts as duty even when isOnDutyType is false, so for any event the duty part
        // is never less than the drive part.
        return type.isDriving || type.isOnDutyType()
    }

    private fun getContributesToDrive(type: REventType): Boolean {
        return type.isDriving
    }

    /**
        Off duty and sleeper time don't count towards elapsed time in Alaska and Texas; waiting at site,
        agricultural operations and state of emergency never do, and only duty status events can.
     */
    private fun getContributesToElapsed(type: REventType): Boolean {
        // For example, in Texas an off duty event fails the second clause whatever follows.
        // Outside Alaska and Texas the first two clauses are true, and only the last four type
        // checks decide.
        return (!isAlaska || !(type.isOffDutyType() || type.isSleeper())) &&
            (!isTexas || !(type.isOffDutyType() || type.isSleeper())) &&
            !type.isWaitingAtSite() && !type.isAgriculturalOperations() && !type.isStateOfEmergency() && type.isDutyStatusType()
    }

    /** Minimum duration and allowed event types of one rest period of a split sleeper pair.
     */
    inner class RestPeriodRequirement(
        val duration: Duration,
        val type: SplitSleeperTypeRestriction
    ) {
        /**
         * A type mismatch gives NoMatch whatever the event's length. The right type but too short
         * gives AlmostMatches, e.g. a 1-hour event against a 2-hour minimum.
         */
        fun matches(event: IRDriverHistory): RequirementMatch {
            return when {
                !type.matches(event) -> RequirementMatch.NoMatch
                eventDuration(event) >= duration -> RequirementMatch.Matches
                else -> RequirementMatch.AlmostMatches
            }
        }

        fun matches(event: IndexedValue<IRDriverHistory>): RequirementMatch {
            return matches(event.value)
        }

        fun candidateMatches(
            event: IndexedValue<IRDriverHistory>,
            list: List<IndexedValue<IRDriverHistory>>
        ): RequirementMatch {
            return when {
                // Rejects the candidate when indexAbuts reports that its index does not abut the
                // run, before any duration is summed.
                list.indexAbuts(event.index) == false -> RequirementMatch.NoMatch
                !type.candidateMatches(event.value, list) -> RequirementMatch.NoMatch
                else -> {
                    val duration = this@CalculationContext.eventDuration(event)
                    val subtotal = list.fold(Duration.ZERO) { c, d ->
                        c + eventDuration(d)
                    }
                    // The candidate is added to every event already in the run. For example, 1.5h
                    // and 0.5h already in the run plus a 1h candidate make 3h, which Matches a
                    // 2-hour minimum.
                    val total = duration + subtotal
                    when {
                        // The local duration shadows the property, so the label is needed to
                        // compare against the requirement's minimum rather than the candidate's
                        // total.
                        total >= this@RestPeriodRequirement.duration -> RequirementMatch.Matches
                        else -> RequirementMatch.AlmostMatches
                    }
                }
            }
        }
    }

    /** Short and long rest period requirements of a sleeper berth pair
     */
    inner class SleeperPairRequirements(
        private val short: RestPeriodRequirement,
        private val long: RestPeriodRequirement,
        val sleeperBerthPairDurationRequirement: Duration,
        val driveLimits: RDriveLimits,
        val hosAlg: RHosAlg<*>
    ) {
        /** Shift elapsed limit, computed on first use */
        val shiftElapsedLimit by lazy { driveLimits.getShiftElapsedLimit(hosAlg) }

        /** Shift drive limit, computed on first use */
        val shiftDriveLimit by lazy { driveLimits.getShiftDriveLimit(hosAlg) }

        /**
         * With isOilField set, the long side becomes 2 hours with a Homogeneous restriction,
         * whatever limits says. The short side and the cumulative pair minimum always come from
         * limits.
         */
        constructor(limits: RDriveLimits, hosAlg: RHosAlg<*>) : this(
            RestPeriodRequirement(
                limits.sleeperPeriodShortHours,
                limits.sleeperPeriodShortHoursType
            ),
            RestPeriodRequirement(
                if (isOilField) {
                    2.hours
                } else {
                    limits.sleeperPeriodLongHours
                },
                if (isOilField) {
                    SplitSleeperTypeRestriction.Homogeneous
                } else {
                    limits.sleeperPeriodLongHoursType
                }
            ),
            limits.splitSleeperCumulativeLimit,
            limits,
            hosAlg
        )

        fun get(which: ShortOrLong): RestPeriodRequirement =
            when (which) {
                ShortOrLong.Long -> long
                ShortOrLong.Short -> short
            }

        override fun toString(): String {
            return "(${short.type} short >= ${short.duration}) + (${long.type} long >= ${long.duration}) >= $sleeperBerthPairDurationRequirement"
        }
    }

    /**
     * One side of a sleeper pair, built from a run of events. which selects the requirement it is
     * measured against, and its duration is re-summed from events on every call.
     */
    inner class RestPeriod(
        val events: List<IndexedValue<IRDriverHistory>>,
        private val sleeperPairRequirements: SleeperPairRequirements,
        val which: ShortOrLong,
        val isEndingShiftReset: Boolean
    ) {
        private val restPeriodRequirement: RestPeriodRequirement
            get() = sleeperPairRequirements.get(which)

        fun getDuration(): Duration = events.fold(Duration.ZERO) { c, e ->
            c + eventDuration(e)
        }

        /**
         * first() and last() throw on an empty list, so a RestPeriod must hold at least one event.
         */
        fun getStartingEvent(): IRDriverHistory = events.first().value

        fun getEndingEventIndex(): Int = events.last().index

        fun tryAddMore(event: IndexedValue<IRDriverHistory>): RequirementMatch {
            return restPeriodRequirement.candidateMatches(event, events)
        }

        /**
         * For example, a 3h short and a 7h long total 10h and meet a 10-hour pair minimum. Two
         * periods on the same side never pair, however long they are.
         */
        fun canPairWith(otherRestPeriod: RestPeriod): Boolean {
            return when {
                which == otherRestPeriod.which -> false
                else -> getDuration() + otherRestPeriod.getDuration() >= sleeperPairRequirements.sleeperBerthPairDurationRequirement
            }
        }

        override fun toString(): String {
            return "${getDuration()} out of ${restPeriodRequirement.duration} $which candidate"
        }
    }

    /**
        restPeriod contains the domain info.
        excludedTime is calculated from the restPeriod.
     */
    inner class RestPeriodCandidate(
        val restPeriod: RestPeriod,
        beforeEvents: List<IndexedValue<IRDriverHistory>> = listOf(),
        var isTimeExcludedFromElapsed: Boolean = false,
        val driveDutyElapsedAtStart: DriveDutyElapsed = DriveDutyElapsed(),
        driveDutyElapsedMap: MutableMap<IRDriverHistory, DriveDutyElapsed> = mutableMapOf()
    ) {
        /**
         * Zero when the time is excluded from elapsed; otherwise the whole rest duration.
         */
        val excludedTime: Duration
        val isEndingShiftReset: Boolean

        fun calculateRestPeriodDde(driveDutyElapsedMap: MutableMap<IRDriverHistory, DriveDutyElapsed>) {
            // In the excluded case every event gets the starting value with zero excluded time and
            // driving not counted. Otherwise driving is counted, and each event records the
            // elapsed time of the earlier events in the period.
            if (this.isTimeExcludedFromElapsed) {
                for (event in restPeriod.events) {
                    driveDutyElapsedMap[event.value] =
                        driveDutyElapsedAtStart.copy(
                            excludedTime = Duration.ZERO,
                            isDrivingCounted = false,
                            isDutyCounted = true
                        )
                }
            } else {
                var elapsedTime = Duration.ZERO
                for (event in restPeriod.events) {
                    val eventDuration = eventDuration(event)
                    driveDutyElapsedMap[event.value] =
                        driveDutyElapsedAtStart.copy(
                            excludedTime = elapsedTime,
                            isDrivingCounted = true,
                            isDutyCounted = true
                        )
                    // For events of 2h then 3h, the recorded excludedTime values are 0 and then
                    // 2h.
                    elapsedTime = elapsedTime.plus(eventDuration)
                }
            }
        }

        /**
         * Constructing a candidate fills the map passed in. With the default empty map, the
         * entries are discarded.
         */
        init {
            calculateRestPeriodDde(driveDutyElapsedMap)
            excludedTime = if (this.isTimeExcludedFromElapsed) {
                Duration.ZERO
            } else {
                restPeriod.getDuration()
            }
            isEndingShiftReset = restPeriod.isEndingShiftReset
        }

        fun canPairWith(otherRestPeriod: RestPeriod): Boolean {
            return restPeriod.canPairWith(otherRestPeriod)
        }

        override fun toString(): String {
            return restPeriod.toString()
        }

        /**
         * Compares this period's last end with the other period's first start, using >=, so
         * touching periods count: an end at 10:00 against a start at 10:00 gives true.
         */
        fun isAfter(otherRestPeriod: RestPeriod): Boolean {
            return restPeriod.events.last().value.endTimestamp >= otherRestPeriod.events.first().value.eventTime
        }
    }
}

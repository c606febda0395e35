package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation

/** Selects the cached split-sleeper calculation ([UsaSplitSleeper]) over the legacy one. */
const val SSB_USE_NEW_IMPLEMENTATION = true

/** Which rest statuses one period of a split-sleeper pair may be made of. */
enum class SplitSleeperTypeRestriction {
    /** Sleeper berth time only. */
    ContinuousSleeper,
    /** Any one rest status, not mixed with another. */
    Homogeneous,
    /** Off duty, sleeper berth and waiting time in any combination. */
    Mixable;

    fun matches(event: IRDriverHistory): Boolean {
        val type = event.eventType
        return when (this) {
            ContinuousSleeper -> type.isSleeper
            // Homogeneous and Mixable admit the same statuses. They differ only in
            // candidateMatches, where Homogeneous also needs every event already in the period to
            // have the new event's type. Off duty type includes personal conveyance.
            Homogeneous, Mixable -> type.isSleeper || type.isOffDutyType || type.isWaitingAtSite
        }
    }

    /** Whether [event] may extend the period made of [list]. */
    fun candidateMatches(event: IRDriverHistory, list: List<IndexedValue<IRDriverHistory>>): Boolean =
        matches(event) && (this != Homogeneous || list.all { it.value.eventType == event.eventType })
}

/** Legacy split-sleeper period kinds: the long (sleeper) and the short period. */
enum class SleeperType {
    /**
     * Only the long and short kinds are told apart here; the names enforce no duration in this
     * file.
     */
    Hour8, Hour2;

    fun is8hrSleeper() = this == Hour8
    fun is2hrSleeper() = this == Hour2
}

/**
 * Only the two values exist; no order or length is attached to them here.
 */
enum class ShortOrLong { Short, Long }

/** How an event fits a rest period requirement: not at all, fully, or by type but still too short. */
enum class RequirementMatch { NoMatch, Matches, AlmostMatches }

/**
 * One way of pairing the rest periods of a shift: the drive/duty/elapsed totals at the start of
 * each event ([ddeMap]), the totals at the end of the shift ([dde]) and the shift limit violations
 * that this pairing leads to.
 */
class EventTimes(
    val ddeMap: Map<IRDriverHistory, RHosAlg.DriveDutyElapsed> = emptyMap(),
    val dde: RHosAlg.DriveDutyElapsed = RHosAlg.DriveDutyElapsed(),
    val firstViolationOccurrences: List<RDriverViolation> = emptyList()
)

package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

fun IRDriverHistory.isActive(): Boolean = recordStatus == RecordStatus.Active

fun IRDriverHistory.isCurrentDrivingEvent(): Boolean =
    isActive() && eventType.isDriving() && endTimestamp == DateTime.MAX_DATE_TIME

val IRDriverHistory.isDutyStatusType: Boolean
    get() = eventType.isDutyStatusType

val IRDriverHistory.isDutyStatus: Boolean
    inline get() = eventType.isDutyStatus

// Also used as calls (isDutyStatusType(), isDutyStatus()) and isActive as a property.
@JvmName("isDutyStatusTypeCall") fun IRDriverHistory.isDutyStatusType(): Boolean = isDutyStatusType
@JvmName("isDutyStatusCall") fun IRDriverHistory.isDutyStatus(): Boolean = isDutyStatus
@get:JvmName("isActiveProperty") val IRDriverHistory.isActive: Boolean get() = isActive()

/**
 * Measures from eventTime to endTimestamp, so setEndTimes must have been applied first.
 */
fun IRDriverHistory.isAtLeast(dur: Duration) = Duration(eventTime, endTimestamp) >= dur

/** The call form with the list as first argument. */
@JvmName("findHistoryBeginIn")
fun findHistoryBegin(historyList: List<IRDriverHistory>, timestamp: DateTime): Int = historyList.findHistoryBegin(timestamp)

/** The call form with the list as first argument (HosExceptionUtil, OdometerUtil, AlgExtensions). */
@JvmName("findHistoryEndIn")
fun findHistoryEnd(historyList: List<IRDriverHistory>, timestamp: DateTime): Int = historyList.findHistoryEnd(timestamp)

/**
 * Expects the list sorted by eventTime. On an exact match, steps back past equal eventTimes so the
 * first such event is returned. With no match, returns the event just before the insertion point,
 * clamped to 0, so an event that began earlier and still covers the timestamp is included.
 */
fun List<IRDriverHistory>.findHistoryBegin(timestamp: DateTime): Int {
    val begin = binarySearchBy(timestamp) { it.eventTime }

    return if (begin >= 0) {
        var index = begin - 1
        while (index >= 0 && this[index].eventTime >= timestamp) {
            index -= 1
        }
        index + 1
    } else {
        (-begin - 1 - 1).coerceAtLeast(0)
    }
}

/**
 * Expects the list sorted by endTimestamp. On an exact match, walks forward over events ending at
 * or before the timestamp and returns the last index reached; with no match, returns the insertion
 * point clamped to the last index.
 */
fun List<IRDriverHistory>.findHistoryEnd(timestamp: DateTime): Int {
    val end = this.binarySearchBy(timestamp) { it.endTimestamp }

    return if (end >= 0) {
        var index = end + 1
        while (index < this.size && this[index - 1].endTimestamp <= timestamp) {
            index += 1
        }
        index - 1
    } else {
        (-end - 1).coerceAtMost(this.size - 1)
    }
}

/**
 * Sets end timestamps for the given history events by looking at the timestamp of the next
 * active duty status record, then sorts the result.
 */
fun <H : IRDriverHistory> Iterable<H>.setEndTimes(): Sequence<H> = iterator().setEndTimes()

/**
 * Sets end timestamps for the given history events by looking at the timestamp of the next
 * active duty status record, then sorts the result.
 */
fun <H : IRDriverHistory> Iterator<H>.setEndTimes(): Sequence<H> {
    // A duty status event is yielded only once the next active duty status is seen, so the output
    // order differs from the input order; the final sorted() restores it.
    return sequence {
        val iterator = this@setEndTimes
        var previous: H? = null

        while (iterator.hasNext()) {
            val current = iterator.next()

            // Only active duty status events chain end times; anything else must not close the
            // previous status.
            if (current.isActive() && current.isDutyStatusType) {
                // Close the previous duty status at the start of the current one and yield it
                if (previous != null) {
                    previous.endTimestamp = current.eventTime
                    yield(previous)
                }

                // Store the current event for next time
                previous = current
            } else {
                // Inactive or non-duty-status events end where they begin
                current.endTimestamp = current.eventTime
                yield(current)
            }
        }

        // If there is a lingering event, set its end time to the maximum date time
        // and return it
        if (previous is IRDriverHistory) {
            // The last open duty status stays open, which isCurrentDrivingEvent relies on.
            previous.endTimestamp = DateTime.MAX_DATE_TIME
            yield(previous)
        }
    }.sorted()
}

/**
 * Get off-duty, sleeper, waiting-at-site and non-duty-status history events at the beginning of the input list.
 */
fun List<IRDriverHistory>.getLeadingOffDutyEvents(): List<IRDriverHistory> {
    // Stops at the first on-duty or driving duty status; events with no duty status never end the
    // run.
    return takeWhile { it.eventType.isOffDutyType || it.eventType.isSleeper || it.eventType.isWaitingAtSite || it.isDutyStatusType.not() }
}

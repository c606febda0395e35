/*
 * Represents a span between two instants, plus a zone that is used only when the ends are turned
 * back into DateTime values. The secondary constructors supply the current time for a null end and
 * fall back to a default zone, and withStart, withEnd and toDuration build through them. The
 * overlap, contains and isBefore checks each treat the ends differently.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class KotlinxInterval(
    private val internalStartTimeInstant: Instant,
    private val internalEndTimeInstant: Instant,
    private val timeZone: kotlinx.datetime.TimeZone
) : Interval {

    constructor(startMillis: Long, endMillis: Long) : this(
        Instant.fromEpochMilliseconds(startMillis),
        Instant.fromEpochMilliseconds(endMillis),
        KotlinxTimeZone.getDefault().castToKotlinx()
    )

    /**
     * A null end becomes the current time. The zone comes from start, falling back to the default
     * zone.
     */
    constructor(start: DateTime?, end: DateTime?) : this(
        start?.castToKotlinx() ?: Clock.System.now(),
        end?.castToKotlinx() ?: Clock.System.now(),
        start?.timezone?.castToKotlinx() ?: KotlinxTimeZone.getDefault().castToKotlinx()
    )

    override fun getStart(): DateTime = KotlinxDateTime(internalStartTimeInstant, timeZone)

    override fun getEnd(): DateTime = KotlinxDateTime(internalEndTimeInstant, timeZone)

    override fun overlap(interval: Interval?): Interval? {
        var internalStart = interval?.getStart()?.castToKotlinx() ?: Clock.System.now()
        var internalEnd = interval?.getEnd()?.castToKotlinx() ?: Clock.System.now()

        // The intersection runs from the later start to the earlier end. Ends that only touch,
        // such as 1 to 3 and 3 to 5, give null because the result must have its start before its
        // end.
        internalStart = if (this.internalStartTimeInstant > internalStart) this.internalStartTimeInstant else internalStart
        internalEnd = if (this.internalEndTimeInstant < internalEnd) this.internalEndTimeInstant else internalEnd

        return if (internalStart < internalEnd) KotlinxInterval(internalStart, internalEnd, this.timeZone) else null
    }

    override fun overlaps(interval: Interval): Boolean = overlap(interval) != null

    override fun contains(interval: Interval): Boolean {
        val internalStart = interval.getStart().castToKotlinx()
        val internalEnd = interval.getEnd().castToKotlinx()
        // The other start must lie in the half-open range from this start to this end, while its
        // end may equal this end. So with this interval 1 to 5, 2 to 5 is contained but 5 to 5 is
        // not.
        return (internalStartTimeInstant <= internalStart && internalStart < internalEndTimeInstant &&
                internalEnd in internalStartTimeInstant..internalEndTimeInstant)
    }

    override fun contains(dateTime: DateTime): Boolean {
        val internalStart = this.internalStartTimeInstant
        val internalEnd = this.internalEndTimeInstant
        val internalDate = dateTime.castToKotlinx()
        // Both ends are inclusive here, unlike the start check in contains(interval).
        return internalDate >= internalStart && internalDate <= internalEnd
    }

    override fun isBefore(dateTime: DateTime): Boolean {
        val internalEnd = this.internalEndTimeInstant
        val internalDate = dateTime.castToKotlinx()
        // An interval ending exactly at dateTime counts as before it.
        return internalEnd <= internalDate
    }

    /**
     * The zone of the result comes from dateTime through the secondary constructor.
     */
    override fun withStart(dateTime: DateTime): Interval = KotlinxInterval(
        dateTime,
        KotlinxDateTime(this.internalEndTimeInstant, this.timeZone)
    )

    override fun withEnd(dateTime: DateTime): Interval = KotlinxInterval(
        KotlinxDateTime(this.internalStartTimeInstant, this.timeZone),
        dateTime
    )

    /**
     * The result is end minus start, and is negative if the end comes first.
     */
    override fun toDuration(): Duration = KotlinxDuration(
        KotlinxDateTime(this.internalStartTimeInstant, this.timeZone),
        KotlinxDateTime(this.internalEndTimeInstant, this.timeZone)
    )

    override fun toString(): String = "$internalStartTimeInstant to $internalEndTimeInstant $timeZone"

    /**
     * The zone is ignored, so two intervals over the same instants in different zones are equal.
     * hashCode likewise uses only the instants.
     */
    override fun equals(other: Any?): Boolean {
        return other is KotlinxInterval && internalStartTimeInstant == other.internalStartTimeInstant
                && internalEndTimeInstant == other.internalEndTimeInstant
    }

    override fun hashCode(): Int = 31 * internalStartTimeInstant.hashCode() + internalEndTimeInstant.hashCode()
}

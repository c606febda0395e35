/*
 * Wraps a kotlinx.datetime calendar date behind the project's LocalDate interface and delegates
 * arithmetic, field access, ordering and equality to the wrapped value. Every arithmetic method
 * returns a new wrapper and never changes this one. The DateTime conversions join the date with a
 * time of day and resolve that to an instant in a zone, which is TimeZone.getDefault() when no
 * zone is given, then wrap the instant and zone in KotlinxDateTime.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class KotlinxLocalDate constructor(private val inner: kotlinx.datetime.LocalDate) : LocalDate {

    /**
     * The epoch millis become a local date-time in the default zone and only the date is kept, so
     * the same millis can give different dates in different default zones near midnight.
     */
    constructor(millis: Long) : this(Instant.fromEpochMilliseconds(millis).toLocalDateTime(TimeZone.getDefault().castToKotlinx()).date)

    override fun minusDays(days: Int): LocalDate {
        // Subtracts by adding the negated count, so minusDays(3) on 2024-03-02 gives 2024-02-28
        // after passing 2024-02-29.
        return KotlinxLocalDate(inner.plus(-days, DateTimeUnit.DAY))
    }

    override val year: Int
        get() = inner.year

    override val monthOfYear: Int
        get() = inner.monthNumber

    override val dayOfMonth: Int
        get() = inner.dayOfMonth

    override fun toDateTime(localTime: LocalTime): DateTime {
        return this.toDateTime(localTime, TimeZone.getDefault())
    }

    override fun toDateTime(localTime: LocalTime, timeZone: TimeZone): DateTime {
        // Milliseconds become nanoseconds here, so 250 ms becomes 250,000,000 ns.
        val instant = LocalDateTime(
            this.inner.year,
            this.inner.month,
            this.inner.dayOfMonth,
            localTime.hourOfDay,
            localTime.minuteOfHour,
            localTime.secondOfMinute,
            localTime.millisOfSecond * 1000000
        ).toInstant(timeZone.castToKotlinx())
        // The same zone resolves the instant and is stored with it, so the result's fields read
        // back in that zone.
        return KotlinxDateTime(instant, timeZone.castToKotlinx())
    }

    override fun toDateTimeAtStartOfDay(): DateTime {
        return this.toDateTimeAtStartOfDay(TimeZone.getDefault())
    }

    override fun toDateTimeAtStartOfDay(timeZone: TimeZone): DateTime {
        val instant = LocalDateTime(
            this.inner.year,
            this.inner.month,
            this.inner.dayOfMonth,
            0, 0, 0, 0
        ).toInstant(timeZone.castToKotlinx())
        return KotlinxDateTime(instant, timeZone.castToKotlinx())
    }

    /**
     * Only the hour, minute, second and nanosecond come from the system clock in the default zone.
     * The date stays this one rather than today's.
     */
    override fun toDateTimeAtCurrentTime(): DateTime {
        val zone = TimeZone.getDefault().castToKotlinx()
        val time = Clock.System.now().toLocalDateTime(zone)
        val instant = LocalDateTime(
            this.inner.year,
            this.inner.month,
            this.inner.dayOfMonth,
            time.hour,
            time.minute,
            time.second,
            time.nanosecond
        ).toInstant(zone)
        return KotlinxDateTime(instant, zone)
    }

    override fun plusDays(days: Int): LocalDate {
        return KotlinxLocalDate(inner.plus(days, DateTimeUnit.DAY))
    }

    override val beginningOfWeek: LocalDate
        get() {
            // Steps back to the Monday (ISO day 1) of this week
            val offset = 1 - (inner.dayOfWeek.isoDayNumber)
            // Wednesday has ISO number 3, which gives an offset of -2. Sunday is 7, so it maps to
            // the Monday six days earlier.
            return KotlinxLocalDate(inner.plus(offset, DateTimeUnit.DAY))
        }

    override fun equals(other: Any?): Boolean {
        // Only another KotlinxLocalDate with an equal wrapped date counts as equal.
        return if (other is KotlinxLocalDate) {
            this.inner == other.inner
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    override fun toString(pattern: String): String {
        // Formatting goes through a DateTime at midnight of this date, so any time fields in the
        // pattern print as zero.
        val time = DateTime(this.year, this.monthOfYear, this.dayOfMonth, 0, 0, 0, 0)
        return DateTimeFormat.forPattern(pattern).print(time)
    }

    override fun toString(): String {
        return inner.toString()
    }

    override fun compareTo(other: LocalDate): Int {
        // The other date is reached through castToKotlinx, so comparison does not need both sides
        // to be KotlinxLocalDate.
        return inner.compareTo(other.castToKotlinx())
    }

    override fun castToKotlinx(): kotlinx.datetime.LocalDate {
        return inner
    }
}

/*
 * Implements DateTime on top of a kotlinx Instant paired with a kotlinx TimeZone. The instant
 * alone decides equality, hashing and ordering. The zone is used only to read calendar fields and
 * to apply day-based arithmetic and the with* setters, each of which converts to a LocalDateTime
 * on demand. Every operation returns a new object and keeps the current zone unless it sets a new
 * one. toKlock hands the value to klock with the zone offset in force at that instant.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.offsetAt
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class KotlinxDateTime(
    private val innerInstant: Instant,
    private val innerTimezone: TimeZone,
) : DateTime {
    /**
     * Sub-millisecond parts of the instant are truncated.
     */
    override val millis: Long
        get() = innerInstant.toEpochMilliseconds()

    override val timezone: com.solnonia.hosrules.time.TimeZone
        get() = KotlinxTimeZone(innerTimezone)

    override val dayOfMonth: Int
        get() = innerInstant.toLocalDateTime(innerTimezone).dayOfMonth
    override val dayOfYear: Int
        get() = innerInstant.toLocalDateTime(innerTimezone).dayOfYear
    override val hourOfDay: Int
        get() = innerInstant.toLocalDateTime(innerTimezone).hour
    /**
     * Counts minutes from local midnight in the stored zone, so 13:45 gives 13 * 60 + 45 = 825.
     */
    override val minuteOfDay: Int
        get() {
            val sysLdt = innerInstant.toLocalDateTime(innerTimezone)
            return sysLdt.hour * 60 + sysLdt.minute
        }
    override val minuteOfHour: Int
        get() = innerInstant.toLocalDateTime(innerTimezone).minute
    override val secondOfMinute: Int
        get() = innerInstant.toLocalDateTime(innerTimezone).second
    override val monthOfYear: Int
        get() = innerInstant.toLocalDateTime(innerTimezone).monthNumber
    override val year: Int
        get() = innerInstant.toLocalDateTime(innerTimezone).year
    /**
     * Nanoseconds are divided down and truncated to milliseconds, so 01:02:03.456 gives 3,600,000
     * + 120,000 + 3,000 + 456 = 3,723,456. The largest value, 86,399,999, fits in an Int.
     */
    override val millisOfDay: Int
        get() {
            val sysLdt = innerInstant.toLocalDateTime(innerTimezone)
            return sysLdt.hour * 60 * 60 * 1000 +
                sysLdt.minute * 60 * 1000 +
                sysLdt.second * 1000 +
                sysLdt.nanosecond / 1000_000
        }

    override fun toDateTime(): DateTime = this

    override fun minusMillis(i: Int): DateTime = plus(-i.toLong(), DateTimeUnit.MILLISECOND)
    /**
     * DAY is a calendar unit, so kotlinx steps the local date in the stored zone and keeps the
     * local time. Across a daylight-saving change, a day can therefore be 23 or 25 hours.
     */
    override fun minusDays(i: Int): DateTime = plus(-i.toLong(), DateTimeUnit.DAY)

    override fun plusMillis(i: Int): DateTime = plus(i.toLong(), DateTimeUnit.MILLISECOND)
    /**
     * Seconds, minutes and hours are fixed-length units, so these add exact elapsed time whatever
     * the zone.
     */
    override fun plusSeconds(i: Int): DateTime = plus(i.toLong(), DateTimeUnit.SECOND)
    override fun plusMinutes(i: Int): DateTime = plus(i.toLong(), DateTimeUnit.MINUTE)
    override fun plusHours(i: Int): DateTime = plus(i.toLong(), DateTimeUnit.HOUR)
    override fun plusDays(i: Int): DateTime = plus(i.toLong(), DateTimeUnit.DAY)
    /**
     * Adds the whole seconds and the nanoseconds in two steps, so 1.5 seconds moves the instant by
     * 1 second and then by 500,000,000 nanoseconds. Both are fixed-length units, so the zone does
     * not change the result.
     */
    override fun plus(duration: Duration): DateTime {
        val duration = duration.castToKotlinx()
        return KotlinxDateTime(
            innerInstant
                .plus(
                    value = duration.seconds,
                    unit = DateTimeUnit.SECOND,
                    timeZone = innerTimezone
                )
                .plus(
                    value = duration.nanosOfSecond,
                    unit = DateTimeUnit.NANOSECOND,
                    timeZone = innerTimezone
                ),
            innerTimezone
        )
    }

    override fun plus(l: Long): DateTime = plus(l, DateTimeUnit.MILLISECOND)
    override fun minus(duration: Duration): DateTime {
        val duration = duration.castToKotlinx()
        return KotlinxDateTime(
            innerInstant
                .plus(
                    value = -duration.seconds,
                    unit = DateTimeUnit.SECOND,
                    timeZone = innerTimezone
                )
                .plus(
                    value = -duration.nanosOfSecond,
                    unit = DateTimeUnit.NANOSECOND,
                    timeZone = innerTimezone
                ),
            innerTimezone
        )
    }
    override fun minus(l: Long): DateTime = plus(-l, DateTimeUnit.MILLISECOND)

    /**
     * The date is taken in the stored zone, so the same instant can fall on different dates under
     * different zones.
     */
    override fun toLocalDate(): LocalDate {
        return KotlinxLocalDate(innerInstant.toLocalDateTime(innerTimezone).date)
    }

    /**
     * Compares instants only, so values in different zones are equal when they name the same
     * moment. A null argument yields false because null never equals the instant.
     */
    override fun isEqual(time: DateTime?): Boolean {
        return time?.castToKotlinx() == innerInstant
    }

    override fun isBefore(dateTime: DateTime): Boolean = innerInstant < dateTime.castToKotlinx()
    override fun isAfter(dateTime: DateTime): Boolean = innerInstant > dateTime.castToKotlinx()
    override fun isAfter(l: Long): Boolean = innerInstant > Instant.fromEpochMilliseconds(l)

    /**
     * Unlike isEqual, this lets only another KotlinxDateTime be equal. The zone is still ignored,
     * which keeps it consistent with hashCode, which uses the instant alone.
     */
    override fun equals(other: Any?): Boolean =
        other is KotlinxDateTime && innerInstant == other.innerInstant

    override fun hashCode() = innerInstant.hashCode()

    /**
     * Rebuilds local midnight of the current local date in the stored zone and converts it back to
     * an instant.
     */
    override fun withTimeAtStartOfDay(): DateTime {
        val ldt = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxDateTime(
            LocalDateTime(
                year = ldt.year,
                monthNumber = ldt.monthNumber,
                dayOfMonth = ldt.dayOfMonth,
                hour = 0,
                minute = 0,
                second = 0,
                nanosecond = 0
            ).toInstant(innerTimezone), innerTimezone
        )
    }

    /**
     * Keeps the local date and replaces the whole time of day. The nanosecond field comes only
     * from millisOfSecond, so finer precision is not kept.
     */
    override fun withTime(localTime: LocalTime): DateTime {
        val ldt = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxDateTime(
            LocalDateTime(
                year = ldt.year,
                monthNumber = ldt.monthNumber,
                dayOfMonth = ldt.dayOfMonth,
                hour = localTime.hourOfDay,
                minute = localTime.minuteOfHour,
                second = localTime.secondOfMinute,
                nanosecond = localTime.millisOfSecond * 1_000_000
            ).toInstant(innerTimezone), innerTimezone
        )
    }

    /**
     * Works the same as withTime(LocalTime). The kotlinx LocalDateTime constructor throws
     * IllegalArgumentException for an out-of-range field such as hour 24.
     */
    override fun withTime(hour: Int, minute: Int, second: Int, millisecond: Int): DateTime {
        val ldt = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxDateTime(
            LocalDateTime(
                year = ldt.year,
                monthNumber = ldt.monthNumber,
                dayOfMonth = ldt.dayOfMonth,
                hour = hour,
                minute = minute,
                second = second,
                nanosecond = millisecond * 1_000_000
            ).toInstant(innerTimezone), innerTimezone
        )
    }

    /**
     * Keeps the instant and changes only the zone, so fields such as hourOfDay read differently
     * afterwards. toDateTime(zone) does the same.
     */
    override fun withZone(timezone: com.solnonia.hosrules.time.TimeZone): DateTime {
        return KotlinxDateTime(innerInstant, timezone.castToKotlinx())
    }

    /**
     * Keeps the local time, nanoseconds included, and replaces the date. An impossible date such
     * as 30 February makes the LocalDateTime constructor throw.
     */
    override fun withDate(year: Int, month: Int, day: Int): DateTime {
        val ldt = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxDateTime(
            LocalDateTime(
                year = year,
                monthNumber = month,
                dayOfMonth = day,
                hour = ldt.hour,
                minute = ldt.minute,
                second = ldt.second,
                nanosecond = ldt.nanosecond
            ).toInstant(innerTimezone), innerTimezone
        )
    }

    /**
     * Copies the local hour, minute, second and nanosecond onto a fixed date of 1 January of year
     * 0 before wrapping them in KotlinxLocalTime.
     */
    override fun toLocalTime(): LocalTime {
        val ldt = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxLocalTime(
            LocalDateTime(
                year = 0,
                monthNumber = 1,
                dayOfMonth = 1,
                hour = ldt.hour,
                minute = ldt.minute,
                second = ldt.second,
                nanosecond = ldt.nanosecond
            )
        )
    }

    override fun toDateTime(timezone: com.solnonia.hosrules.time.TimeZone): DateTime {
        return KotlinxDateTime(innerInstant, timezone.castToKotlinx())
    }

    override fun compareTo(other: DateTime): Int = innerInstant.compareTo(other.castToKotlinx())

    override fun castToKotlinx(): Instant = innerInstant

    /**
     * Prints the instant in ISO-8601 form in UTC, so the stored zone is not shown.
     */
    override fun toString(): String = innerInstant.toString()
    /**
     * Formats through DateTimeFormat, with the stored zone applied to the formatter.
     */
    override fun toString(pattern: String): String =
        DateTimeFormat.forPattern(pattern).withZone(KotlinxTimeZone(innerTimezone)).print(this)

    /**
     * This is the shared path for the unit-based plus and minus methods. The minus callers pass a
     * negated value.
     */
    private fun plus(l: Long, unit: DateTimeUnit): DateTime {
        return KotlinxDateTime(
            innerInstant.plus(value = l, unit = unit, timeZone = innerTimezone),
            innerTimezone
        )
    }

    internal companion object {
        /**
         * Reads the system clock and attaches the default zone.
         */
        fun now(): KotlinxDateTime = KotlinxDateTime(
            Clock.System.now(),
            KotlinxTimeZone.getDefault().castToKotlinx()
        )

        fun create(
            millis: Long,
        ): KotlinxDateTime = KotlinxDateTime(
            Instant.fromEpochMilliseconds(millis),
            KotlinxTimeZone.getDefault().castToKotlinx()
        )

        fun create(
            millis: Long,
            timezone: String,
        ): KotlinxDateTime = KotlinxDateTime(
            Instant.fromEpochMilliseconds(millis),
            TimeZone.of(timezone)
        )

        /**
         * monthIndex is the 1-based month number passed straight to monthNumber, so 3 means March.
         * A null tz selects the default zone before the call goes to the TimeZone overload.
         */
        fun create(
            year: Int,
            monthIndex: Int,
            dayOfMonth: Int,
            hour: Int,
            minute: Int,
            second: Int,
            millis: Int,
            tz: String?
        ): KotlinxDateTime {
            val timezone = tz?.let { TimeZone.of(it) } ?: KotlinxTimeZone.getDefault().castToKotlinx()
            return create(
                year,
                monthIndex,
                dayOfMonth,
                hour,
                minute,
                second,
                millis,
                KotlinxTimeZone(timezone)
            )
        }

        /**
         * The fields are read as a local date-time in the given zone, and millis becomes
         * nanoseconds, so 250 gives 250,000,000.
         */
        fun create(
            year: Int,
            monthIndex: Int,
            dayOfMonth: Int,
            hour: Int,
            minute: Int,
            second: Int,
            millis: Int,
            timezone: com.solnonia.hosrules.time.TimeZone
        ): KotlinxDateTime {
            return KotlinxDateTime(
                LocalDateTime(
                    year = year,
                    monthNumber = monthIndex,
                    dayOfMonth = dayOfMonth,
                    hour = hour,
                    minute = minute,
                    second = second,
                    nanosecond = millis * 1_000_000
                ).toInstant(timezone.castToKotlinx()),
                timezone.castToKotlinx()
            )
        }

        fun create(isoString: String): KotlinxDateTime {
            val timezone = KotlinxTimeZone.getDefault().castToKotlinx()
            // A 10-character string such as 2022-06-08 is read as a date and becomes its start of
            // day in the default zone. Any other string goes to Instant.parse, which needs a full
            // instant with an offset or Z.
            val instant = if (isoString.length == 10) {
                kotlinx.datetime.LocalDate.parse(isoString)
                    .atStartOfDayIn(timezone)
            } else {
                Instant.parse(isoString)
            }
            // The result always carries the default zone, even when the string gave a different
            // offset.
            return KotlinxDateTime(instant, timezone)
        }
    }

    internal fun toKlock(): DateTimeTz = toKlock(innerTimezone)

    /**
     * klock expects the offset in milliseconds as a Double, so a +02:00 offset at this instant
     * gives 7200 seconds, passed as 7,200,000.0.
     */
    internal fun toKlock(timezone: TimeZone): DateTimeTz {
        return com.soywiz.klock.DateTime.fromUnix(innerInstant.toEpochMilliseconds())
            .toOffset(TimezoneOffset(timezone.offsetAt(innerInstant).totalSeconds * 1000.0))
    }
}

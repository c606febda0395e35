/*
 * Represents a signed span of time as whole seconds plus a nanosecond remainder, in a normalized
 * form where the remainder carries the sign of the seconds and stays below one second. Arithmetic,
 * differences between two DateTime values and the parser all build values in that form. The form
 * lets comparison order by seconds first, and lets serialize print a sign even when the seconds
 * are zero. Other Duration arguments are turned into this class with castToKotlinx before use.
 * Values convert to periods split into hours or into days, and serialize writes text that parse
 * reads back.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod
import kotlin.math.abs

@Suppress("unused", "MemberVisibilityCanPrivate")
class KotlinxDuration(internal val seconds: Long, internal val nanosOfSecond: Long) : Duration {

    /**
     * A null end point is replaced by the current time. The seconds and the remainder each come
     * from a separate call that repeats the same normalized difference.
     */
    constructor(start: DateTime?, end: DateTime?) : this(
        getSecondsDiff(start ?: DateTime.now(), end ?: DateTime.now()),
        getNanosecondsOfSecondsDiff(start ?: DateTime.now(), end ?: DateTime.now())
    )

    //------------------------------------------------------------------------------------------------------------------

    override val millis: Long get() = standardSeconds * 1000 + nanosOfSecond / 1_000_000L

    override val standardSeconds: Long get() = seconds

    /**
     * Integer division truncates toward zero, so 90 s gives 1 minute and -90 s gives -1.
     */
    override val standardMinutes: Long get() = seconds / 60

    override val standardHours: Long get() = seconds / 3600

    override val standardDays: Long get() = seconds / 86400

    //------------------------------------------------------------------------------------------------------------------

    override fun plus(duration: Duration?): Duration {
        // Null counts as zero. The sum is normalized, as in minus.
        val dur = duration?.castToKotlinx() ?: KotlinxDuration(0, 0)
        val newSeconds = this.seconds + dur.seconds
        val newNanos = this.nanosOfSecond + dur.nanosOfSecond
        return normalized(newSeconds, newNanos)
    }

    /**
     * The difference is normalized, so 1.2 s minus 0.5 s gives seconds 0 and nanos 700000000.
     */
    override fun minus(duration: Duration): Duration {
        val dur = duration.castToKotlinx()
        return normalized(
            seconds = this.seconds - dur.seconds,
            nanosOfSecond = this.nanosOfSecond - dur.nanosOfSecond
        )
    }

    /**
     * Only whole days are passed on, so 36 hours gives 1 day.
     */
    override fun toStandardDays(): Days {
        return KotlinxDays(this.standardDays.toInt())
    }

    fun toStandardHours(): Hours {
        return KotlinxHours(this.standardHours.toInt())
    }

    override fun isEqual(duration: Duration): Boolean {
        val dur = duration.castToKotlinx()
        return this == dur
    }

    override fun isShorterThan(duration: Duration): Boolean {
        val dur = duration.castToKotlinx()
        return this < dur
    }

    override fun isLongerThan(duration: Duration): Boolean {
        val dur = duration.castToKotlinx()
        return this > dur
    }

    /**
     * Splits the seconds into hours, minutes and seconds with no days part, so 90061 s gives 25 h
     * 1 min 1 s. A negative duration gives negative fields, since Kotlin's remainder takes the
     * sign of the dividend.
     */
    override fun toPeriod(): Period {
        val secs = this.seconds
        return KotlinxPeriod(
            DateTimePeriod(
                years = 0,
                months = 0,
                days = 0,
                hours = (secs / 3600).toInt(),
                minutes = (secs % 3600 / 60).toInt(),
                seconds = (secs % 3600 % 60).toInt(),
                nanoseconds = this.nanosOfSecond
            )
        )
    }

    override fun serialize(): String {
        val sb = StringBuilder("PT")
        // The sign is taken from either part because a duration under one second has seconds 0, so
        // -0.25 s still prints as PT-0.250S. Only milliseconds are written, padded to three
        // digits.
        if (seconds < 0 || nanosOfSecond < 0) sb.append("-")
        return sb.append(abs(seconds)).append('.')
            .append(abs(nanosOfSecond / 1_000_000).toString().padStart(3, '0')).append('S')
            .toString()
    }

    override fun equals(other: Any?): Boolean {
        return other is KotlinxDuration && this.seconds == other.seconds && this.nanosOfSecond == other.nanosOfSecond
    }

    override fun hashCode(): Int {
        return this.seconds.hashCode() * 31 + this.nanosOfSecond.hashCode()
    }

    /**
     * Ordering compares seconds first and nanos only on a tie, which holds because nanosOfSecond
     * carries the sign of seconds.
     */
    override fun compareTo(duration: Duration): Int {
        if (this == duration) return 0
        val dur = duration?.castToKotlinx() ?: KotlinxDuration(0, 0)
        return if (this.seconds < dur.seconds) -1
        else if (this.seconds > dur.seconds) 1
        else {
            if (this.nanosOfSecond < dur.nanosOfSecond) -1
            else if (this.nanosOfSecond > dur.nanosOfSecond) 1
            else 0
        }
    }

    override fun toString(): String {
        if (this == Duration.ZERO) return "PT0S"

        // Keeps the text before the first '.'. If anything follows that '.', its first three
        // characters are added back with S appended; text without a '.' is returned unchanged.
        return toPeriod().toString().let {
            val t1 = it.substringBefore(".")
            val t2 = it.substringAfter(".", "")
            if (t2.isNotEmpty()) "$t1.${t2.substring(0,3)}S" else t1
        }
    }

    /**
     * Like toPeriod, but with days split off first: 90061 s gives 1 day 1 h 1 min 1 s.
     */
    fun toPeriodWithDays(): Period {
        val secs = this.seconds
        return KotlinxPeriod(
            DateTimePeriod(
                years = 0,
                months = 0,
                days = (secs / 86400).toInt(),
                hours = (secs % 86400 / 3600).toInt(),
                minutes = (secs % 86400 % 3600 / 60).toInt(),
                seconds = (secs % 86400 % 3600 % 60).toInt(),
                nanoseconds = this.nanosOfSecond
            )
        )
    }

    override fun castToKotlinx(): KotlinxDuration {
        return this
    }

    companion object {
        /**
         * For end 5.1 s against start 3.9 s the normalized difference is 1 s plus 200000000 ns, so
         * this returns 1.
         */
        fun getSecondsDiff(start: DateTime, end: DateTime): Long {
            val startInstant = start.castToKotlinx()
            val endInstant = end.castToKotlinx()
            return normalized(endInstant.epochSeconds - startInstant.epochSeconds,
                endInstant.nanosecondsOfSecond + 0L - startInstant.nanosecondsOfSecond).seconds
        }

        fun getNanosecondsOfSecondsDiff(start: DateTime, end: DateTime): Long {
            val startInstant = start.castToKotlinx()
            val endInstant = end.castToKotlinx()
            // The 0L widens before the subtraction. The result takes the sign of the whole
            // difference: end 5.1 s against start 3.9 s gives 200000000.
            return normalized(endInstant.epochSeconds - startInstant.epochSeconds,
                endInstant.nanosecondsOfSecond + 0L - startInstant.nanosecondsOfSecond).nanosOfSecond
        }

        /**
         * Carries whole seconds out of nanosOfSecond and borrows one where the two parts differ in
         * sign, so nanosOfSecond carries the sign of seconds and stays below one second, as parse
         * gives it. No total count of nanoseconds is formed: it would overflow a Long past about
         * 292 years, and DateTime.MAX_DATE_TIME is in 2500.
         */
        private fun normalized(seconds: Long, nanosOfSecond: Long): KotlinxDuration {
            // Carrying: seconds 1 with nanos 1700000000 gives secs 2 and nanos 700000000.
            val secs = seconds + nanosOfSecond / 1_000_000_000
            val nanos = nanosOfSecond % 1_000_000_000
            // Borrowing: secs -2 with nanos 300000000 gives -1 and -700000000, the same -1.7 s
            // with both parts negative.
            return if (secs > 0 && nanos < 0) KotlinxDuration(secs - 1, nanos + 1_000_000_000)
            else if (secs < 0 && nanos > 0) KotlinxDuration(secs + 1, nanos - 1_000_000_000)
            else KotlinxDuration(secs, nanos)
        }

        /**
         * Accepts PT or pt, an optional leading '-', digits, at most one '.' with a fraction, and
         * a final S or s. Anything else throws IllegalArgumentException.
         */
        fun parse(durationString: String): KotlinxDuration {
            val length = durationString.length
            return if (length >= 4 && (durationString[0] == 'P' || durationString[0] == 'p') &&
                (durationString[1] == 'T' || durationString[1] == 't') &&
                (durationString[length - 1] == 'S' || durationString[length - 1] == 's')
            ) {
                val period = durationString.substring(2, length - 1)
                var secondsBlockEnd = -1
                var hasNegativeSymbol = 0
                var i = 0
                val periodLength = period.length
                while (i < periodLength) {
                    if (period[i] in '0'..'9') {
                        i++
                        continue
                    }
                    if (i == 0 && period[i] == '-') {
                        hasNegativeSymbol = 1
                        i++
                        continue
                    }
                    // A '.' is allowed only after at least one digit, so PT.5S and PT-.5S are
                    // rejected.
                    if (hasNegativeSymbol != 0 && i > 1 || hasNegativeSymbol == 0 && i > 0) {
                        if (period[i] == '.' && secondsBlockEnd == -1) {
                            secondsBlockEnd = i
                            i++
                            continue
                        }
                    }
                    throw IllegalArgumentException("Invalid format: \"$durationString\"")
                }
                var seconds: Long
                var nanos: Long
                if (secondsBlockEnd > 0) {
                    // Starts past the '-' when there is one. Digits beyond the Long range make
                    // toLong throw NumberFormatException.
                    seconds = period.substring(hasNegativeSymbol, secondsBlockEnd).toLong()
                    var secondsFractioning = period.substring(secondsBlockEnd + 1)
                    // The fraction is read as milliseconds: it is padded with zeros or cut to
                    // three digits, so 5 gives 500, 12345 gives 123 and an empty fraction gives 0.
                    if (secondsFractioning.length != 3)
                        secondsFractioning = "${secondsFractioning}000".substring(0, 3)
                    nanos = secondsFractioning.toInt() * 1_000_000L
                } else {
                    seconds = if (hasNegativeSymbol != 0)
                        period.substring(hasNegativeSymbol, period.length).toLong()
                    else
                        period.toLong()
                    nanos = 0
                }

                // The sign is applied to both parts so the result has the normalized form: PT-1.5S
                // gives seconds -1 and nanos -500000000, the same text serialize writes.
                if (hasNegativeSymbol != 0) {
                    seconds *= -1
                    nanos *= -1
                }
                KotlinxDuration(
                    seconds = seconds,
                    nanosOfSecond = nanos
                )
            } else {
                throw IllegalArgumentException("Invalid format: \"$durationString\"")
            }
        }
    }
}

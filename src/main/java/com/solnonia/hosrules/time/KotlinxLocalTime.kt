/*
 * Represents a time of day by wrapping a kotlinx LocalDateTime. The companion factories pin its
 * date to 0000-01-01, so equality, hashing and ordering of their results depend only on the time.
 * Getters read the wrapped fields and cut nanoseconds down to whole milliseconds. toString writes
 * HH:mm:ss.SSS, a form parse accepts.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime

class KotlinxLocalTime(private val inner: LocalDateTime) : LocalTime {

    override val millisOfDay: Int
        get() = hourOfDay * 60 * 60 * 1000 + minuteOfHour * 60 * 1000 + secondOfMinute * 1000 + inner.nanosecond / 1000000

    override val hourOfDay: Int
        get() = inner.hour

    override val minuteOfHour: Int
        get() = inner.minute

    override val secondOfMinute: Int
        get() = inner.second

    override val millisOfSecond: Int
        get() = inner.nanosecond / 1000000


    override fun castToKotlinx(): LocalDateTime {
        return inner
    }

    companion object {
        /**
         * Needs at least three colon-separated parts and throws on fewer or on non-numeric text.
         * The fraction is read as a whole count of milliseconds, so "12:30:05.250" gives 250 ms.
         */
        fun parse(parseString: String): LocalTime {
            val list = parseString.split(":")
            var millis = 0
            var second = 0
            val hour = list[0].toInt()
            val minute = list[1].toInt()
            if (list[2].contains(".")) {
                val list1 = list[2].split(".")
                second = list1[0].toInt()
                millis = list1[1].toInt()
            } else {
                second = list[2].toInt()
            }

            val time = LocalDateTime(0, 1, 1, hour, minute, second, millis * 1000000)
            return KotlinxLocalTime(time)
        }

        /**
         * For example, 45,296,789 gives hours 12, minutes 34, seconds 56 (from the remainder
         * 56,789) and millis 789. Inputs of a full day or more produce an hour LocalDateTime
         * rejects.
         */
        fun fromMillisOfDay(millisOfDay: Long): LocalTime {
            val hours = millisOfDay / (1000 * 60 * 60)
            val minutes = (millisOfDay % (1000 * 60 * 60)) / (1000 * 60)
            val seconds = (millisOfDay % (1000 * 60)) / 1000
            val millis = millisOfDay % 1000
            val time = LocalDateTime(
                0, 1, 1, hours.toInt(), minutes.toInt(), seconds.toInt(), millis.toInt() * 1000000
            )
            return KotlinxLocalTime(time)
        }
    }

    override fun compareTo(other: LocalTime): Int {
        // The whole wrapped value is compared, so the date part ranks before the time.
        return inner.compareTo(other.castToKotlinx())
    }

    override fun equals(other: Any?): Boolean {
        return if (other is KotlinxLocalTime) {
            this.inner == other.inner
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    override fun toString(): String {
        return inner.hour.toString().padStart(2, '0') + ":" +
                inner.minute.toString().padStart(2, '0') + ":" +
                inner.second.toString().padStart(2, '0') + "." +
                (inner.nanosecond / 1000000).toString().padStart(3, '0')
    }

    override fun toString(pattern: String): String {
        // The wrapped year, month and day are passed on, and these are 0000-01-01 for
        // factory-built values.
        val time = DateTime(
            inner.year,
            inner.monthNumber,
            inner.dayOfMonth,
            inner.hour,
            inner.minute,
            inner.second,
            inner.nanosecond / 1000000
        )
        return DateTimeFormat.forPattern(pattern).print(time)
    }
}

/*
 * Defines the duration abstraction and its factories. All of them build a KotlinxDuration from a
 * whole-seconds part and a nanoseconds part. The unit factories and the Int and Double extension
 * properties multiply up to seconds in Long arithmetic before construction.
 */
package com.solnonia.hosrules.time

interface Duration : Comparable<Duration> {
    val millis: Long

    val standardMinutes: Long

    val standardSeconds: Long

    val standardHours: Long

    val standardDays: Long

    fun isEqual(duration: Duration): Boolean

    fun isLongerThan(endOfDay: Duration): Boolean

    fun isShorterThan(duration: Duration): Boolean

    fun toPeriod(): Period

    fun toStandardDays(): Days

    operator fun plus(duration: Duration?): Duration

    operator fun minus(duration: Duration): Duration

    fun castToKotlinx(): KotlinxDuration

    fun serialize(): String

    companion object {
        val ZERO: Duration = KotlinxDuration(0, 0)
        /**
         * The first argument works out to 8,640,000,000 seconds, which is 100,000 days.
         */
        val MAX_DURATION: Duration = KotlinxDuration(60L * 60 * 100 * 24 * 1000, 0)

        fun standardMinutes(minutes: Long): Duration {
            return KotlinxDuration(minutes * 60, 0)
        }

        fun standardHours(hours: Long): Duration {
            return KotlinxDuration(hours * 60 * 60, 0)
        }

        fun standardDays(days: Long): Duration {
            return KotlinxDuration(days * 24 * 60 * 60, 0)
        }

        fun standardSeconds(seconds: Long): Duration {
            return KotlinxDuration(seconds, 0)
        }

        fun millis(millis: Long): Duration {
            // Kotlin's remainder keeps the sign of the dividend, so 1500 gives (1, 500,000,000)
            // and -1500 gives (-1, -500,000,000).
            return KotlinxDuration(millis / 1000, (millis % 1000) * 1000000)
        }
    }
}

fun Duration(start: DateTime, end: DateTime): Duration = KotlinxDuration(start, end)

// Splits the milliseconds into whole seconds and the remaining nanoseconds
fun Duration(millis: Long): Duration = KotlinxDuration(millis / 1000, millis % 1000 * 1_000_000L)

fun Duration(isoString: String): Duration = KotlinxDuration.parse(isoString)

val Int.seconds: Duration get() = KotlinxDuration(this.toLong(), 0L)
val Int.minutes: Duration get() = KotlinxDuration(this.toLong() * 60, 0L)
/**
 * Multiplying by 60L widens to Long before the product can overflow Int.
 */
val Int.hours: Duration get() = KotlinxDuration(this * 60L * 60L, 0L)
/**
 * Only whole seconds are kept: 1.5 gives 5400 seconds, and toLong drops any fraction of a second.
 */
val Double.hours: Duration get() = KotlinxDuration((this * 60 * 60).toLong(), 0L)
val Int.days: Duration get() = KotlinxDuration(this.toLong() * 24 * 60L * 60L, 0L)

/**
 * The same factories in the call form that other callers use.
 */
@JvmName("secondsOf") fun getSeconds(seconds: Int): Duration = seconds.seconds
/**
 * The JvmName keeps these JVM methods apart from the getters of the Int extension properties,
 * which would otherwise share signatures such as getMinutes(int) in the same file class.
 */
@JvmName("minutesOf") fun getMinutes(minutes: Int): Duration = minutes.minutes
@JvmName("hoursOf") fun getHours(hours: Int): Duration = hours.hours

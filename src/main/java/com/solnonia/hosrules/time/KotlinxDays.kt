/*
 * Wraps a plain Int count of days, and equality and hashing use that count. toStandardDuration
 * treats every day as 24 hours, so 2 days gives 172,800 seconds.
 */
package com.solnonia.hosrules.time

class KotlinxDays(private val inner: Int) : Days {
    override val days: Int
        get() = inner

    override fun plus(days: Days): Days = KotlinxDays(inner + days.castToKotlinx())
    override fun toStandardDuration(): Duration = KotlinxDuration(inner * 24 * 60 * 60L, 0L)
    override fun equals(other: Any?): Boolean = other is KotlinxDays && inner == other.inner
    override fun hashCode(): Int = inner.hashCode()
    override fun castToKotlinx(): Int = inner

    override fun toString(): String {
        return inner.toString()
    }
}

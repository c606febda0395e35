/*
 * Wraps a kotlinx TimeZone behind the project's TimeZone interface, with equality and hashing
 * delegated to the wrapped zone.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.offsetAt
import kotlinx.datetime.TimeZone as KxTimeZone

class KotlinxTimeZone(private val inner: KxTimeZone) : TimeZone {

    companion object {
        /**
         * Mutable and read on every getDefault call, so TimeZone.setDefault affects later calls.
         * It starts as the system zone when the companion is first loaded.
         */
        var defaultTimeZoneId: String = KxTimeZone.currentSystemDefault().id

        fun getDefault(): TimeZone = KotlinxTimeZone(KxTimeZone.of(defaultTimeZoneId))
    }

    /**
     * Milliseconds: a +02:00 offset gives 7200 seconds, returned as 7200000.
     */
    override fun getOffset(dateTime: DateTime): Int =
        inner.offsetAt(dateTime.castToKotlinx()).totalSeconds * 1000

    override val id: String
        get() = inner.id

    override fun castToKotlinx() = inner

    override fun equals(other: Any?): Boolean =
        if (other is KotlinxTimeZone) inner == other.inner
        else false

    override fun hashCode(): Int = inner.hashCode()

    override fun toString(): String = inner.toString()

}

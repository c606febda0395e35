/*
 * Zone abstraction backed by kotlinx TimeZone, with a process-wide default id held in
 * KotlinxTimeZone.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.TimezoneOffset
import kotlinx.datetime.TimeZone as KxTimeZone

/**
 * Resolves klock's timeZone text as a kotlinx zone id.
 */
fun TimezoneOffset.toKotlinx(): KxTimeZone = KxTimeZone.of(timeZone)

interface TimeZone {

    val id: String

    fun getOffset(dateTime: DateTime): Int

    fun castToKotlinx(): KxTimeZone

    companion object {
        val UTC: KotlinxTimeZone = KotlinxTimeZone(KxTimeZone.UTC)

        fun of(id: String): TimeZone = KotlinxTimeZone(KxTimeZone.of(id))

        /**
         * Only stores the id; an unknown id fails later, when getDefault calls KxTimeZone.of.
         */
        fun setDefault(id: String) {
            KotlinxTimeZone.defaultTimeZoneId = id
        }

        fun getDefault(): TimeZone = KotlinxTimeZone.getDefault()
    }
}

/*
 * Wraps a kotlinx DateTimePeriod behind the Period interface and delegates equality, hashing and
 * text form to it.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

class KotlinxPeriod(private val inner: DateTimePeriod) : Period {

    override fun equals(other: Any?): Boolean {
        // Only another KotlinxPeriod holding an equal period counts as equal.
        return if (other is KotlinxPeriod) {
            this.inner == other.inner
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    override fun castToKotlinx(): DateTimePeriod {
        return inner
    }

    override fun toString(): String {
        return inner.toString()
    }
}

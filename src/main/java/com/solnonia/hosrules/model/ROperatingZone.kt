/*
 * Models the operating zone as four singleton objects, each tied to an RCountry, and adds yes/no
 * checks on zones, countries and cycles. Zone checks go either by identity (isUSA, isCanNorth,
 * isCanSouth) or by the zone's country (isCanada). Several properties have a function or top-level
 * twin under its own JVM name, because a Kotlin property named isX compiles to a getter isX that
 * would clash with a function of the same name.
 */
package com.solnonia.hosrules.model

/** Where the driver operates: the USA, Canada north or south of latitude 60°N, or Mexico. */
sealed class ROperatingZone(val country: RCountry) {
    /**
     * Gives the object's simple name, e.g. "CanNorthZone"; the fallback covers a class with no
     * simple name.
     */
    override fun toString(): String = this::class.simpleName ?: super.toString()
}

object USAZone : ROperatingZone(RCountry.USA)
object CanSouthZone : ROperatingZone(RCountry.Canada)
object CanNorthZone : ROperatingZone(RCountry.Canada)
object MexZone : ROperatingZone(RCountry.Mexico)

fun ROperatingZone.toRCountry(): RCountry = country

val ROperatingZone.isUSA: Boolean get() = this == USAZone
/**
 * Both Canadian zones count, since this compares countries rather than identity.
 */
val ROperatingZone.isCanada: Boolean get() = country == RCountry.Canada
val ROperatingZone.isCanNorth: Boolean get() = this == CanNorthZone
val ROperatingZone.isCanSouth: Boolean get() = this == CanSouthZone
@JvmName("isCanSouthCall") fun ROperatingZone.isCanSouth(): Boolean = isCanSouth
@JvmName("isUSACall") fun ROperatingZone.isUSA(): Boolean = isUSA
@JvmName("isUSAOf") fun isUSA(zone: ROperatingZone): Boolean = zone.isUSA
@JvmName("isCanadaCall") fun ROperatingZone.isCanada(): Boolean = isCanada
@JvmName("isCanadaOf") fun isCanada(zone: ROperatingZone): Boolean = zone.isCanada

val RCountry.isCanada: Boolean get() = this == RCountry.Canada
@JvmName("isCanadaCall") fun RCountry.isCanada(): Boolean = isCanada
@JvmName("isCanadaOf") fun isCanada(country: RCountry): Boolean = country.isCanada

val RCycle.isUSA: Boolean get() = country == RCountry.USA
val RCycle.isCanada: Boolean get() = country == RCountry.Canada
/**
 * Only the two federal south-of-60 cycles count; the Alberta and British Columbia cycles do not.
 */
val RCycle.isCanSouth: Boolean get() = this == RCycle.Can70hr7daysSouth || this == RCycle.Can120hr14daysSouth
@JvmName("isCanSouthCall") fun RCycle.isCanSouth(): Boolean = isCanSouth
val RCycle.isCanNorth: Boolean get() = this == RCycle.Can80hr7daysNorth || this == RCycle.Can120hr14daysNorth
/** Canadian cycle 1 (70 h in 7 days south of 60°N, 80 h in 7 days north of it). */
val RCycle.isCycle1: Boolean get() = this == RCycle.Can70hr7daysSouth || this == RCycle.Can80hr7daysNorth
/** Canadian cycle 2 (120 h in 14 days). */
fun RCycle.isCycle2(): Boolean = this == RCycle.Can120hr14daysSouth || this == RCycle.Can120hr14daysNorth

val RCycle.isCan70hr7daysSouth: Boolean get() = this == RCycle.Can70hr7daysSouth
val RCycle.isCan120hr14daysSouth: Boolean get() = this == RCycle.Can120hr14daysSouth
val RCycle.isCan80hr7daysNorth: Boolean get() = this == RCycle.Can80hr7daysNorth
val RCycle.isCan120hr14daysNorth: Boolean get() = this == RCycle.Can120hr14daysNorth

/*
 * Factory functions named like the type, building a date from a Long or an ISO string.
 */
@file:JvmName("LocalDateKt")

package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDate as KxLocalDate

fun LocalDate(value: Long): LocalDate =
    KotlinxLocalDate(value)

fun LocalDate(isoString: String): KotlinxLocalDate =
    KotlinxLocalDate(KxLocalDate.parse(isoString))

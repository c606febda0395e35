/*
 * Creates a PeriodFormatterBuilder by returning a new KotlinxPeriodFormatterBuilder.
 */
package com.solnonia.hosrules.time

fun PeriodFormatterBuilder(): PeriodFormatterBuilder = KotlinxPeriodFormatterBuilder()

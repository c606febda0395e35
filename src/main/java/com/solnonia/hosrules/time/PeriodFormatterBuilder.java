/*
 * Declares a fluent builder for PeriodFormatter. Each call returns a builder, so day, hour, minute
 * and second fields, suffixes, separators, digit padding and zero-printing rules can be chained.
 * toFormatter then produces the formatter.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public interface PeriodFormatterBuilder {
    PeriodFormatter toFormatter();

    PeriodFormatterBuilder printZeroRarelyLast();

    PeriodFormatterBuilder printZeroRarelyFirst();

    PeriodFormatterBuilder printZeroNever();

    PeriodFormatterBuilder printZeroAlways();

    PeriodFormatterBuilder appendDays();

    PeriodFormatterBuilder appendHours();

    PeriodFormatterBuilder appendMinutes();

    PeriodFormatterBuilder appendSeconds();

    PeriodFormatterBuilder appendSuffix(@NotNull String singularSuffix);

    /**
     * Takes separate suffix text for singular and plural values.
     */
    PeriodFormatterBuilder appendSuffix(@NotNull String singularSuffix, @NotNull String pluralSuffix);

    PeriodFormatterBuilder minimumPrintedDigits(int digits);

    PeriodFormatterBuilder appendSeparator(@NotNull String value);
}

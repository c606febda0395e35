/*
 * Declares a formatting contract for DateTime and LocalDate: parsing text, printing values, and
 * deriving formatters that keep parsed offsets or use a given TimeZone.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public interface DateTimeFormatter {
    DateTimeFormatter withOffsetParsed();

    DateTime parseDateTime(@NotNull String value);

    @NotNull
    String print(@NotNull DateTime dateTime);

    @NotNull
    String print(@NotNull LocalDate localDate);

    @NotNull
    DateTimeFormatter withZone(TimeZone localTimeZone);
}

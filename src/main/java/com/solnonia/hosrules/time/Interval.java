/*
 * Declares a span between start and end DateTime values, with variants from withStart and withEnd,
 * a Duration conversion, and overlap, containment and ordering checks.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public interface Interval {
    @NotNull
    DateTime getStart();

    @NotNull
    Interval withStart(@NotNull DateTime start);

    @NotNull
    DateTime getEnd();

    @NotNull
    Interval withEnd(@NotNull DateTime end);

    @NotNull
    Duration toDuration();

    /**
     * Result is null when the intervals do not overlap.
     */
    Interval overlap(Interval intervalToCompare);

    /**
     * Answers with a boolean where overlap returns a possibly null Interval.
     */
    boolean overlaps(@NotNull Interval intervalToCompare);

    boolean contains(@NotNull DateTime dateTimeToCompare);

    boolean isBefore(@NotNull DateTime dateTimeToCompare);

    boolean contains(@NotNull Interval intervalToCompare);
}

package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

/**
 * Span between start and end instants; getStart and getEnd never return null.
 */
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
     * Result is non-null, so call overlaps first when the intervals might not meet.
     */
    @NotNull
    Interval overlap(@NotNull Interval intervalToCompare);

    boolean overlaps(@NotNull Interval intervalToCompare);

    boolean contains(@NotNull DateTime dateTimeToCompare);

    boolean isBefore(@NotNull DateTime dateTimeToCompare);

    boolean contains(@NotNull Interval intervalToCompare);
}

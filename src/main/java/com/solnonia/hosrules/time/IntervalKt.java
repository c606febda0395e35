package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public final class IntervalKt {
    @NotNull
    public static final Interval Interval(@NotNull DateTime start, @NotNull DateTime end) {
        // Both factories build a KotlinxInterval; the long form takes epoch milliseconds.
        return new KotlinxInterval(start, end);
    }

    @NotNull
    public static final Interval Interval(long startMillis, long endMillis) {
        return new KotlinxInterval(startMillis, endMillis);
    }
}

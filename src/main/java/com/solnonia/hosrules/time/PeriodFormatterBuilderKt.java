package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public final class PeriodFormatterBuilderKt {
    @NotNull
    public static final PeriodFormatterBuilder PeriodFormatterBuilder() {
        // The arguments 0, 0, null, null and 15 are taken to be defaults passed through a
        // synthetic constructor, with 15 marking all four preceding parameters as defaulted.
        return new KotlinxPeriodFormatterBuilder(0, 0, null, null, 15, null);
    }
}

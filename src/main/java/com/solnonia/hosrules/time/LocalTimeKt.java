package com.solnonia.hosrules.time;

import kotlinx.datetime.LocalDateTime;

import org.jetbrains.annotations.NotNull;

public final class LocalTimeKt {
    @NotNull
    public static final KotlinxLocalTime LocalTime(int hourOfDay, int minuteOfHour, int secondOfMinute, int millisOfSecond) {
        // Year 0 January 1 is only a carrier date for the time fields. Millis are scaled to nanos,
        // so 250 becomes 250,000,000.
        return new KotlinxLocalTime(new LocalDateTime(0, 1, 1, hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond * 1000000));
    }
}

package com.solnonia.hosrules.time;

import com.soywiz.klock.TimezoneOffset;

import org.jetbrains.annotations.NotNull;

public final class TimeZoneKt {
    @NotNull
    public static final kotlinx.datetime.TimeZone toKotlinx_F_BDzSU(double offset) {
        return kotlinx.datetime.TimeZone.Companion.of(TimezoneOffset.getTimeZone_impl(offset));
    }
}

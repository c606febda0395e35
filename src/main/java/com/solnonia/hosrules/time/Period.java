/*
 * Declares a period that converts to a kotlinx.datetime DateTimePeriod.
 */
package com.solnonia.hosrules.time;

import kotlinx.datetime.DateTimePeriod;

import org.jetbrains.annotations.NotNull;

public interface Period {
    @NotNull
    DateTimePeriod castToKotlinx();
}

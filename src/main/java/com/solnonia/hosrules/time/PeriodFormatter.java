/*
 * Declares turning a Period into text through one print method.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public interface PeriodFormatter {
    String print(@NotNull Period period);
}

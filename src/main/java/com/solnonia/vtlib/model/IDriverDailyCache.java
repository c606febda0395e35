/*
 * Declares a cache of IDriverDaily records read by LocalDate, DateTime, a list of dates or all at
 * once, trimmed by local or server id lists and refreshed with update.
 */
package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.LocalDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;

public interface IDriverDailyCache {

    @NotNull
    IDriverDaily getDaily(@NotNull LocalDate localDate);

    /**
     * Both getDaily overloads are non-null while getDailyForDate may return null, so only the
     * latter lets a caller see an absent entry.
     */
    @NotNull
    IDriverDaily getDaily(@NotNull DateTime dateTime);

    /**
     * Retrieve a DriverDaily from the cache.
     */
    @Nullable
    IDriverDaily getDailyForDate(@NotNull LocalDate localDate);

    @NotNull
    List<IDriverDaily> getDailies(@NotNull List<? extends LocalDate> localDateList);

    @NotNull
    Collection<IDriverDaily> getAll();

    void removeByLocalIds(@NotNull List<Long> localDriverDailyIds);

    void removeByServerIds(@NotNull List<Long> serverDriverDailyIds);

    void update(@NotNull List<? extends IDriverDaily> driverDailies);
}

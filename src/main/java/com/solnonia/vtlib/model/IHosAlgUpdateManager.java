package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos.model.impl.ModelChanges;
import com.solnonia.hosrules.algorithm.RHosAlg;
import com.solnonia.hosrules.time.DateTime;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlinx.coroutines.flow.SharedFlow;

/**
 * Keeps the hours-of-service algorithm current as dailies, histories and preferences change.
 */
public interface IHosAlgUpdateManager {
    void initializeHosAlg();

    void dispose();

    /**
     * Recalculation that runs once a minute; pair it with dispose so the task ends with the
     * session.
     */
    void launchOncePerMinuteTask();

    void recalcAfterDriverDailyChanges(@NotNull ModelChanges<IDriverDaily> driverDailyChanges);

    void recalcAfterDriverHistoryChanges(@NotNull ModelChanges<IDriverHistory> driverHistoryChanges);

    void recalcAfterPreferenceChanges(@NotNull DateTime newTime);

    @NotNull
    RHosAlg<IDriverHistory> getRHosAlg();

    /**
     * Lets collectors observe each new algorithm instance as recalculations finish.
     */
    @NotNull
    SharedFlow<RHosAlg<IDriverHistory>> getRHosAlgSharedFlow();

    @NotNull
    List<IDriverHistory> lookupDriverHistories();
}

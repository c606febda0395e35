/*
 * Contract for the component that keeps a session's RHosAlg current: it is initialised, told of
 * daily, history and preference changes through the recalc methods, and disposed; rHosAlg gives
 * the current algorithm and rHosAlgSharedFlow shares it with collectors.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.DateTime

import kotlinx.coroutines.flow.SharedFlow

interface IHosAlgUpdateManager {
    fun initializeHosAlg()

    fun dispose()

    fun launchOncePerMinuteTask()

    fun recalcAfterDriverDailyChanges(dailyChanges: ModelChanges<IDriverDaily>)

    fun recalcAfterDriverHistoryChanges(historyChanges: ModelChanges<IDriverHistory>)

    fun recalcAfterPreferenceChanges(firstChangeTs: DateTime)

    val rHosAlg: RHosAlg<IDriverHistory>

    val rHosAlgSharedFlow: SharedFlow<RHosAlg<IDriverHistory>>

    fun lookupDriverHistories(): List<IDriverHistory>
}

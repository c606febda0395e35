/*
 * Holds the log date being edited, exposes that date's driver daily, and saves a new off-duty
 * deferral choice. update first skips the save when both the defer day and the deferred time
 * already match. Otherwise it stores the defer day on the daily and then records a Day1 or None
 * event in the application scope.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CanOffDutyDeferralViewModel(
    private val eventFactory: EventFactory,
    private val driverDailyUtil: DriverDailyUtil,
    userSession: IUserSession,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    applicationScope: CoroutineScope
) : VtViewModel(
    userSession,
    applicationScope
) {

    private val logDate = MutableLiveData<LocalDate>()
    /**
     * Setting logDate triggers a cache lookup for that date; the mapping runs only while daily has
     * an observer.
     */
    val daily: LiveData<IDriverDaily> = logDate.map(DailyForDateMapper(userSession)::apply)

    fun setLogDate(logDate: LocalDate) {
        this.logDate.value = logDate
    }

    fun update(deferDay: CanOffDutyDeferDay, timeDeferred: Duration) {
        // The daily must already have been loaded through setLogDate and observation before update
        // is called.
        val daily = daily.value ?: throw RuntimeException("$TAG daily.value is null")

        // The current deferred time comes from the algorithm's deferral list for this daily, not
        // from the daily itself.
        if (deferDay == daily.canOffDutyDeferDay && timeDeferred == (rHosAlg as RHosAlgCan<IDriverHistory>).canOffDutyDeferralList.getCanOffDutyTimeDeferred(
                daily,
                userSession.driverDailyCache
            )
        ) return

        // Only the defer day is written to the daily; timeDeferred goes only into the Day1 event.
        daily.canOffDutyDeferDay = deferDay
        driverDailyUtil.updateDaily(userSession, daily)

        // The vehicle-bus snapshot is read once before launching, so the event carries the values
        // from the time of the save.
        val vbusData = vbusChangedEvents.value.vbusData
        if (deferDay == CanOffDutyDeferDay.Day1) {
            // applicationScope is used instead of a view-model scope, so event creation is not
            // cancelled when the dialog closes.
            applicationScope.launch {
                eventFactory.createCanOffDutyDeferDay1Event(
                    userSession,
                    vbusData,
                    DateTime.now(),
                    timeDeferred
                )
            }
        } else {
            applicationScope.launch {
                eventFactory.createCanOffDutyDeferNoneEvent(
                    userSession,
                    vbusData,
                    DateTime.now()
                )
            }
        }
    }
}

/*
 * Decides when to log automatic intermediate records for the session driver and each co-driver.
 * Each driver gets a wrapper holding the time of its last intermediate record and its latest duty
 * status, which setDutyStatusForUser keeps current. checkIntermediateThreshold takes the newest of
 * several times for each eligible driver and, once the configured frequency has passed, calls
 * createIntermediateEvent. That method stamps the wrapper and creates the record on the io
 * dispatcher.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.getLastActiveHosInter
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.maxOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VbusProcessingInterHelper(
    private val applicationScope: CoroutineScope,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val eventFactory: EventFactory,
    userSession: IUserSession, // timestamp wrappers are created for this session and its co-drivers
    private val vbusVehicle: VbusVehicle,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * The session driver is always first, so the list is never empty; co-drivers are appended in
     * init.
     */
    private val userSessionTimestampWrapperList = mutableListOf(UserSessionTimestampWrapper(userSession))

    init {
        userSession.coDrivers.forEach { userSessionTimestampWrapperList.add(UserSessionTimestampWrapper(it)) }
    }

    fun setDutyStatusForUser(userSession: IUserSession, dutyStatus: IDriverHistory) {
        // A session with no wrapper is silently ignored; find updates only the first match.
        userSessionTimestampWrapperList.find { it.userSession == userSession }?.dutyStatus = dutyStatus
    }

    fun checkIntermediateThreshold() {
        userSessionTimestampWrapperList.forEach { wrapper ->
            val user = wrapper.userSession

            val isPCAgOrSD = user.userPrefs.hosExceptions.contains(RHosException.Agricultural)

            if (vbusVehicle.regulationMode.isNotELD ||
                isPCAgOrSD ||
                (wrapper.dutyStatus.isPersonalConveyance && user.userPrefs.operatingZone.isCanada)
            ) {
                return@forEach // intermediate events are not sent, and not tracked
            }

            // Takes the newest duty status across all wrappers, so a co-driver's status change
            // restarts every driver's interval.
            val mostRecentDutyStatusTime =
                userSessionTimestampWrapperList.map { it.dutyStatus.eventTime }.maxOfOrNull { it } ?: DateTime(0)

            val activeHosEvent = user.rHosAlg.currentDutyStatusEvent

            // Example: duty change at 10:00, last intermediate at 10:30, frequency 60 minutes; at
            // 11:31 the gap from 10:30 is 61 minutes, so a record is made, while at exactly 11:30
            // it is not, since the comparison is strict.
            val timestamp = mostRecentDutyStatusTime.maxOf(activeHosEvent.eventTime)
                .maxOf(wrapper.interTime)
                .maxOf(user.rHosAlg.getLastActiveHosInter()?.eventTime ?: DateTime(0))

            val now = DateTime.now()
            if (Duration(timestamp, now) > devicePrefs.intermediateEventFrequency) {
                createIntermediateEvent(wrapper, now)
            }
        }
    }

    private fun createIntermediateEvent(wrapper: UserSessionTimestampWrapper, t: DateTime) {
        // The vehicle data is read at decision time, not when the coroutine runs. An intermediate
        // record needs a reading, so with none (cleared after a data gap) the next check tries again.
        val vbusData = vbusChangedEvents.value.vbusData ?: return
        // Stamped before launching, so a check that runs before the coroutine finishes sees the
        // new time and does not create a duplicate.
        wrapper.interTime = t

        applicationScope.launch(dispatcherProvider.io) {
            eventFactory.createAutoIntermediateEvent(
                wrapper.userSession,
                vbusData,
                t
            )
        }
    }

    data class UserSessionTimestampWrapper(
        val userSession: IUserSession,
        var interTime: DateTime,
        var dutyStatus: IDriverHistory
    ) {
        /**
         * Seeds the wrapper from the algorithm's last intermediate time (or DateTime(0)) and its
         * current duty status.
         */
        constructor(userSession: IUserSession) : this(
            userSession,
            userSession.rHosAlg.getLastActiveHosInter()?.eventTime ?: DateTime(0),
            userSession.rHosAlg.currentDutyStatusEvent
        )
    }
}

/*
 * Turns a break picked in a picker into a duration and a duty type for the driver's country,
 * records the break by sending duty-status events through EventFactory, and rebuilds a break clock
 * for a chosen length. The caller first maps the picker id with getEventTypeFromSpinnerId and
 * getBreakDurationFromSpinnerId, then passes the event type to createBreakEvent. That method reads
 * the session, vehicle and vbus state, then launches a coroutine that ends yard moves or personal
 * conveyance if needed and then writes either an asphalt or hazmat remark or an off-duty or
 * sleeper event. All functions sit in the companion object and keep no state of their own.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class StartBreakUtil {

    companion object {

        /**
         * Each country has its own id table: Canada and USA use ids 0 to 13 and Mexico uses 0 to
         * 8. Any other id, including a negative one, gives Duration.ZERO. For example, USA id 8
         * gives 34 hours.
         */
        fun getBreakDurationFromSpinnerId(country: RCountry, spinnerId: Long): Duration {
            return when (country) {
                RCountry.Canada -> when (spinnerId) {
                    0L -> 10.minutes
                    1L -> 15.minutes
                    2L -> 30.minutes
                    3L -> 45.minutes
                    4L -> 1.hours
                    5L -> 2.hours
                    6L -> 8.hours
                    7L -> 10.hours
                    8L -> 24.hours
                    9L -> 36.hours
                    10L -> 72.hours
                    // Ids 11 to 13 are the ones getEventTypeFromSpinnerId maps to Sleeper. So this
                    // 2 hours is a sleeper break, while the 2 hours for id 5 is off duty.
                    11L -> 2.hours
                    12L -> 8.hours
                    13L -> 10.hours
                    else -> Duration.ZERO
                }
                RCountry.USA -> when (spinnerId) {
                    0L -> 15.minutes
                    1L -> 30.minutes
                    2L -> 45.minutes
                    3L -> 1.hours
                    4L -> 2.hours
                    5L -> 3.hours
                    6L -> 7.hours
                    7L -> 10.hours
                    8L -> 34.hours
                    // Ids 9 to 13 are the USA sleeper entries under getEventTypeFromSpinnerId. Id
                    // 9 gives 2 hours of sleeper, while id 4 gives 2 hours of off duty.
                    9L -> 2.hours
                    10L -> 3.hours
                    11L -> 7.hours
                    12L -> 8.hours
                    13L -> 10.hours
                    else -> Duration.ZERO
                }
                RCountry.Mexico -> when (spinnerId) {
                    0L -> 30.minutes
                    1L -> 45.minutes
                    2L -> 1.hours
                    3L -> 2.hours
                    4L -> 10.hours
                    5L -> 34.hours
                    // Ids 6 to 8 are the Mexico sleeper entries under getEventTypeFromSpinnerId.
                    6L -> 2.hours
                    7L -> 8.hours
                    8L -> 10.hours
                    else -> Duration.ZERO
                }
            }
        }

        fun getEventTypeFromSpinnerId(country: RCountry, spinnerId: Long): REventType = when (country) {
            // Each cutoff is the first sleeper id in getBreakDurationFromSpinnerId. Any id at or
            // above it is Sleeper, even one past the table whose duration is zero, and any
            // negative id is OffDuty.
            RCountry.Canada -> if (spinnerId < 11) OffDuty else Sleeper
            RCountry.USA -> if (spinnerId < 9) OffDuty else Sleeper
            RCountry.Mexico -> if (spinnerId < 6) OffDuty else Sleeper
        }

        /**
         * The state is read at call time, before the launch, and the events are written later
         * inside applicationScope, so this returns before any event exists. In the default branch,
         * an eventType that is neither off duty nor sleeper throws inside the coroutine, not to
         * the caller.
         */
        fun createBreakEvent(
                appState: ApplicationState,
                applicationScope: CoroutineScope,
                userSession: IUserSession,
                rHosAlg: RHosAlg<IDriverHistory>,
                eventType: REventType,
                note: String,
                eventFactory: EventFactory,
                vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
                vbusChangedEvents: StateFlow<VbusChangedEvent>
        ) {
            val userPrefs = userSession.userPrefs
            // The daily record for the current time, together with the user's country, builds the
            // DrivingRuleUtil that picks the asphalt or hazmat branch below.
            val daily = userSession.driverDailyCache.getDaily(DateTime.now())
            val vbusData = vbusChangedEvents.value.vbusData
            val util = DrivingRuleUtil(daily, userPrefs.country)
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            // This is null when no vehicle is selected, which makes allowEndYmOrPC false.
            val regulationMode = appState.selectedVehicle?.regulationMode
            // Yard moves / personal conveyance are only ended automatically for a connected ELD vehicle
            val allowEndYmOrPC = regulationMode == RegulationMode.ELD && connectionStatus.isConnected
            applicationScope.launch {

                // The final flag passed here is true for any eventType other than OnDuty.
                if (rHosAlg.currentDutyStatusEvent.isYardMoves && allowEndYmOrPC) {
                    eventFactory.createDriverClearYardMovesEvent(
                            userSession,
                            vbusData,
                            DateTime.now(),
                            "",
                            eventType != OnDuty
                    )
                }


                // Unlike the yard-moves call, the flag here compares with OffDuty, so it is false
                // when the break is off duty.
                if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance && allowEndYmOrPC) {
                    eventFactory.createDriverClearPersonalConveyanceEvent(
                            userSession,
                            vbusData,
                            DateTime.now(),
                            "",
                            eventType != OffDuty
                    )
                }

                when {
                    // Asphalt is checked before hazmat, so when both apply only the asphalt remark
                    // is written. In both of these branches, eventType and note are not used. The
                    // driver is first switched to OnDuty unless already on duty, and then the
                    // begin-break remark is written.
                    util.isAsphalt() -> {
                        if (rHosAlg.currentDutyStatusEvent.eventType != OnDuty) {
                            eventFactory.createDriverOnDutyEvent(
                                    userSession,
                                    vbusData,
                                    "Switch Driver to OnDuty ND",
                                    DateTime.now()
                            )
                        }
                        eventFactory.createAsphaltBeginBreakRemarkEvent(
                                userSession,
                                vbusData,
                                DateTime.now()
                        )
                    }
                    util.isHazMat() -> {
                        if (rHosAlg.currentDutyStatusEvent.eventType != OnDuty) {
                            eventFactory.createDriverOnDutyEvent(
                                    userSession,
                                    vbusData,
                                    "Switch Driver to OnDuty ND",
                                    DateTime.now()
                            )
                        }
                        eventFactory.createHazMatBeginBreakRemarkEvent(
                                userSession,
                                vbusData,
                                DateTime.now()
                        )
                    }
                    else -> {
                        // This branch runs only when neither asphalt nor hazmat applies. The duty
                        // event carries the caller's note.
                        when {
                            eventType.isOffDuty() -> eventFactory.createDriverOffDutyEvent(
                                    userSession,
                                    vbusData,
                                    note,
                                    DateTime.now()
                            )
                            eventType.isSleeper() -> eventFactory.createDriverSleeperEvent(
                                    userSession,
                                    vbusData,
                                    note,
                                    DateTime.now()
                            )
                            else -> throw IllegalArgumentException("Break Event Type was neither Sleeper nor OffDuty")
                        }
                    }
                }
            }
        }

        /**
         * The new clock keeps the old clock's instant but is always typed BREAK_DRIVE_HOURS. Its
         * last value is breakDuration minus the time already used. For example, a 30 minute break
         * with 10 minutes used gives 20 minutes, and the result is negative if the used time is
         * longer than breakDuration.
         */
        fun adjust30MinBreakdurationClock(breakClock: RClock, breakDuration: Duration) =
            RClock(
                RDrivingRuleType.BREAK_DRIVE_HOURS,
                breakClock.instant,
                breakDuration,
                breakDuration - breakClock.used
            )
    }
}

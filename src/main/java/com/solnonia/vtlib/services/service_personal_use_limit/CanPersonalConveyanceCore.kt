package com.solnonia.vtlib.services.service_personal_use_limit

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPersonalConveyancePairs
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isStartOfDayOdoRemark
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

class CanPersonalConveyanceCore constructor(
    private val applicationScope: CoroutineScope,
    private val activityInitializerFactory: ActivityInitializerFactory,
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private val eventFactory: EventFactory = VtApplication.instance.appComponent.eventFactory
    private val driverDailyUtil: DriverDailyUtil = VtApplication.instance.appComponent.driverDailyUtil
    private lateinit var initializeDate: LocalDate
    private var lastTotalPuDistanceKm: Double = 0.0
    private var pcStartOdometerKm: Double = 0.0
    private val historyList: List<IDriverHistory>
        get() = userSession.rHosAlg.hosList

    private fun isPersonalConveyance() = this.userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance

    override fun onStart() {
        this.initializeLastTotalPuDistance()
        this.workerHandler.postDelayed(this.processDailyPersonalConveyanceRunnable, Duration.ZERO.millis)
    }

    override fun onStop() {
        this.workerHandler.removeCallbacks(this.processDailyPersonalConveyanceRunnable)
    }

    private val processDailyPersonalConveyanceRunnable = Runnable {
        this.processPcDailyTotalDistance()
    }

    private fun processPcDailyTotalDistance() {
        var restartDelay = PU_CALC_DISTANCE_INTERVAL
        val localDate = DateTime.now()
        // True once the clock has passed the day the running total was loaded, meaning a midnight
        // rollover happened while the core was running.
        val daysSinceInit = this.initializeDate < localDate.toLocalDate()

        val daily = this.userSession.driverDailyCache.getDaily(localDate)

        try {
            val vbusData = vbusChangedEvents.value.vbusData
            val currentOdometerKm = vbusData?.odometerKm ?: 0.0
            val rHosAlg = this.userSession.rHosAlg
            val pairs = rHosAlg.hosList.getPersonalConveyancePairs(daily.toStartOfDay(), daily.toEndOfDay())
            // Exactly one PC pair in the day's window is passed to the distance calculation as the
            // exemption case.
            val hasExemption = pairs.size == 1

            val isCanada = userPrefs.country.isCanada()

            // When this returns early the restart flag is set, so the next pass that gets past
            // this check re-reads the day's total from history instead of adding to a stale
            // odometer delta.
            if (!isCanada || !isPersonalConveyance() || !vbusConnectionChangedEvent.value.connectionStatus.isConnected || vbusData == null) {
                this.devicePrefs.setRestartPersonalConveyanceCore(userSession, true)
                // we stop here and will restart once one of these conditions turns false
                return
            }

            val restartPersonalConveyanceCore = this.devicePrefs.restartPersonalConveyanceCore(this.userSession)

            // A negative stored total is treated like a restart and triggers a fresh load.
            if (daysSinceInit || restartPersonalConveyanceCore || lastTotalPuDistanceKm < 0) {
                Log.i(TAG, "restarting lastPC: $lastTotalPuDistanceKm, daily total: ${daily.canTotalPCDist}")
                // handle edge case when midnight rollover and PC is in progress
                initializeLastTotalPuDistance()
                // Seeded from the live odometer when no active PC event was found for today, or when
                // the day has more than that one PC event: the reloaded total then already counts the
                // open segment up to now. A lone PC segment keeps its own start reading.
                if (pcStartOdometerKm == 0.0 || !hasExemption) {
                    pcStartOdometerKm = currentOdometerKm
                }
                // mark when core process resumes again and is based on odometer
                if (restartPersonalConveyanceCore) {
                    this.devicePrefs.setRestartPersonalConveyanceCore(this.userSession, false)
                }
            } else if (pcStartOdometerKm == 0.0) {
                // Fallback when no restart happened but no start odometer is known yet; stays 0.0
                // if the day has no matching event.
                pcStartOdometerKm = getLastPcOdometerKmByDay(rHosAlg.hosList, daily) ?: 0.0
            }

            Log.i(TAG, "pre calc daily: ${daily.canTotalPCDist}")
            // this calculation should only occur when odometer events are connected
            val calcDailyDistance = if (restartPersonalConveyanceCore) {
                lastTotalPuDistanceKm
            } else {
                OdometerUtil.calcPcDeltaDistance(lastTotalPuDistanceKm, pcStartOdometerKm,
                    currentOdometerKm, hasExemption)
            }
            daily.canTotalPCDist = calcDailyDistance
            Log.i(TAG, "last total distance $lastTotalPuDistanceKm, daily after calcs: ${daily.canTotalPCDist}")

            // 75.0 is the daily PC distance limit in km, also used by the speed-up check below.
            val reachedLimit = daily.canTotalPCDist >= 75.0


            // canPCLimitReachedTs being set means the limit was already handled today, so the
            // clear event and dialog fire at most once per day; a new day shows the dialog too,
            // passing false when the limit is not reached.
            if (daily.canPCLimitReachedTs == null && (reachedLimit || daysSinceInit)) {
                // only update this event if we haven't reached our limit
                if (reachedLimit) {
                    Log.i(TAG, "reached our limit")
                    daily.canPCLimitReachedTs = DateTime.now()
                    applicationScope.launch {
                        this@CanPersonalConveyanceCore.eventFactory
                            .createDriverClearPersonalConveyanceEvent(this@CanPersonalConveyanceCore.userSession,
                                vbusData, DateTime.now())
                    }
                }
                val activityInitializer = this.activityInitializerFactory
                    .create(this.userSession)
                activityInitializer.sendPcLimitReachedDialog(reachedLimit)
            }

            // Saved on every pass that gets here, so the daily record always holds the latest
            // computed total.
            driverDailyUtil.updateDaily(this.userSession, daily)
        } finally {
            // The reschedule sits in finally so the loop keeps running even when the body throws
            // or returns early, and past the 75 km limit, so the next day's distance is tracked too.
            if (daily.canTotalPCDist < 75.0) {
                // if our distance is within a certain range, we should speed up how often we calculate our data.
                if (75.0 - daily.canTotalPCDist < 5.0 /* km */) {
                    restartDelay = Duration.standardMinutes(1)
                }
            }
            Log.i(TAG, "restart delay is: $restartDelay")
            this.workerHandler.postDelayed(this.processDailyPersonalConveyanceRunnable, restartDelay.millis)
        }
    }

    private fun initializeLastTotalPuDistance() {
        val now = LocalDate.now()
        this.initializeDate = now

        val daily = this.userSession.driverDailyCache.getDaily(now)
        // Rebuilds the day's PC total from the duty-status history and the current vbus state, so
        // a restart does not depend on in-memory values.
        this.lastTotalPuDistanceKm = OdometerUtil.getTotalPCDistanceDriven(this.historyList, daily,
            OdometerUnits.KILOMETERS, this.vbusChangedEvents, isPersonalConveyance(), vbusConnectionChangedEvent.value.connectionStatus)

        Log.i(TAG,
            "Starting the Personal Conveyance Core $lastTotalPuDistanceKm, daily total: ${daily.canTotalPCDist}")

        this.pcStartOdometerKm = getLastPcOdometerKmByDay(this.historyList, daily) ?: 0.0
    }


    /**
     * Returns the odometer (km) of the last active Personal Conveyance event logged on a given day.
     */
    private fun getLastPcOdometerKmByDay(list: List<IDriverHistory>, daily: IDriverDaily): Double? {
        val endOfDay = daily.toEndOfDay()
        val startOfDay = daily.toStartOfDay()
        // The window is widened by 2 minutes on each side so events stamped just outside the day's
        // bounds are still found.
        val dayInterval = Interval(
            startOfDay.minus(Duration.standardMinutes(2)),
            endOfDay.plus(Duration.standardMinutes(2))
        )
        // Reversed so firstOrNull returns the latest matching event in list order.
        return list.filter { dayInterval.contains(it.eventTime) }
            .reversed().firstOrNull {
                it.isActive() && it.isPersonalConveyance && (it.eventType.isPersonalConveyance() ||
                        it.eventType.isStartOfDayOdoRemark())
            }?.odometerKm
    }

    companion object {
        private val PU_CALC_DISTANCE_INTERVAL = 3.minutes
    }
}

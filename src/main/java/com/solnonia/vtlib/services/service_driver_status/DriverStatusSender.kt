/*
 * Builds a status snapshot for each driver session and posts it through the driver-status API.
 * processDriverStatusUpdates runs on an IO coroutine in the application scope, skips non-drivers
 * and the unidentified driver, and asks createDriverStatus for each snapshot. createDriverStatus
 * reads the session's hours-of-service clocks at one instant, and the latest vehicle-bus reading
 * and connection state from the two state flows. lastSentStatuses is the only state kept between
 * calls. It is written only after a send succeeds, and a new status is compared with it using ==
 * to skip repeats.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.content.Context
import android.os.Build
import android.util.Log
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.getNextViolation
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.api.DriverStatusApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.minOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Sends each driver's status (the current duty status, the hours left and the latest vehicle
 * reading) to the server. A status equal to the one last sent for the driver is not sent again
 * unless forced.
 */
class DriverStatusSender(
    context: Context,
    private val applicationScope: CoroutineScope,
    acctPropUtil: AccountPropertyUtil,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driverStatusApi: DriverStatusApiRequest,
    devicePrefs: VtDevicePreferences,
    assetDbHelper: AssetDbHelper,
    private val networkUtils: NetworkUtils,
    private val driverStatusDao: DriverStatusDao,
    userDbHelper: UserDbHelper,
    integrationPointsPublisher: IntegrationPointsPublisher,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {
    /**
     * Only the application context is kept; createDriverStatus uses it to read the app version.
     */
    private val appContext = context.applicationContext
    /**
     * Last status the API accepted, keyed by userServerId; this class only adds or replaces
     * entries and never removes them.
     */
    private val lastSentStatuses = HashMap<Long, DriverStatus>()

    /**
     * Builds the status of every driver in [userSessions] and sends it when it changed or when
     * [forceUpdate]. With [createEvents] each status is also stored in the driver's local status
     * history (the latest [RETAINED_STATUS_COUNT] are kept).
     */
    fun processDriverStatusUpdates(
        userSessions: Set<IUserSession>,
        forceUpdate: Boolean,
        createEvents: Boolean = false
    ) {
        // The caller returns at once, and the sessions are then handled one after another inside
        // this single coroutine.
        applicationScope.launch(dispatcherProvider.io) {
            for (userSession in userSessions) {
                // Non-driver sessions and the unidentified-driver session are skipped before any
                // clock is computed.
                if (!userSession.isDriver || userSession.isUnidentifiedDriver) continue
                val driverStatus = createDriverStatus(userSession)
                if (createEvents) {
                    // The history insert comes before the duplicate and network checks, so with
                    // createEvents a status is stored even when it is not sent.
                    driverStatusDao.insertNewDriverStatus(driverStatus, RETAINED_STATUS_COUNT)
                }
                // Without forceUpdate, a status equal to the last accepted one for this
                // userServerId is skipped; any differing field, such as speed or a clock value,
                // lets it through.
                if (!forceUpdate && lastSentStatuses[userSession.userServerId] == driverStatus) continue
                // With no network the status is neither sent nor remembered, so a later call with
                // the same status still sends it.
                if (!networkUtils.isNetworkAvailable()) continue
                try {
                    // The API takes a list, but each call here sends one status under the
                    // session's Android account.
                    driverStatusApi.create(userSession.androidAccount, listOf(driverStatus))
                    // Reached only when create returns without throwing, so a failed send never
                    // counts as sent.
                    lastSentStatuses[userSession.userServerId] = driverStatus
                } catch (e: Exception) {
                    // Not remembered as sent, so the next update tries again.
                    Log.e(TAG, "Sending the driver status failed", e)
                }
            }
        }
    }

    private fun createDriverStatus(userSession: IUserSession): DriverStatus {
        // One instant is shared by every clock and the gain-time calculation, so the values
        // describe the same moment.
        val instant = DateTime.now()
        val rHosAlg = userSession.rHosAlg
        val currentEvent = rHosAlg.currentDutyStatusEvent

        // Each clock is capped by the looser ones, as the driver-status request answers them.
        val cycleClock = rHosAlg.calcCycleDutyClock(instant)
        // The shift-elapsed clock alone depends on the user's preference for pairing off
        // sleeper-berth periods.
        val shiftElapsedClock = rHosAlg.calcShiftElapsedRClock(instant, userSession.userPrefs.willPairOffSbPeriods)
        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(instant)
        val shiftDriveClock = rHosAlg.calcShiftDriveRClock(instant)
        val breakClock = rHosAlg.calcUntilUsa30MinuteBreakRClock(instant)
        // Shift time left is the minOf of the cycle and shift-elapsed clocks; for example, 5h left
        // on the cycle and 3h on shift-elapsed gives 3h.
        val availableShift = minOf(cycleClock.left, shiftElapsedClock.left)
        // Drive time adds the duty and drive clocks to the shift value; with shift 3h, duty 2h and
        // drive 4h, available drive is 2h.
        val availableDrive = minOf(availableShift, shiftDutyClock.left, shiftDriveClock.left)
        // The break clock counts toward the next violation but not toward the available shift or
        // drive values.
        val nextViolation = rHosAlg.getNextViolation(
            listOf(cycleClock, shiftElapsedClock, shiftDutyClock, shiftDriveClock, breakClock)
        )
        // Gain time is computed at the same instant as the clocks.
        val gainTime = RGainTimeAt.calculate(rHosAlg, instant)

        // Read once, so every vbus field comes from the same reading. When it is null, position
        // and odometer come from the current duty event and heading and speed become zero.
        val vbusData = vbusChangedEvents.value.vbusData
        // availableBreak is null when the break clock's limit is Duration.MAX_DURATION.
        // vehiclePowerOn uses the ignition flag when the reading has one, otherwise engine RPM
        // above zero, and is false with no reading.
        return DriverStatus(
            accountServerId = userSession.userPrefs.carrierId,
            assetId = currentEvent.vehicleAssetId,
            availableBreak = breakClock.left.takeIf { breakClock.limit != Duration.MAX_DURATION },
            availableCycle = cycleClock.left,
            availableDrive = availableDrive,
            availableShift = availableShift,
            engineHours = currentEvent.engineHours,
            eventTime = currentEvent.eventTime,
            eventType = currentEvent.eventType,
            fuelLevel = vbusData?.fuelLevel,
            gainTimeHowMuch = gainTime.howMuch,
            gainTimeHowMuchNextDay = gainTime.gainTimeHowMuchNextDay,
            gainTimeWhen = gainTime.`when`,
            gainTimeWhich = gainTime.which.name,
            gpsSource = currentEvent.gpsSource,
            heading = vbusData?.heading ?: 0,
            latitude = vbusData?.latitude ?: currentEvent.latitude,
            longitude = vbusData?.longitude ?: currentEvent.longitude,
            location = currentEvent.location,
            mobileOSVersion = Build.VERSION.RELEASE,
            nextViolation = nextViolation?.drivingRuleType?.name,
            nextViolationTimestamp = nextViolation?.timestamp,
            odometerKm = vbusData?.odometerKm ?: currentEvent.odometerKm,
            softwareVersion = VtGlobals.getAppVersionName(appContext),
            speedKph = vbusData?.speedKph ?: 0.0,
            userServerId = userSession.userServerId,
            vbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected,
            vehiclePowerOn = vbusData?.ignition ?: ((vbusData?.engineRpm ?: 0.0) > 0.0)
        )
    }

    /**
     * RETAINED_STATUS_COUNT is the limit passed to insertNewDriverStatus.
     */
    companion object {
        private const val TAG = "DriverStatusSender"

        /** Statuses kept per driver in the local history. */
        const val RETAINED_STATUS_COUNT = 10
    }
}

/*
 * Answers a driver status request by reading the hours-of-service algorithm and the daily cache
 * from the user session. It computes the remaining shift elapsed, duty and drive time, each capped
 * by the clocks above it, plus gain time. These are packed with the current duty status, exception
 * flags and the optional cycle and break figures into a result intent passed to sendSuccess. Clock
 * values use the instant fixed when the receiver is built, so all figures in one response refer to
 * the same moment.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getLastActiveHos
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.minOf

/**
 * This is a receiver for driver status request.
 */
class DriverStatusRequestReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val acctPropUtil: AccountPropertyUtil
) : AbstractReceiver(context, intent, userSession) {
    /**
     * Fixed at construction and shared by every clock calculation in go and
     * createDriverStatusUpdate, so the reported clocks agree with each other.
     */
    private val instant = DateTime.now()

    override fun go() {
        val rHosAlg: RHosAlg<IDriverHistory> = userSession.rHosAlg
        // The daily record for the current time is used only to build the DrivingRuleUtil that
        // decides resets, exceptions and break rules.
        val currentDutyStatus = userSession.driverDailyCache.getDaily(DateTime.now())
        val currentEvent: IDriverHistory = rHosAlg.getLastActiveHos()

        val rule = DrivingRuleUtil(currentDutyStatus, rHosAlg.operatingZone.toRCountry())
        // cycleDutyClock is non-null only when a cycle reset is required, and only then does it
        // cap the shift clocks. reportedCycleClock is also computed when use34HourRestart is on,
        // but in that case it is only reported and caps nothing.
        val cycleDutyClock = if (rule.isCycleResetRequired()) rHosAlg.calcCycleDutyClock(instant) else null
        val reportedCycleClock = cycleDutyClock ?: if (userSession.userPrefs.use34HourRestart) rHosAlg.calcCycleDutyClock(instant) else null

        val shiftElapsedClock = rHosAlg.calcShiftElapsedRClock(instant, userPrefs.willPairOffSbPeriods)
        // When cycleDutyClock is null, the elvis substitutes the shift value itself, so the cycle
        // term drops out of the minimum.
        val shiftElapsedHoursLeft = minOf(cycleDutyClock?.left ?: shiftElapsedClock.left, shiftElapsedClock.left)
        val shiftElapsedLimit = minOf(cycleDutyClock?.limit ?: shiftElapsedClock.limit, shiftElapsedClock.limit)

        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(instant)
        // Each level is the minimum of its own clock and every level above it, so drive ≤ duty ≤
        // elapsed ≤ cycle. For example, cycle 5h, elapsed 8h, duty 6h and drive 7h give 5h for all
        // three. The duty figures are not sent themselves; they only feed the drive cap.
        val shiftDutyHoursLeft = minOf(cycleDutyClock?.left ?: shiftElapsedHoursLeft, shiftElapsedHoursLeft, shiftDutyClock.left)
        val shiftDutyLimit = minOf(cycleDutyClock?.limit ?: shiftElapsedLimit, shiftElapsedLimit, shiftDutyClock.limit)

        val shiftDriveClock = rHosAlg.calcShiftDriveRClock(instant)
        val shiftDriveHoursLeft = minOf(cycleDutyClock?.left ?: shiftElapsedHoursLeft, shiftElapsedHoursLeft, shiftDutyHoursLeft, shiftDriveClock.left)
        val shiftDriveLimit = minOf(cycleDutyClock?.limit ?: shiftElapsedLimit, shiftElapsedLimit, shiftDutyLimit, shiftDriveClock.limit)

        val gainTime =
            RGainTimeAt.calculate(
                rHosAlg,
                instant
            )

        // availShift receives the elapsed-shift value and the shift limit is the elapsed limit,
        // while the drive values already include every cap.
        val responseIntent = createDriverStatusUpdate(
            rule,
            currentEvent,
            shiftElapsedHoursLeft,
            shiftDriveHoursLeft,
            reportedCycleClock?.left,
            reportedCycleClock?.limit,
            shiftDriveLimit,
            shiftElapsedLimit,
            gainTime
        )
        sendSuccess(responseIntent)
    }


    private fun createDriverStatusUpdate(
        drivingRules: DrivingRuleUtil,
        currentEvent: IDriverHistory,
        availShift: Duration,
        availShiftDrive: Duration,
        availCycle: Duration?,
        cycleLimit: Duration?,
        shiftDriveLimit: Duration,
        shiftElapsedLimit: Duration,
        gainTime: RGainTimeAt.GainTime
    ): Intent {
        // The list may end up empty, and it is still sent as an empty string array list.
        val exceptions = mutableListOf<String>()
        if (drivingRules.isShortHaulOperation()) {
            exceptions += DrivingExceptionType.SHORT_HAUL.toString()
        }
        if (drivingRules.isMinnesotaConstruction()) {
            exceptions += DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString()
        }
        if (acctPropUtil.getTerminalYmTransitionEnabled()) {
            exceptions += DrivingExceptionType.YARD_MOVES_TERMINAL.toString()
        }

        // The main event type is reduced to plain on-duty or off-duty, and the special mode is
        // carried separately in the subtype extra below.
        val curDutyStatus: REventType = when {
            currentEvent.eventType.isYardMoves() -> OnDuty // Yard moves is a special case for on-duty.
            currentEvent.eventType.isPersonalConveyance() -> OffDuty
            else -> currentEvent.eventType
        }

        // Every duration is sent twice, once as its string form and once as milliseconds, under a
        // paired key ending in _MILLIS.
        val intent = Intent(requestIntent.action + "_RESULT").apply {
            putExtra("HOS_EXTRA_DS_USERNAME", userSession.username)
            putExtra("HOS_EXTRA_DS_EVENT_TIME", currentEvent.eventTime.toString())
            putExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS", currentEvent.eventTime.millis)
            putExtra("HOS_EXTRA_DS_EVENT_TYPE", curDutyStatus.getName())
            putStringArrayListExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE", ArrayList(exceptions))
            putExtra("HOS_EXTRA_DS_CURRENT_CYCLE", userSession.userPrefs.cycle.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT", availShift.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS", availShift.millis)
            putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE", availShiftDrive.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", availShiftDrive.millis)
            putExtra("HOS_EXTRA_DS_DRIVE_LIMIT", shiftDriveLimit.toString())
            putExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS", shiftDriveLimit.millis)
            putExtra("HOS_EXTRA_DS_SHIFT_LIMIT", shiftElapsedLimit.toString())
            putExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS", shiftElapsedLimit.millis)
            // The subtype is read from rHosAlg.currentDutyStatusEvent rather than from
            // currentEvent. When that event is neither yard moves nor personal conveyance, no
            // subtype extra is added.
            if (rHosAlg.currentDutyStatusEvent.eventType.isYardMoves()) {
                putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", YardMoves.getName())
            } else if (rHosAlg.currentDutyStatusEvent.eventType.isPersonalConveyance()) {
                putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", PersonalConveyance.getName())
            }
            // Cycle extras are sent when a cycle reset is required or the 34-hour restart
            // preference is on. In either case the cycle clock is computed for reporting; zero is
            // sent only if it is absent.
            if (drivingRules.isCycleResetRequired() || userSession.userPrefs.use34HourRestart) {
                putExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE", (availCycle ?: Duration.ZERO).toString())
                putExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", (availCycle ?: Duration.ZERO).millis)
                putExtra("HOS_EXTRA_DS_CYCLE_LIMIT", (cycleLimit ?: Duration.ZERO).toString())
                putExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", (cycleLimit ?: Duration.ZERO).millis)
            }
            // Break figures are present only when the rules require the USA 30-minute break, so
            // their absence means the break does not apply.
            if (drivingRules.isUsa30MinBreakRequired()) {
                val usaBreakDriveHours = usaBreakDriveHours(rHosAlg, instant)
                // A negative remainder is clamped to zero, for example minus 20 minutes is sent as
                // 0, while the limit is sent unchanged.
                val usaBreakDriveLeft = maxOf(usaBreakDriveHours.left, Duration.ZERO)
                putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK", usaBreakDriveLeft.toString())
                putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS", usaBreakDriveLeft.millis)
                putExtra("HOS_EXTRA_DS_BREAK_LIMIT", usaBreakDriveHours.limit.toString())
                putExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS", usaBreakDriveHours.limit.millis)
            }

            // gain time extras
            putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN", gainTime.`when`.toString())
            // Gain time values are always sent, both when gain happens and how much.
            putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS", gainTime.`when`.millis)
            putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH", gainTime.howMuch.toString())
            putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS", gainTime.howMuch.millis)
            // The success code is written into the intent itself before go hands the intent to
            // sendSuccess.
            putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
        }
        return intent
    }

}

/*
 * Keeps an RHosAlg in step with the driver's history and daily records, rebuilding it whenever
 * histories, dailies or preferences change and on each once-per-minute tick, then raising
 * violation and warning alerts. initializeHosAlg must run first: it fills historyCache, builds the
 * first RHosAlg on the caller's thread and creates the state flow that rHosAlg and every later
 * rebuild use. The recalc methods update the caches under locks, work out the earliest changed
 * timestamp, and hand a snapshot of histories to a one-thread executor. Each executor task
 * publishes a new RHosAlg into the flow, then diffs violations and warnings against lastUpdateTime
 * and previousWarnings to decide what to show and publish.
 */
package com.solnonia.hos.manager

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getMessageWarning
import com.solnonia.hos.util.getNextViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosExceptionUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import java.io.IOException
import java.util.HashMap
import java.util.SortedSet
import java.util.TreeSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Subclasses may override ignoreHistoryChange and executorService, can read historyCache and
 * driverHistoryDbHelper, and supply the start-up history list through lookupDriverHistories.
 */
abstract class AbstractHosAlgUpdateManager(
    context: Context,
    private val userSession: IUserSession,
    private val acctPropUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDbHelper: DriverCalcDbHelper,
    protected val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) : IHosAlgUpdateManager {

    /**
     * Assigned only in initializeHosAlg, so reading rHosAlg or starting a rebuild before then
     * throws UninitializedPropertyAccessException. Later rebuilds replace the value, not the flow,
     * so collectors keep receiving updates.
     */
    private lateinit var _rHosAlgStateFlow: MutableStateFlow<RHosAlg<IDriverHistory>>

    /**
     * Starts null, so the first rebuildHosAlg always sends a driver status update. After that, a
     * rebuild sends one only when the current duty status type differs from this value.
     */
    private var lastSentStatusEventType: REventType? = null

    /**
     * The status-bar notification and the cancel before the popup dialog share this id, so each
     * new alert replaces the previous one.
     */
    private val NOTIFICATION_ID = 123
    /**
     * Context with the device-preference locale applied, used for every alert string. If setLocale
     * returns null, the plain application context is used.
     */
    private val appContext = LocaleHelper.setLocale(context.applicationContext, null, devicePrefs) ?: context.applicationContext
    private val isDriver = userSession.isDriver

    /**
     * Keyed by history id and guarded by synchronizing on the map itself. Every reader copies the
     * values under that lock before filtering, so executor tasks never see the map change under
     * them.
     */
    protected val historyCache: MutableMap<Long, IDriverHistory> = HashMap()
    private val driverDailyCache: IDriverDailyCache
    val userServerId = userSession.userPrefs.userServerId

    /**
     * The last violation list sent to integration points; sendIntentViolationUpdates compares
     * against it to decide whether to publish again.
     */
    private val previousViolations = mutableListOf<RDriverViolation>()
    /**
     * Warnings already shown, matched by rule type and warn interval, so each threshold alerts
     * only once until an entry is removed.
     */
    private val previousWarnings = TreeSet<DriverWarning>()
    /**
     * Ids of the pending edits last published; cleared when the list becomes empty so the same ids
     * can be published again later.
     */
    private var previousPendingEdits = mutableListOf<Long>()
    private val appComp = VtApplication.instance.appComponent

    /**
     * Changes for which this returns true are kept out of the cache and do not move the rebuild
     * start. By default these are histories of other users.
     */
    protected open val ignoreHistoryChange: (IDriverHistory) -> Boolean = {
        it.userServerId != userServerId
    }

    init {
        driverDailyCache = userSession.driverDailyCache
    }

    private val hosAlgFactory =
        HosAlgFactory(driverCalcDbHelper, driverDailyUtil, userSession, syncHelper, userUtils)

    /**
     * A read-only view of the same state flow, so new subscribers get the current RHosAlg at once
     * and then each replacement.
     */
    override val rHosAlgSharedFlow: SharedFlow<RHosAlg<IDriverHistory>>
        get() = _rHosAlgStateFlow.asStateFlow()

    override val rHosAlg: RHosAlg<IDriverHistory>
        get() = _rHosAlgStateFlow.value

    override fun initializeHosAlg() {
        val driverDailies = driverDailyCache.getAll()
        val historyList = lookupDriverHistories()

        historyCache.apply {
            clear()
            for (history in historyList) {
                put(history.id, history)
            }
        }

        /*
         * Sets the first changed timestamp passed into hosAlg. It is the event time of the latest
         * driver history; if there is none and the last driver daily is not certified, it is the
         * start of that daily; otherwise it stays DateTimeUtil.MAX_DATE_TIME.
         */
        var firstChangedEventTs = DateTimeUtil.MAX_DATE_TIME.toDateTime()
        // Picks the history with the largest validBeginTime, but the start uses that record's
        // eventTime. For example, if A has validBegin 10:00 and event 08:00, and B has validBegin
        // 09:00 and event 11:00, A wins and the start is 08:00.
        val latestHistory = historyList.fold(null as IDriverHistory?) { latest, current ->
            if (latest == null || current.validBeginTime > latest.validBeginTime) current else latest
        }

        if (latestHistory == null) {
            // The latest daily by logDate, certified or not; certification is checked on the next
            // line.
            val lastDailyNotCertified = driverDailies.fold(null as IDriverDaily?) { latest, current ->
                if (latest == null || current.logDate > latest.logDate) current else latest
            }

            if (lastDailyNotCertified != null && !lastDailyNotCertified.certified) {
                // Because the start is still MAX_DATE_TIME here, this always yields the start of
                // that daily's day.
                firstChangedEventTs = minOf(firstChangedEventTs, lastDailyNotCertified.toStartOfDay())
            }
        } else {
            firstChangedEventTs = minOf(firstChangedEventTs, latestHistory.eventTime)
        }

        val rHosAlg = hosAlgFactory.makeHosAlg(
            country = userSession.userPrefs.country,
            initialDriverHistories = historyList,
            firstChangedEventTs = firstChangedEventTs
        )
        // The flow is created here, not at construction, so everything that reads rHosAlg must run
        // after this line.
        _rHosAlgStateFlow = MutableStateFlow(rHosAlg)

        // Runs on the caller's thread, not the executor. lastUpdateTime still holds the
        // construction time, so violations that began since then count as new.
        updateViolationsAndWarnings()
        updateOffDutyLimits()
    }

    /**
     * Only acts for a Canadian operating zone when today's daily has canOffDutyDeferDay on day 2.
     * It sums hours from the start of that day to now, gets drive limits for the cargo and Canada
     * cycle, asks RHosAlg for the paired off-duty limits and shows the deferral dialog with them.
     */
    private fun updateOffDutyLimits() {
        val userPrefs = userSession.userPrefs
        if (userPrefs.operatingZone.isCanada().not()) return
        val driverDaily = userSession.driverDailyCache.getDaily(DateTime.now())
        if (driverDaily.canOffDutyDeferDay.isDay2()) {
            val startTimeOfShift = driverDaily.toStartOfDay()
            val hosSum = rHosAlg.calcHosSum(startTimeOfShift, DateTime.now())
            val driveLimits =
                RDriveLimits.getDriveLimits(userPrefs.cargo, driverDaily.getCycle(RCountry.Canada))
            val pairOffDutyLimits = rHosAlg.getPairOffDutyLimits(DateTime.now(), hosSum, driveLimits)
            val activityInitializerFactory = appComp.activityInitializerFactory
            val activityInitializer = activityInitializerFactory.create(userSession)
            activityInitializer.sendDeferralWarningDialog(null, pairOffDutyLimits)
        }
    }

    /**
     * After shutdown, queued tasks still run, but the DiscardPolicy silently drops any task
     * submitted later.
     */
    override fun dispose() {
        executorService.shutdown()
    }

    /**
     * Runs on the one-thread executor, so rebuilds and minute ticks never overlap and run in
     * submit order. The history list must already be a snapshot, because the task does not take
     * the historyCache lock.
     */
    private fun rebuildHosAlg(driverHistories: List<IDriverHistory>, firstChangedEventTs: DateTime) {
        executorService.submit {
            val now = DateTime.now()
            driverDailyCache.getDaily(now) // Initialize Driver Daily cache for current day.

            val rHosAlg = hosAlgFactory.makeHosAlg(
                country = userSession.userPrefs.country,
                initialDriverHistories = driverHistories,
                firstChangedEventTs = firstChangedEventTs
            )

            // Published before the violation check because updateViolationsAndWarnings and
            // updateExceptionAfterShiftReset read rHosAlg from the flow.
            _rHosAlgStateFlow.value = rHosAlg

            updateViolationsAndWarnings(now)

            // Disable the zone's exception once a shift reset no longer allows it.
            if (userSession.userPrefs.operatingZone.isUSA()) {
                updateExceptionAfterShiftReset(RHosException.AdverseDrivingConditions)
            }

            if (userSession.userPrefs.operatingZone.isCanada()) {
                updateExceptionAfterShiftReset(RHosException.AbReducedRestOption)
            }

            // Status is pushed only when the duty status type changed since the last push from a
            // rebuild.
            if (lastSentStatusEventType != rHosAlg.currentDutyStatusEvent.eventType) {
                lastSentStatusEventType = rHosAlg.currentDutyStatusEvent.eventType
                driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
            }
        }
    }

    /**
     * Rebuilds with now as the start and only histories at or before now, so future-dated records
     * are left out. Unlike rebuildHosAlg, it also publishes violation and pending-edit updates and
     * always sends driver status. The caller decides how often this runs.
     */
    override fun launchOncePerMinuteTask() {
        executorService.submit {
            if (!isDriver) {
                // Only drivers need the hosAlg to run continuously
                return@submit
            }

            val now = DateTime.now()
            driverDailyCache.getDaily(now) // Initialize Driver Daily cache for current day.

            val currentDriverHistories = mutableListOf<IDriverHistory>()
            // Copies under the lock so a concurrent recalc cannot change the map while it is
            // filtered.
            synchronized(historyCache) {
                currentDriverHistories.addAll(historyCache.values.filter { it.eventTime <= now })
            }

            val newHosAlg = hosAlgFactory.makeHosAlg(
                country = userSession.userPrefs.country,
                initialDriverHistories = currentDriverHistories,
                firstChangedEventTs = now
            )

            _rHosAlgStateFlow.value = newHosAlg

            updateViolationsAndWarnings(now)
            // Must follow updateViolationsAndWarnings, which has just set lastUpdateTime to now,
            // so the interval below ends at this tick.
            sendIntentViolationUpdates()

            // Disable the zone's exception once a shift reset no longer allows it.
            if (userSession.userPrefs.operatingZone.isUSA()) {
                updateExceptionAfterShiftReset(RHosException.AdverseDrivingConditions)
            }

            if (userSession.userPrefs.operatingZone.isCanada()) {
                updateExceptionAfterShiftReset(RHosException.AbReducedRestOption)
            }

            sendPendingEditsUpdate()

            // Sent every tick, whether or not the duty status changed.
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), false)
        }
    }

    /**
     * Collects violations from the start of the current day up to lastUpdateTime. It publishes
     * when the new list has an entry not in the previous list, or when the previous list is
     * longer. With previous [A, B]: new [A] publishes because 2 > 1; new [B, A] does not publish;
     * new [A, B, C] publishes.
     */
    private fun sendIntentViolationUpdates() {
        val currentDay =
            rHosAlg.toStartOfDayDateTime(lastUpdateTime)

        val newViolations = rHosAlg.hosList.getAllViolations(
            userSession.userPrefs.willPairOffSbPeriods,
            Interval(currentDay, lastUpdateTime)
        )
        if (!previousViolations.containsAll(newViolations) || previousViolations.size > newViolations.size) {
            previousViolations.clear()
            previousViolations.addAll(newViolations)
            integrationPointsPublisher.publishViolationUpdates(userSession, newViolations)
        }
    }

    private fun sendPendingEditsUpdate() {
        val applicationState = appComp.applicationState

        // Uses the foreground session, which need not be this manager's session. first throws
        // NoSuchElementException if no session is in the foreground, and that ends the rest of
        // this tick's task.
        val foregroundSession = applicationState.allUserSessions.first { it.isForeground }

        val pendingEdits = PendingEditsUtil.getPendingEditsUpdateList(
            appState = applicationState,
            driverHistoryDbHelper = appComp.driverHistoryDbHelper,
            userSession = foregroundSession,
            editType = PendingEditsUtil.PendingEditType.BOTH
        )

        val pendingEditsList = pendingEdits.map {
            it.id
        }.toMutableList()

        val pendingEditsWrapper = PendingEditsUtil.PendingRequestsModel(
            foregroundSession.username,
            pendingEditsList.size
        )

        // Publishes only when there are edits, at least one id was not published before, the
        // driver is not in a driving status and the vehicle bus is connected. With previous [1,
        // 2]: now [1, 2] skips; now [2, 3] publishes, and previous becomes [2, 3].
        if (pendingEditsList.isNotEmpty() &&
            !previousPendingEdits.containsAll(pendingEditsList) &&
            !rHosAlg.currentDutyStatusEvent.eventType.isDriving() &&
            vbusConnectionChangedEvent.value.connectionStatus.isConnected
        ) {
            // A missing user throws. Inside an executor task, this stops the rest of the tick,
            // including the driver status send.
            val user =
                userUtils.getUserByServerId(foregroundSession.userServerId) ?: throw RuntimeException("$TAG AbstractHosAlgUpdateManager")
            integrationPointsPublisher.publishPendingEditsUpdates(pendingEditsWrapper, user.getFullName())
            previousPendingEdits = pendingEditsList
        }

        // Clears the list so ids that appear again after an empty period are treated as new.
        if (pendingEditsList.isEmpty()) {
            previousPendingEdits.clear()
        }
    }

    /**
     * The time of the last violation check. It starts at construction and is moved forward by
     * every updateViolationsAndWarnings call.
     */
    private var lastUpdateTime: DateTime = DateTime.now()

    private fun updateViolationsAndWarnings(now: DateTime = DateTime.now()) {
        val lastDutyStatusEvent = rHosAlg.currentDutyStatusEvent

        if (lastDutyStatusEvent.eventTime == DateTime(0L)) {
            // Skip the placeholder event at time zero
            return
        }
        val willPairOffSbPeriods = userSession.userPrefs.willPairOffSbPeriods

        // Both sets come from the current RHosAlg, evaluated at the previous check time and at
        // now, so their difference holds only violations that became active since the last check.
        // For example, {A} at 10:00 and {A, B} at 10:01 give the new set {B}.
        val oldViolations =
            rHosAlg.getCurrentViolations(lastUpdateTime, willPairOffSbPeriods).toSet()
        val currentViolations = rHosAlg.getCurrentViolations(now, willPairOffSbPeriods).toSet()

        val newViolations = currentViolations.minus(oldViolations)

        val rWarnings = rHosAlg.getViolationWarnings(now, willPairOffSbPeriods)

        lastDutyStatusEvent.apply {
            // Stores the next violation, derived from this event's clocks, on the current duty
            // status event so readers of currentDutyStatusEvent can see it.
            nextViolation = rHosAlg.getNextViolation(driverCalc.clocks)
        }

        // We only send CurrentViolations when there's a new Violation
        lastUpdateTime = now

        // popup alert with sound for new Violations
        if (newViolations.isNotEmpty()) {
            // show HOS violation error
            val title: String
            val message: String
            // One new violation gets a title and message specific to its rule. Several get a
            // generic title and their messages joined by blank lines.
            if (newViolations.size == 1) {
                val newViolation = newViolations.first()
                title = getTitle(newViolation.drivingRuleType, appContext, rHosAlg.cycle)
                message = getMessageViolation(
                    newViolation.drivingRuleType,
                    appContext,
                    rHosAlg.cycle,
                    DateTime.now(),
                    newViolation.limit
                )
            } else {
                title = appContext.resources.getString(R.string.dl_driver_violations)
                message = newViolations.joinToString("") {
                    "${
                        getMessageViolation(
                            it.drivingRuleType,
                            appContext,
                            rHosAlg.cycle,
                            DateTime.now(),
                            it.limit
                        )
                    }\n\n"
                }
            }

            showViolationNotification(appContext, title, message, newViolations.size > 1)
        }

        // Send users initial warning notifs at 2 hrs 1 min, 1 hr 1 min, 31 min, 16 min before violation

        // get current warnings in next 2 hours
        val warningThreshold = warningIntervals[0]
        val curWarnings = mutableListOf<RDriverWarning>()

        rWarnings.forEach { warning ->
            if (warning.timestamp <= now.plus(warningThreshold)) {
                curWarnings.add(warning)
            }
        }

        // new warnings that crossed threshold will be shown
        val newWarnings = mutableListOf<DriverWarning>()

        // violationTime is how long remains until the warning's violation.
        curWarnings.forEach { warning ->
            val violationTime = Duration(now, warning.timestamp)

            // get first threshold under warning time.
            var threshold = warningIntervals[0]
            // Walks adjacent pairs to find the band (next, threshold] that holds the time left. If
            // no band matches, the loop ends with threshold at 16 minutes. With 45 minutes left,
            // the band is (31, 61] and threshold is 61.
            for (i in 0 until warningIntervals.size - 1) {
                threshold = warningIntervals[i]
                val nextThreshold = warningIntervals[i + 1]
                if (nextThreshold < violationTime && violationTime <= threshold) {
                    val matchingWarning = previousWarnings.find {
                        it.drivingRuleType == warning.drivingRuleType && it.warnInterval == threshold
                    }

                    // If this rule has no stored warning at the band's threshold, all its stored
                    // warnings are dropped, so it can alert at this threshold.
                    if (matchingWarning == null) previousWarnings.removeAll { it.drivingRuleType == warning.drivingRuleType }
                    break
                }
            }

            // if warning crosses threshold, add it to new warnings.
            // then create warning notification.
            val warnThreshold = threshold.minus(violationTime)

            // we want to give a leeway for our UI timing. So we count a 1 min leeway.
            if (warnThreshold >= Duration.ZERO && warnThreshold < Duration.standardMinutes(1)) {
                val driverWarning = DriverWarning(
                    warning, now, threshold, getMessageWarning(
                        warning.drivingRuleType, appContext, rHosAlg.cycle, now, warning
                    )
                )
                newWarnings.add(driverWarning)
            }
        }

        // Sorting follows DriverWarning's ordering. Anything already stored for the same rule and
        // interval is then removed, so each pair is shown once.
        val newWarningListSet: SortedSet<DriverWarning> = newWarnings.toSortedSet()
        newWarningListSet.removeAll { warning ->
            previousWarnings.any {
                it.drivingRuleType == warning.drivingRuleType && it.warnInterval == warning.warnInterval
            }
        }

        if (newWarningListSet.isNotEmpty()) {
            // Recorded before showing, so the next check does not repeat these warnings.
            previousWarnings.addAll(newWarningListSet)
            // show HOS violation error
            val title: String
            val message: String
            if (newWarningListSet.size == 1) {
                val warning = newWarningListSet.first()
                title = getTitle(warning.drivingRuleType, appContext, rHosAlg.cycle)
                message = getMessageWarning(
                    warning.drivingRuleType,
                    appContext,
                    rHosAlg.cycle,
                    DateTime.now(),
                    warning.dw
                )
            } else {
                title = appContext.resources.getString(R.string.warning_upcoming_violations)
                message = newWarningListSet.joinToString("") {
                    "${
                        getMessageWarning(
                            it.drivingRuleType,
                            appContext,
                            rHosAlg.cycle,
                            DateTime.now(),
                            it.dw
                        )
                    }\n\n"
                }
            }

            showViolationNotification(
                appContext, title, message, newWarningListSet.size > 1
            )

            // Only warnings that crossed a threshold in this check are published.
            integrationPointsPublisher.publishWarningUpdates(userSession, newWarningListSet)
        }
    }

    /*
     * If the exception is enabled and a shift reset no longer allows it, disable it:
     * log a removal remark, update the daily log and user prefs, and tell the user.
     */
    private fun updateExceptionAfterShiftReset(exceptionInQuestion: RHosException) {
        val currentDate = DateTime.now()
        val currentDailyLog = userSession.driverDailyCache.getDaily(currentDate)

        // Acts only when the exception is currently enabled in user prefs and HosExceptionUtil
        // says a shift reset no longer allows it.
        if (userSession.userPrefs.hosExceptions.contains(exceptionInQuestion) && HosExceptionUtil(rHosAlg).shouldResetExceptionAfterShiftReset(currentDate, exceptionInQuestion)) {
            val vbusData = vbusChangedEvents.value.vbusData
            val removedExceptions = setOf(exceptionInQuestion)
            // The remark event is created on the application scope without waiting. vbusData and
            // currentDate are captured before the launch.
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    currentDate,
                    removedExceptions
                )
            }

            // update daily log
            val updateDaily = currentDailyLog.apply {
                // apply changes the cached daily object itself, so updateDaily receives that same
                // object with the exception removed.
                exceptions = (exceptions.toMutableList().apply { removeAll(removedExceptions) }).toSet()
            }
            driverDailyUtil.updateDaily(userSession, updateDaily)

            // update user pref
            userSession.userPrefs.apply {
                // User prefs take the daily's remaining set, then an incremental sync sends the
                // preference change.
                hosExceptions = updateDaily.exceptions
            }
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

            val exceptionString = removedExceptions.joinToString(transform = { it.name })
            // Posted to the main looper because this runs on the executor thread, and Toast must
            // be shown from a looper thread.
            Handler(Looper.getMainLooper()).post {
                val message = String.format(
                    appContext.getString(R.string.warning_exception_disabled),
                    exceptionString
                )
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Everything up to the submit happens under the historyCache lock, and the actual rebuild then
     * runs on the executor.
     */
    override fun recalcAfterDriverHistoryChanges(historyChanges: ModelChanges<IDriverHistory>) {
        if (historyChanges.hasChanges.not()) return

        synchronized(historyCache) {
            // Deleted records are looked up before the cache is updated, so rows that the update
            // removes still appear here.
            val deletedLocalEvents = historyCache.filterValues {
                historyChanges.localIdDeleteList.contains(it.id)
            }.values
            val deletedServerEvent = historyCache.filterValues {
                historyChanges.serverIdDeleteList.contains(it.serverId)
            }.values

            updateHistoryCache(historyChanges)
            val currentDriverHistories =
                historyCache.values.filter { it.eventTime <= DateTime.now() }.toMutableList()
            currentDriverHistories.sort()

            // The latest active operating-zone or cycle-change event among current histories. If
            // there is none, DateTime(0) is used, so the maxOf below leaves event times as they
            // are.
            val lastCycleEventTime = currentDriverHistories
                .lastOrNull { it.recordStatus.isActive && (it.eventType.isOperatingZoneType() || it.eventType.isCycleChanged()) }
                ?.eventTime ?: DateTime(0L)

            // Deleted records are included so that a deletion can move the rebuild start earlier.
            val changedList = historyChanges.createList + historyChanges.updateList + deletedLocalEvents + deletedServerEvent

            val dataRetentionDate = getDataRetentionDate()

            var firstChangedEventTs = DateTimeUtil.MAX_DATE_TIME.toDateTime() // Starts as MAX_DATE_TIME

            // Only changes kept by ignoreHistoryChange and on or after the retention date count.
            // With the last cycle event at 08:00, an ordinary change at 06:00 yields 08:00, while
            // a driver edit at 06:00 yields 06:00. If nothing counts, the start stays
            // MAX_DATE_TIME.
            changedList.forEach { history ->
                if (!ignoreHistoryChange(history) && history.eventTime >= dataRetentionDate) {

                    firstChangedEventTs =
                        if (history.isDriverEdit || history.eventType.isExcludeDriveTime()) {
                            minOf(firstChangedEventTs, history.eventTime)
                        } else {
                            // Changes before the last operating zone or cycle event count from that event.
                            minOf(firstChangedEventTs, maxOf(history.eventTime, lastCycleEventTime))
                        }
                }
            }

            rebuildHosAlg(currentDriverHistories, firstChangedEventTs)
        }
    }

    /**
     * Daily changes only set the start; rebuilding still uses the current history snapshot.
     */
    override fun recalcAfterDriverDailyChanges(dailyChanges: ModelChanges<IDriverDaily>) {
        if (dailyChanges.hasChanges.not()) return

        var firstChangedEventTs = DateTimeUtil.MAX_DATE_TIME.toDateTime() // Starts as MAX_DATE_TIME

        synchronized(driverDailyCache) {

            // Created dailies move the start to their start of day; this is read before caching
            // them.
            dailyChanges.createList.forEach {
                firstChangedEventTs = minOf(firstChangedEventTs, it.toStartOfDay())
            }

            driverDailyCache.update(dailyChanges.createList)

            dailyChanges.updateList.forEach {
                // Each updated daily is compared with its cached version before the cache is
                // updated. A daily missing from the cache has a null old value, so any non-null
                // exceptions or start time counts as a change. Deleted dailies never move the
                // start.
                val old = driverDailyCache.getDailyForDate(it.logDate)
                val exceptionsChanged = it.exceptions != old?.exceptions
                val startTimeOfDayChanged = it.startTimeOfDay != old?.startTimeOfDay

                // only a change in exceptions and/or startTimeOfDay rebuilds from the daily
                if (exceptionsChanged || startTimeOfDayChanged) {
                    firstChangedEventTs = minOf(firstChangedEventTs, it.toStartOfDay())
                }
            }
            driverDailyCache.update(dailyChanges.updateList)
            driverDailyCache.removeByLocalIds(dailyChanges.localIdDeleteList)
            driverDailyCache.removeByServerIds(dailyChanges.serverIdDeleteList)
        }

        val currentDriverHistories = mutableListOf<IDriverHistory>()
        synchronized(historyCache) {
            currentDriverHistories.addAll(historyCache.values.filter { it.eventTime <= DateTime.now() })
            currentDriverHistories.sort()
            // Only an active cycle change counts here; operating-zone events do not.
            val lastCycleEventTime = currentDriverHistories.lastOrNull {
                it.eventType.isCycleChanged() && it.recordStatus == RecordStatus.Active
            }

            // Raises the start to the last cycle change. A change dated at the start of day 1 with
            // a cycle change on day 3 at 09:00 gives day 3 at 09:00. If the start is still
            // MAX_DATE_TIME, it stays there.
            lastCycleEventTime?.let { firstChangedEventTs = maxOf(firstChangedEventTs, lastCycleEventTime.eventTime) }
        }

        rebuildHosAlg(currentDriverHistories, firstChangedEventTs)
    }

    /**
     * Rebuilds hosAlg after changes made in user preferences
     *
     * @param firstChangeTs - time from which hosAlg is recalculated.
     */
    override fun recalcAfterPreferenceChanges(firstChangeTs: DateTime) {
        // This snapshot is not sorted, unlike the ones taken in the two recalc methods above.
        val currentDriverHistories = mutableListOf<IDriverHistory>()
        synchronized(historyCache) {
            currentDriverHistories.addAll(historyCache.values.filter { it.eventTime <= DateTime.now() })
        }
        rebuildHosAlg(currentDriverHistories, firstChangeTs)
    }

    /**
     * One worker and an unbounded queue: tasks run one at a time in submit order. The queue never
     * fills, so the DiscardPolicy applies only after shutdown. Subclasses may supply another
     * executor.
     */
    open val executorService: ExecutorService = ThreadPoolExecutor(
        1,
        1,
        0L,
        TimeUnit.MILLISECONDS,
        LinkedBlockingQueue<Runnable>(),
        ThreadPoolExecutor.DiscardPolicy()
    )

    /**
     * Created histories with a validEndTime are removed rather than added, and updated ones with
     * deletedAt set are removed. Explicit deletes by local or server id run last. The lock is
     * re-entrant, so calling this while already holding it is allowed.
     */
    private fun updateHistoryCache(changes: ModelChanges<IDriverHistory>) {
        synchronized(historyCache) {
            changes.createList.forEach { createdDriverHistory ->
                if (ignoreHistoryChange(createdDriverHistory)) return@forEach

                if (createdDriverHistory.validEndTime == null) {
                    historyCache[createdDriverHistory.id] = createdDriverHistory
                } else {
                    historyCache.remove(createdDriverHistory.id)
                }
            }

            changes.updateList.forEach { updatedDriverHistory ->
                if (ignoreHistoryChange(updatedDriverHistory)) return@forEach

                if (updatedDriverHistory.deletedAt != null) {
                    historyCache.remove(updatedDriverHistory.id)
                } else {
                    historyCache[updatedDriverHistory.id] = updatedDriverHistory
                }
            }
            historyCache.values.removeAll {
                changes.localIdDeleteList.contains(it.id) || changes.serverIdDeleteList.contains(it.serverId)
            }
        }
    }

    /**
     * Midnight today minus hosSyncDays; for example, 7 gives midnight seven days ago.
     */
    private fun getDataRetentionDate() =
        DateTime.now().withTimeAtStartOfDay().minusDays(acctPropUtil.hosSyncDays)

    /**
     * Listed in descending order. ZERO must stay last so the band loop always has an i + 1 and the
     * 16-minute band has a lower bound.
     */
    private val warningIntervals =
        arrayOf(
            Duration.standardMinutes(121),
            Duration.standardMinutes(61),
            Duration.standardMinutes(31),
            Duration.standardMinutes(16),
            Duration.ZERO // Keep me last for our loop
        )


    /**
     * Does nothing for a background session. Otherwise it turns the screen on, shows the popup
     * only when the app process is in the foreground, always posts the status-bar alert, and plays
     * the sound unless the session is muted.
     */
    private fun showViolationNotification(
        context: Context,
        title: String,
        message: String,
        multiple: Boolean
    ) {
        if (!userSession.isForeground) return

        AppUtils.turnScreenOn(context)

        // Display violation dialog if in app
        if (isAppOnForeground(context)) {
            violationPopupDialog(context, title, message, multiple)
        }

        // Display alert notification
        notifInActionBar(context, title, message)

        // play alert sound if not mute
        if (!appUtils.isMute(userSession)) {
            try {
                val mp = MediaPlayer()
                // Points at the raw sound resource of this package. prepare loads it
                // synchronously, and only an IOException is caught and logged.
                val uri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.hos_warning_sound)
                mp.setDataSource(context, uri)
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                mp.prepare()
                mp.start()
            } catch (e: IOException) {
                Log.e(TAG, "Error playing sound", e)
            }
        }
    }

    private fun violationPopupDialog(
        context: Context,
        title: String,
        message: String,
        multiple: Boolean
    ) {
        // Cancels any earlier alert with the shared id before the activity initializer shows the
        // dialog. notifInActionBar then posts a new alert right after.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
        val factory = activityInitializerFactory
        val activity = factory.create(userSession)
        activity.sendDriverViolationWarnDialog(title, message, multiple)
    }

    /**
     * Posts on the alert channel with auto-cancel, replacing any earlier alert with the same id.
     */
    private fun notifInActionBar(context: Context, title: String, message: String) {
        val builder = NotificationCompat.Builder(
            context, VtApplication.NOTIFICATION_CHANNEL_ALERT
        )
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.driver_rule_warning)
            .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }

    /**
     * True only when a running process named after this package has foreground importance; a null
     * process list gives false.
     */
    private fun isAppOnForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false
        val appProcessInfo = runningAppProcesses.find { processInfo ->
            processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    processInfo.processName == context.packageName
        }
        return appProcessInfo != null
    }

}

package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

/**
 * Changes to a driver's daily logs: each change is stored, marked to be sent, put in the session's
 * cache and synced.
 */
class DriverDailyUtil(
    context: Context,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val driverDailyDbHelper: DriverDailyDbHelper
) {
    private val appContext: Context = context.applicationContext

    fun updateDaily(userSession: IUserSession, daily: IDriverDaily) {
        daily.restState = RestState.DIRTY
        // The sync writes the server id only into the row; the cached daily takes it from there.
        driverDailyDbHelper[daily.id]?.let { daily.serverId = it.serverId }
        driverDailyDbHelper.updateOrInsert(daily)
        userSession.driverDailyCache.update(listOf(daily))
        syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Gives today's daily the cargo, cycles, operating zone and exceptions now set in the user's
     * preferences; a daily that already has them is left alone.
     */
    fun updateDailyForTodayWithNewSettings(userSession: IUserSession) {
        val prefs = userSession.userPrefs
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        if (daily.cargo == prefs.cargo && daily.cycleUsa == prefs.cycleUsa && daily.cycleCan == prefs.cycleCan &&
            daily.cycleMex == prefs.cycleMex && daily.operatingZone == prefs.operatingZone && daily.exceptions == prefs.hosExceptions
        ) return
        daily.cargo = prefs.cargo
        daily.cycleUsa = prefs.cycleUsa
        daily.cycleCan = prefs.cycleCan
        daily.cycleMex = prefs.cycleMex
        daily.operatingZone = prefs.operatingZone
        daily.exceptions = prefs.hosExceptions.toSet()
        updateDaily(userSession, daily)
    }

    fun uncertifyDaily(userSession: IUserSession, daily: IDriverDaily) {
        if (!daily.certified) return
        daily.certified = false
        daily.certifyTimestamp = null
        updateDaily(userSession, daily)
    }

    /**
     * Copies the shipping documents of [userSession]'s [daily] onto [coDriver]'s daily of the same
     * day.
     */
    fun setCoDriverShippingDocs(coDriver: IUserSession, userSession: IUserSession, daily: IDriverDaily) {
        if (coDriver == userSession) return
        val coDriverDaily = coDriver.driverDailyCache.getDaily(daily.logDate)
        if (coDriverDaily.shippingDocsManifest == daily.shippingDocsManifest &&
            coDriverDaily.shippingDocsShipperCommodity == daily.shippingDocsShipperCommodity
        ) return
        coDriverDaily.shippingDocsManifest = daily.shippingDocsManifest
        coDriverDaily.shippingDocsShipperCommodity = daily.shippingDocsShipperCommodity
        updateDaily(coDriver, coDriverDaily)
    }

    /**
     * Opens the e-mail screen for the logs of [driverDailies], their certified-log PDFs attached.
     */
    fun sendEmail(userSession: IUserSession, driverDailies: List<IDriverDaily>, sendType: SendEmailActivityDialog.SendType) {
        val intent = Intent(appContext, SendEmailActivityDialog::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(SendEmailActivityDialog.EXTRA_LOG_DATES, driverDailies.joinToString(",") { it.logDate.toString() })
            .putExtra(SendEmailActivityDialog.EXTRA_SEND_TYPE, sendType)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(driverDailies.map { Uri.fromFile(VtFileUtils.getCertifiedLogFile(appContext, it)) }))
        appContext.startActivity(intent)
    }

    /**
     * Whether the daily's vehicle had an unidentified driving records diagnostic during the day.
     */
    fun hasUnidentifiedDriverDiagnosticRecord(daily: IDriverDaily): Boolean {
        val vehicle = daily.vehicle ?: return false
        return eldMalfunctionDbHelper.getByEventTypeAndRange(DiagUnidentified, daily.toStartOfDay(), daily.toEndOfDay(), vehicle.id)
            .isNotEmpty()
    }

    companion object {
        /**
         * How many days of logs (today included) go with [daily] in [country]: the days of its cycle
         * there, and at least [logDays].
         */
        @JvmStatic
        @JvmOverloads
        fun calcLogDays(daily: IDriverDaily, country: RCountry, logDays: Int = 0): Int =
            maxOf(RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(country)).cycleDays.days, logDays)

        /**
         * Whether the logs of the days before [date], within its log days, are all certified. With
         * [createMissingDailies] a day without a daily gets one (uncertified); otherwise only the
         * dailies already kept are looked at.
         */
        @JvmStatic
        @JvmOverloads
        fun isPreviousDaysCertified(userSession: IUserSession, date: LocalDate, createMissingDailies: Boolean = true): Boolean {
            val cache = userSession.driverDailyCache
            val days = calcLogDays(cache.getDaily(date), userSession.userPrefs.country)
            return (1 until days).map { date.minusDays(it) }
                .mapNotNull { day -> if (createMissingDailies) cache.getDaily(day) else cache.getAll().firstOrNull { it.logDate == day } }
                .all { it.certified }
        }

        /**
         * The dailies of the log days in [country] up to today, oldest first.
         */
        @JvmStatic
        fun getDailiesInCycle(userSession: IUserSession, rHosAlg: RHosAlg<*>, country: RCountry): List<IDriverDaily> {
            val today = rHosAlg.toLocalDate(DateTime.now())
            val cache = userSession.driverDailyCache
            val days = calcLogDays(cache.getDaily(today), country)
            return cache.getDailies((days - 1 downTo 0).map { today.minusDays(it) })
        }
    }
}

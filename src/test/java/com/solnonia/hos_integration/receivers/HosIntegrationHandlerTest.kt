package com.solnonia.hos_integration.receivers

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The handlers no request action of the first commit reaches, called for a driver's session: each
 * reply comes back on the request action plus "_RESULT". HosIntegrationReceiverTest broadcasts the others.
 */
@RunWith(RobolectricTestRunner::class)
class HosIntegrationHandlerTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val now = DateTime.now()
    private val today = LocalDate.now()
    private val gson = Gson()

    private val prefs = arrayOf<Pair<String, Any?>>(
        "getCycle" to RCycle.US70hr8days, "getWillPairOffSbPeriods" to false, "getUse34HourRestart" to false)

    private val daily: IDriverDaily = DriverDaily.Builder(logDate = today, username = "driver1", userServerId = 9).build()

    /** Off duty for a day, on duty 3 hours ago, driving for the last 2 hours. */
    private val history: List<IDriverHistory> = listOf(now - 30.hours to OffDuty, now - 3.hours to OnDuty, now - 2.hours to Driving)
        .mapIndexed { i, (time, type) -> DriverHistory.Builder().eventTime(time).eventType(type).build().also { it.id = i + 1L } }

    private fun session(): IUserSession {
        val userPrefs = fake<IUserPreferenceUtil>(*prefs)
        val cache = fake<IDriverDailyCache>("getDaily" to daily, "update" to { _: Array<out Any?> -> })
        val alg: RHosAlg<IDriverHistory> = RHosAlgUsa(history, RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), emptySet(), USAZone, TimeZone.getDefault())
        return fake("getUsername" to "driver1", "getAndroidAccount" to android.accounts.Account("driver1", "test"), "isDriver" to true, "isUnidentifiedDriver" to false,
            "getUserPrefs" to userPrefs, "getDriverDailyCache" to cache, "getRHosAlg" to alg)
    }

    /** A request on an action of the caller's choosing: the first commit names no action for these handlers. */
    private fun request(vararg extras: Pair<String, String>) =
        Intent("REQUEST").putExtra("REQUEST_CODE", 7).apply { extras.forEach { putExtra(it.first, it.second) } }

    private fun reply(): Intent = shadowOf(context).broadcastIntents.last { it.action == "REQUEST_RESULT" }

    private val accountPropertyUtil = AccountPropertyUtil(context, AccountPropertyDbHelper(context), FirebaseCrashlytics.getInstance(), gson)

    @Test
    fun driverStatusGivesTheRemainingDriveTime() {
        DriverStatusRequestReceiver(context, request(), session(), accountPropertyUtil).handle()

        val result = reply()
        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", -1))
        assertEquals(7, result.getIntExtra("REQUEST_CODE", -1))
        assertEquals("driver1", result.getStringExtra("HOS_EXTRA_DS_USERNAME"))
        // The handler reads the clock itself, a moment after the history was written.
        assertEquals(9.hours.millis.toDouble(), result.getLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", -1).toDouble(), 60_000.0)
        assertEquals(Driving.getName(), result.getStringExtra("HOS_EXTRA_DS_EVENT_TYPE"))
    }

    @Test
    fun certifiedLogPdfRequestGivesAReadableUri() {
        daily.certified = true
        val pdf = VtFileUtils.getCertifiedLogFile(context, daily)
        pdf.writeBytes(byteArrayOf(37, 80, 68, 70))

        CertifiedLogPdfReceiver(context, request("CL_DATE" to today.toString()), session()).handle()

        val result = reply()
        val uri = result.getParcelableExtra<Uri>("HOS_EXTRA_CL_PDF_FILE")!!
        // Left open: closing a provider stream under Robolectric on Java 17 needs java.io opened to it.
        assertArrayEquals(byteArrayOf(37, 80, 68, 70), context.contentResolver.openInputStream(uri)!!.readBytes())
        assertEquals(today.toString(), result.getStringExtra("CL_DATE"))
    }

    @Test
    fun uncertifiedDayIsRefused() {
        CertifiedLogPdfReceiver(context, request("CL_DATE" to today.toString()), session()).handle()

        val result = reply()
        assertEquals(ResultCode.CL_ERROR_LOG_NOT_CERTIFIED.code, result.getIntExtra("RESULT_CODE", -1))
        assertFalse(result.hasExtra("HOS_EXTRA_CL_PDF_FILE"))
    }
}

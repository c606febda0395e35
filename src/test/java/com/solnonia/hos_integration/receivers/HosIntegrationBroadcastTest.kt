package com.solnonia.hos_integration.receivers

import android.accounts.AccountManager
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The requests other apps broadcast, answered by their handlers for a driver whose session is set
 * up as after sign-in: each reply comes back on the request action plus "_RESULT".
 */
@RunWith(RobolectricTestRunner::class)
class HosIntegrationBroadcastTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val now = DateTime.now()
    private val today = LocalDate.now()
    private val gson = Gson()

    /** Work launched for later (remark events) does not run in these tests. */
    private val stoppedScope = CoroutineScope(Job().apply { cancel() })

    private val prefs = mutableMapOf<String, Any?>(
        "getCycle" to RCycle.US70hr8days, "getWillPairOffSbPeriods" to false, "getUse34HourRestart" to false,
        "getVehicleAssetId" to 0L, "getAttachedTrailerIds" to emptyList<Long>(), "getHosExceptions" to emptySet<RHosException>()
    )

    private val daily: IDriverDaily = DriverDaily.Builder(logDate = today, username = "driver1", userServerId = 9).build()

    /** Off duty for a day, on duty 3 hours ago, driving for the last 2 hours. */
    private val history: List<IDriverHistory> = listOf(now - 30.hours to OffDuty, now - 3.hours to OnDuty, now - 2.hours to Driving)
        .mapIndexed { i, (time, type) -> DriverHistory.Builder().eventTime(time).eventType(type).build().also { it.id = i + 1L } }

    private fun session(loggedIn: Boolean = true): IUserSession {
        val userPrefs = fake<IUserPreferenceUtil>(*(prefs.entries.map { it.key to it.value } + listOf(
            "setHosExceptions" to { args: Array<out Any?> -> prefs["getHosExceptions"] = args[0] })).toTypedArray())
        val cache = fake<IDriverDailyCache>("getDaily" to daily, "update" to { _: Array<out Any?> -> })
        val alg: RHosAlg<IDriverHistory> = RHosAlgUsa(history, RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), emptySet(), USAZone, TimeZone.getDefault())
        return fake("getUsername" to "driver1", "getAndroidAccount" to android.accounts.Account("driver1", "test"), "isDriver" to true, "isUnidentifiedDriver" to !loggedIn,
            "getUserPrefs" to userPrefs, "getDriverDailyCache" to cache, "getRHosAlg" to alg)
    }

    private fun request(action: String, vararg extras: Pair<String, String>) =
        Intent("com.solnonia.intent.action.$action").putExtra("REQUEST_CODE", 7).apply { extras.forEach { putExtra(it.first, it.second) } }

    private fun reply(action: String): Intent =
        shadowOf(context).broadcastIntents.last { it.action == "com.solnonia.intent.action.${action}_RESULT" }

    private val accountPropertyUtil = AccountPropertyUtil(context, AccountPropertyDbHelper(context), FirebaseCrashlytics.getInstance(), gson)

    @Test
    fun driverStatusGivesTheRemainingDriveTime() {
        DriverStatusRequestReceiver(context, request("HOS_DRIVER_STATUS"), session(), accountPropertyUtil).handle()

        val result = reply("HOS_DRIVER_STATUS")
        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", -1))
        assertEquals(7, result.getIntExtra("REQUEST_CODE", -1))
        assertEquals("driver1", result.getStringExtra("HOS_EXTRA_DS_USERNAME"))
        // The handler reads the clock itself, a moment after the history was written.
        assertEquals(9.hours.millis.toDouble(), result.getLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", -1).toDouble(), 60_000.0)
        assertEquals(Driving.getName(), result.getStringExtra("HOS_EXTRA_DS_EVENT_TYPE"))
    }

    @Test
    fun driverStatusWithNoDriverLoggedInIsRefused() {
        DriverStatusRequestReceiver(context, request("HOS_DRIVER_STATUS"), session(loggedIn = false), accountPropertyUtil).handle()

        val result = reply("HOS_DRIVER_STATUS")
        assertEquals(ResultCode.HOS_UNKNOWN_ERROR.code, result.getIntExtra("RESULT_CODE", -1))
        assertEquals(AbstractReceiver.NOT_LOGGED_IN, result.getStringExtra("RESULT_DESC"))
        assertEquals(7, result.getIntExtra("REQUEST_CODE", -1))
        assertFalse(result.hasExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS"))
    }

    @Test
    fun equipmentListIsJsonFilteredByType() {
        val assets = AssetDbHelper(context)
        fun asset(name: String, type: AssetType) =
            Asset().apply { this.name = name; assetType = type; visibilitySetIds = longArrayOf(1); assets.insert(this) }
        val truck = asset("Truck 1", AssetType.Vehicle)
        val trailer = asset("Trailer 2", AssetType.Trailer)
        prefs["getVehicleAssetId"] = truck.id
        prefs["getAttachedTrailerIds"] = listOf(trailer.id)

        GetEquipmentListReceiver(context, request("HOS_GET_EQUIPMENT_LIST", "HOS_EQUIPMENT_TYPE" to "Trailer"),
            session(), assets, gson).handle()

        val result = reply("HOS_GET_EQUIPMENT_LIST")
        assertEquals(7, result.getIntExtra("REQUEST_CODE", -1))
        assertEquals("""[{"id":${trailer.id},"name":"Trailer 2","assetType":"Trailer","attached":true}]""",
            result.getStringExtra("HOS_EXTRA_EQUIPMENTS_JSON"))
    }

    @Test
    fun removingShortHaulTakesItOutOfTheExceptions() {
        daily.exceptions = setOf(RHosException.ShortHaulNoLog, RHosException.MinnesotaConstruction)
        val dispatchers = DefaultCoroutineDispatcherProvider()
        val accountGeneral = AccountGeneral(context, AccountManager.get(context))
        val syncHelper = SyncHelper(context, accountGeneral, stoppedScope, dispatchers)
        val vbusChanged = MutableStateFlow(VbusChangedEvent(null))
        val eventFactory = EventFactory(stoppedScope, dispatchers, DriverEvents(stoppedScope, dispatchers),
            MutableStateFlow(VbusConnectionChangedEvent(ConnectionStatus.DISCONNECTED)), vbusChanged)
        lateinit var driverDailyUtil: DriverDailyUtil
        val dvirFormDbHelper = DvirFormDbHelper(context,
            DvirAreaDbHelper(context, DvirPointDbHelper(context, DvirPointMediaDbHelper(context))), DvirFormMediaDbHelper(context))
        val equipmentUtil = EquipmentUtil(stoppedScope, AssetDbHelper(context), dvirFormDbHelper, eventFactory,
            syncHelper, { driverDailyUtil }, vbusChanged)
        driverDailyUtil = DriverDailyUtil(context, accountPropertyUtil, equipmentUtil,
            UserUtils(UserDbHelper(context), accountGeneral), syncHelper, EldMalfunctionDbHelper(context), DriverDailyDbHelper(context))
        val appComponent = fake<ApplicationComponent>("getDriverDailyUtil" to driverDailyUtil,
            "getSyncHelper" to syncHelper, "getEventFactory" to eventFactory)

        ExemptionsAlertReceiver(context, request("HOS_REMOVE_SHORT_HAUL_EXCPETION"), session(), appComponent,
            stoppedScope, vbusChanged).handle()

        assertEquals(setOf(RHosException.MinnesotaConstruction), daily.exceptions)
        assertEquals(setOf(RHosException.MinnesotaConstruction), prefs["getHosExceptions"])
        assertEquals("driver1", reply("HOS_REMOVE_SHORT_HAUL_EXCPETION").getStringExtra("HOS_USER_ID"))
    }

    @Test
    fun certifiedLogPdfRequestGivesAReadableUri() {
        daily.certified = true
        val pdf = VtFileUtils.getCertifiedLogFile(context, daily)
        pdf.writeBytes(byteArrayOf(37, 80, 68, 70))

        CertifiedLogPdfReceiver(context, request("HOS_CERTIFIED_LOG_PDF", "CL_DATE" to today.toString()), session()).handle()

        val result = reply("HOS_CERTIFIED_LOG_PDF")
        val uri = result.getParcelableExtra<Uri>("HOS_EXTRA_CL_PDF_FILE")!!
        // Left open: closing a provider stream under Robolectric on Java 17 needs java.io opened to it.
        assertArrayEquals(byteArrayOf(37, 80, 68, 70), context.contentResolver.openInputStream(uri)!!.readBytes())
        assertEquals(today.toString(), result.getStringExtra("CL_DATE"))
    }

    @Test
    fun uncertifiedDayIsRefused() {
        CertifiedLogPdfReceiver(context, request("HOS_CERTIFIED_LOG_PDF", "CL_DATE" to today.toString()), session()).handle()

        val result = reply("HOS_CERTIFIED_LOG_PDF")
        assertEquals(ResultCode.CL_ERROR_LOG_NOT_CERTIFIED.code, result.getIntExtra("RESULT_CODE", -1))
        assertFalse(result.hasExtra("HOS_EXTRA_CL_PDF_FILE"))
    }
}

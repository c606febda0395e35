/*
 * Checks the integration receiver end to end under Robolectric. The ask helper sends a request
 * straight to HosIntegrationReceiver and runs the main looper. If the receiver started an
 * activity, the helper drives it, then waits for the reply broadcast and returns it. Each test
 * signs in (or not) and sets up assets, dailies, events or cycle settings in the app's databases
 * and preferences. It then asks and checks the reply's extras or the stored state.
 */
package com.solnonia.hos_integration.receivers

import android.content.Intent
import android.os.Looper
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.ShadowPdfDocument
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Other apps' requests, broadcast to the app's manifest receiver; each reply comes on the action plus "_RESULT". */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class, shadows = [ShadowPdfDocument::class])
class HosIntegrationReceiverTest {

    /** Sends [action] naming the receiver, as other apps must reach a manifest receiver since Android 8. */
    private fun ask(action: String, vararg extras: Pair<String, String>, answeredBy: (Intent) -> Unit = {}): Intent {
        // REQUEST_CODE 7 must come back on every reply; the assertion below ties the reply to this
        // request.
        val request = Intent("com.solnonia.intent.action.$action").putExtra("REQUEST_CODE", 7).setClass(app, HosIntegrationReceiver::class.java)
        extras.forEach { request.putExtra(it.first, it.second) }
        app.sendBroadcast(request)
        // Idling the main looper runs onReceive. Any activity it started is then handed to
        // answeredBy before the wait.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).nextStartedActivity?.let(answeredBy)
        // The reply may come only after an activity or background step, hence the wait instead of
        // reading the broadcasts at once.
        waitUntil(30) { shadowOf(app).broadcastIntents.any { it.action == "${request.action}_RESULT" } }
        // last, because broadcastIntents keeps every broadcast of the test, and an earlier reply
        // to the same action would otherwise be returned.
        return shadowOf(app).broadcastIntents.last { it.action == "${request.action}_RESULT" }
            .also { assertEquals(7, it.getIntExtra("REQUEST_CODE", -1)) }
    }

    @Test
    fun equipmentListIsJsonFilteredByType() {
        // The truck is selected and the trailer attached. Filtering on Trailer leaves only the
        // trailer in the JSON array, marked attached.
        val (session, truck) = signIn()
        val trailer = Asset().apply {
            name = "Trailer 2"; assetType = AssetType.Trailer; visibilitySetIds = longArrayOf(); app.appComponent.assetDbHelper.insert(this)
        }
        session.userPrefs.vehicleAssetId = truck.id
        session.userPrefs.attachedTrailerIds = listOf(trailer.id)

        val reply = ask("HOS_GET_EQUIPMENT_LIST", "HOS_EQUIPMENT_TYPE" to "Trailer")
        assertEquals("""[{"id":${trailer.id},"name":"Trailer 2","assetType":"Trailer","attached":true}]""",
            reply.getStringExtra("HOS_EXTRA_EQUIPMENTS_JSON"))
    }

    @Test
    fun equipmentListRequestWithoutExtrasListsTheVehicle() {
        val (session, truck) = signIn()
        session.userPrefs.vehicleAssetId = truck.id
        // The type filter is optional, so a request may carry no extras at all.
        app.sendBroadcast(Intent("com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST").setClass(app, HosIntegrationReceiver::class.java))
        // No ask here, because it would add REQUEST_CODE. The reply is read right after idling, so
        // it is sent during onReceive.
        shadowOf(Looper.getMainLooper()).idle()
        val reply = shadowOf(app).broadcastIntents.last { it.action == "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST_RESULT" }
        // Truck 7 is the name of the asset signIn returns, and the selected vehicle counts as
        // attached.
        assertEquals("""[{"id":${truck.id},"name":"Truck 7","assetType":"Vehicle","attached":true}]""",
            reply.getStringExtra("HOS_EXTRA_EQUIPMENTS_JSON"))
    }

    @Test
    fun anUnknownEquipmentTypeIsAnsweredWithTheFailureOnly() {
        signIn()
        // Boat is not a known type. The reply carries the unknown-equipment-type code, and the
        // count shows exactly one reply was sent for it.
        val reply = ask("HOS_GET_EQUIPMENT_LIST", "HOS_EQUIPMENT_TYPE" to "Boat")
        assertEquals(ResultCode.HOS_ERROR_EL_UNKNOWN_EQUIPMENT_TYPE.code, reply.getIntExtra("RESULT_CODE", -1))
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == reply.action })
    }

    @Test
    fun removingShortHaulTakesItOutOfTheExceptions() {
        // Two exceptions are stored. The request must remove only ShortHaulNoLog, from today's
        // daily and from the user's preference, and answer with the username under HOS_USER_ID.
        val (session, _) = signIn()
        val daily = session.driverDailyCache.getDaily(DateTime.now())
        daily.exceptions = setOf(RHosException.ShortHaulNoLog, RHosException.MinnesotaConstruction)
        app.appComponent.driverDailyUtil.updateDaily(session, daily)

        val reply = ask("HOS_REMOVE_SHORT_HAUL_EXCPETION")
        assertEquals(setOf(RHosException.MinnesotaConstruction), session.driverDailyCache.getDaily(DateTime.now()).exceptions)
        assertEquals(setOf(RHosException.MinnesotaConstruction), session.userPrefs.hosExceptions)
        assertEquals(session.username, reply.getStringExtra("HOS_USER_ID"))
    }

    @Test
    fun driverStatusGivesTheRemainingDriveTime() {
        app.appComponent.driverHistoryDbHelper.deleteByUserServerId(7) // the table can outlive another test
        val (session, _) = signIn()
        // On duty 3 hours ago, driving for the last 2: 9 of the 11 driving hours are left.
        val start = DateTime.now()
        // On duty 3 hours ago and driving 2 hours ago, both taken from one start, so the wait
        // below can match the exact times.
        listOf(3 to OnDuty, 2 to Driving).forEach { (ago, type) ->
            runBlocking { app.appComponent.eventFactory.createDriverManualEvent(session, null, true, type, "", 0.0, 0.0, "Denver, CO", "",
                emptyList(), OdometerSource.Manual, start - ago.hours) }
        }
        // Rebuilt on its own thread: wait until the rules engine holds both events.
        waitUntil { session.rHosAlg.hosList.count { it.eventTime == start - 3.hours || it.eventTime == start - 2.hours } == 2 }
        val reply = ask("HOS_DRIVER_STATUS")
        // Compared as doubles within 60 000 ms, because time passes between creating the events
        // and building the reply.
        assertEquals(9.hours.millis.toDouble(), reply.getLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", -1).toDouble(), 60_000.0)
    }

    @Test
    fun driverStatusGivesTheCycleLeftWhenTheCycleNeedsNoReset() {
        val (session, _) = signIn()
        // North Dakota's cycle needs no reset; the 34-hour restart preference is on by default.
        session.userPrefs.setCycle(RCycle.NorthDakota70hr7days)
        session.userPrefs.setCycleUsa(RCycle.NorthDakota70hr7days)
        // The daily and the engine are refreshed after the cycle changes, so the reply reads the
        // North Dakota cycle.
        app.appComponent.driverDailyUtil.updateDailyForTodayWithNewSettings(session)
        session.hosAlgUpdateManager.initializeHosAlg()

        val reply = ask("HOS_DRIVER_STATUS")
        // Nothing was worked: all 70 hours of the cycle are left.
        assertEquals(70.hours.millis, reply.getLongExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", -1))
        assertEquals(70.hours.millis, reply.getLongExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", -1))
    }

    @Test
    fun certifiedLogPdfComesBackAsAReadableUri() {
        val (session, _) = signIn()
        // The daily is marked certified and saved, and any old PDF file is deleted, so the file in
        // the reply is made during this test.
        val daily = session.driverDailyCache.getDaily(DateTime.now()).apply { certified = true }
        app.appComponent.driverDailyUtil.updateDaily(session, daily)
        VtFileUtils.getCertifiedLogFile(app, daily).delete() // made by the generator screen
        session.userPrefs.setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode.LEGACY) // no WebView print here

        val reply = ask("HOS_CERTIFIED_LOG_PDF", "CL_DATE" to daily.logDate.toString()) {
            // The receiver starts the generator activity. Building it from that intent makes the
            // PDF the reply points to.
            Robolectric.buildActivity(CertifiedLogPdfGeneratorActivity::class.java, it).setup()
        }
        // This reply carries the result code as the enum itself.
        assertEquals(ResultCode.HOS_SUCCESS, reply.getSerializableExtra("RESULT_CODE"))
        // Left open: closing a provider stream under Robolectric on Java 17 needs java.io opened to it.
        val pdf = app.contentResolver.openInputStream(reply.getParcelableExtra("HOS_EXTRA_CL_PDF_FILE")!!)!!
        // A PDF file begins with the bytes %PDF, so this checks that a PDF came back through the
        // content URI.
        assertEquals("%PDF", String(pdf.readBytes(), 0, 4))
    }

    @Test
    fun aRequestWithNobodySignedInIsRefused() {
        // With no driver signed in, even an equipment list request is answered with the
        // unknown-error code and the NOT_LOGGED_IN description.
        signIn(driver = false)
        val reply = ask("HOS_GET_EQUIPMENT_LIST")
        assertEquals(ResultCode.HOS_UNKNOWN_ERROR.code, reply.getIntExtra("RESULT_CODE", -1))
        assertEquals(AbstractReceiver.NOT_LOGGED_IN, reply.getStringExtra("RESULT_DESC"))
    }
}

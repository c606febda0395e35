package com.solnonia.hos_integration.receivers

import android.content.Intent
import android.os.Looper
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Other apps' requests, broadcast to the app's manifest receiver; each reply comes on the action plus "_RESULT". */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class HosIntegrationReceiverTest {

    private fun ask(action: String, vararg extras: Pair<String, String>): Intent {
        val request = Intent("com.solnonia.intent.action.$action").putExtra("REQUEST_CODE", 7)
        extras.forEach { request.putExtra(it.first, it.second) }
        app.sendBroadcast(request)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).broadcastIntents.last { it.action == "${request.action}_RESULT" }
            .also { assertEquals(7, it.getIntExtra("REQUEST_CODE", -1)) }
    }

    @Test
    fun equipmentListIsJsonFilteredByType() {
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
    fun removingShortHaulTakesItOutOfTheExceptions() {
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
    fun aRequestWithNobodySignedInIsRefused() {
        signIn(driver = false)
        val reply = ask("HOS_GET_EQUIPMENT_LIST")
        assertEquals(ResultCode.HOS_UNKNOWN_ERROR.code, reply.getIntExtra("RESULT_CODE", -1))
        assertEquals(AbstractReceiver.NOT_LOGGED_IN, reply.getStringExtra("RESULT_DESC"))
    }
}

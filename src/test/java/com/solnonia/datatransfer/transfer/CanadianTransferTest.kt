package com.solnonia.datatransfer.transfer

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnonia.drivertraq.logreview.ReviewFixture
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.ZoneCanSouth
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.form.pdfgenerate.ShadowPdfDocument
import com.solnonia.vtlib.util.VtFileUtils
import fleetserver.FleetServerStub
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class, shadows = [ShadowPdfDocument::class])
class CanadianTransferTest {

    @Test
    fun transferWritesTheCsvAndPdfAndSendsThem() {
        val app = RuntimeEnvironment.getApplication() as VtApplication
        val c = app.appComponent
        val server = FleetServerStub(0)
        try {
            c.devicePrefs.server = "127.0.0.1"
            c.devicePrefs.port = server.port
            c.devicePrefs.isUseHttpsProtocol = false
            val session = ReviewFixture.signIn(
                CanSouthZone,
                listOf(
                    ReviewFixture.event(CanCycle1, 5, 1), ReviewFixture.event(ZoneCanSouth, 5, 2),
                    ReviewFixture.event(OnDuty, 6, 3), ReviewFixture.event(Driving, 7, 4), ReviewFixture.event(OffDuty, 10, 5)
                )
            )
            val util = CanDataTransferUtil(
                c.accountGeneral, c.accountPropertyUtil, app, c.applicationState, c.firebaseCrashlytics, c.devicePrefs,
                c.coroutineDispatcherProvider,
                { DriversWhoHaveDrivenVehicleApiRequest(app.getString(R.string.api_drivers_who_have_driven_vehicle), c.coroutineDispatcherProvider, Gson(), c.okHttpHelper) },
                FmcsaApiRequest(app, Gson(), c.okHttpHelper, c.devicePrefs),
                ReviewFixture.pdfCertifiedLogCreator(), c.userUtils, c.vbusEvents.vbusChangedEvents
            )

            val result = runBlocking { util.performTransfer("inspection", hasVbusConnection = false, toEmail = "officer@example.ca") }

            assertEquals(DataTransferResult.Success, result)
            val user = c.userUtils.getUserByServerId(ReviewFixture.USER_ID)!!
            val pdf = VtFileUtils.getCcmtaLogFile(app, user, session.userPrefs.cdlNumber)
            assertEquals("%PDF", String(pdf.readBytes(), 0, 4))

            // The e-mail request carried the CSV, with its Canadian cycle and zone section, and the PDF.
            val url = URL("http://127.0.0.1:${server.port}/${app.getString(R.string.api_ccmta_email)}")
            val stored = (url.openConnection() as HttpURLConnection).inputStream.reader().readText()
            val upload = JsonParser.parseString(stored).asJsonArray[0].asJsonObject["content"].asString
            assertTrue(upload.contains("ELD File Header Segment:"))
            assertTrue(upload.contains("Cycle, Operating Zone and Off-duty Deferral:"))
            assertTrue(upload.contains("%PDF"))
        } finally {
            server.stop()
        }
    }
}

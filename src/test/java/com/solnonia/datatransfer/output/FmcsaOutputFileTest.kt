package com.solnonia.datatransfer.output

import android.accounts.AccountManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import fleetserver.FleetServerStub
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The application without its start-up: only [VtApplication.instance] is needed here. */
class BareVtApplication : VtApplication() {
    override fun onCreate() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BareVtApplication::class)
class FmcsaOutputFileTest {

    private val dataCheck = DataCheck()

    private fun event(seq: Long, type: REventType, hour: Int, odometerKm: Double, engineHours: Long): IDriverHistory =
        DriverHistory.Builder().eventType(type).eventTime(DateTime(2024, 3, 4, hour, 0, 0, 0, "UTC"))
            .odometerKm(odometerKm).engineHours(Duration.standardHours(engineHours)).latitude(39.74).longitude(-104.99)
            .vin("1FUJGLDR12LM12345").username("jdoe").userServerId(7).vehicleAssetId(3).location("Denver, CO")
            .build().also { it.eventSequenceIdentifier = seq }

    private val powerOn = event(1, PowerOn, 6, 1000.0, 100)
    private val login = event(2, Login, 6, 1000.0, 100)
    private val driving = event(3, Driving, 7, 1010.0, 101).also { it.accumulatedOdometerKm = 10.0; it.elapsedEngineHours = Duration.standardHours(1) }

    private fun model(): FmcsaDataModel {
        val truck = Asset().apply { id = 3; name = "T-100"; vin = "1FUJGLDR12LM12345" }
        val driver = User().apply { serverId = 7; firstName = "Jane"; lastName = "Doe"; email = "jane@example.com"; addPermission(UserPermission.PERM_IS_DRIVER) }
        return FmcsaDataModel(
            carrierName = "Acme Freight", carrierUsDotNumber = "1234567", cmvUnitNumber = "T-100", cmvVin = truck.vin,
            currentDateTime = DateTime(2024, 3, 4, 9, 0, 0, 0, "UTC"), driverFirstName = "Jane",
            driverHistoryList = listOf(powerOn, login, driving), driverLastName = "Doe", driverLicenseIssuingState = "CO",
            driverLicenseNumber = "D1234567", driverUsername = "jdoe", driverSuffix = "", eldAuthenticationValue = "AUTH",
            eldId = "ELD001", eldRegistrationId = "REG1", vehicles = setOf(truck), isExemptDriverConfig = false,
            fileComment = "stop", multiDayBasisUsed = "8", nineDigitFileNameSuffix = "000000001", shippingDocNumber = "BOL1",
            startTimeOfDay = LocalTime.MIDNIGHT, timezone = TimeZone.UTC, trailerNumbers = listOf("TR1"),
            unidentifiedDriverHistoryList = emptyList(), users = listOf(driver)
        )
    }

    private fun lineCheck(body: String) =
        HosDataFormatter.formatLineDataCheckValue(dataCheck.calculateLineDataCheck(dataCheck.calcDataCheck(body)))

    @Test
    fun checkValueRules() {
        // Letters and digits count from '0' (A = 17, a = 49); other characters count 0.
        assertEquals(17 + 1 + 49, dataCheck.calcDataCheck("A1a-"))
        // The line check keeps 8 bits, rotates them left by 3 and XORs 0x96: 0x81 gives 0x9A.
        assertEquals(0x9A, dataCheck.calculateLineDataCheck(0x181))
        // The file check rotates each byte of the low 16 bits and XORs 0x969C.
        assertEquals(((0x0C or (0x08 shl 8)) xor 0x969C), dataCheck.calculateFileDataCheck(0x0181))
    }

    @Test
    fun outputFileHasHeaderEventsAndCheckValuesAndIsSubmitted() {
        val generator = CsvOutputGenerator(model())
        val text = generator.generate()
        val lines = text.split("\r\n").dropLast(1)

        assertEquals("ELD File Header Segment:", lines[0])
        assertEquals("Doe,Jane,jdoe,CO,D1234567," + lineCheck("Doe,Jane,jdoe,CO,D1234567"), lines[1])
        assertEquals("T-100,1FUJGLDR12LM12345,TR1," + lineCheck("T-100,1FUJGLDR12LM12345,TR1"), lines[3])
        // Last name padded to five, last four of the licence, its digit sum modulo 10, the date, the suffix.
        assertEquals("Doe__45678030424-000000001", generator.fileName)

        val users = lines.indexOf("User List:")
        assertEquals("1,D,Doe,Jane," + lineCheck("1,D,Doe,Jane"), lines[users + 1])

        // Only the driving event is a duty-status record; its event check is the one DataCheck
        // computes against the power-up before it.
        val eventList = lines.indexOf("ELD Event List:")
        val fields = lines[eventList + 1].split(",")
        assertEquals(listOf("3", "1", "2", "1", "3", "030424", "070000"), fields.subList(0, 7))
        val eventCheck = HosDataFormatter.formatEventDataCheckValue(dataCheck.calcEventDataCheck(driving, powerOn, false, RCountry.USA))
        assertEquals(eventCheck, fields[16])
        assertEquals("Annotations follow the event list", "ELD Event Annotations or Comments:", lines[eventList + 2])
        assertTrue(lines.contains("ELD Login/Logout Report:"))

        // The last line is the file check: the rotated sum of every line check value.
        val sum = lines.filter { it.contains(',') }.sumOf { it.substringAfterLast(',').toInt(16) }
        assertEquals("End of File:", lines[lines.size - 2])
        assertEquals(HosDataFormatter.formatFileDataCheckValue(dataCheck.calculateFileDataCheck(sum)), lines.last())

        val server = FleetServerStub(0)
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            val devicePrefs = VtDevicePreferences(context, context.packageName, context.getSharedPreferences("review", Context.MODE_PRIVATE))
            devicePrefs.server = "127.0.0.1"
            devicePrefs.port = server.port
            devicePrefs.isUseHttpsProtocol = false
            val accountManager = AccountManager.get(context)
            val okHttpHelper = OkHttpHelper(
                context, OkHttpClient(), accountManager, AccountGeneral(context, accountManager), devicePrefs,
                SolnoNiaExceptionParser(), DefaultCoroutineDispatcherProvider()
            )
            val request = FmcsaApiRequest(context, Gson(), okHttpHelper, devicePrefs)
            val submission = FmcsaSubmitModel.Builder().eldFilename(generator.fileName).eldFileContent(text)
                .eldIdentifier("ELD001").eldRegistrationId("REG1").comment("stop").build()

            assertNotNull(runBlocking { request.submit(null, submission) })

            val url = URL("http://127.0.0.1:${server.port}/${context.getString(R.string.api_fmcsa_submit)}")
            val stored = (url.openConnection() as HttpURLConnection).inputStream.reader().readText()
            val received = JsonParser.parseString(stored).asJsonArray[0].asJsonObject
            assertEquals(text, received["eldFileContent"].asString)
            assertEquals(generator.fileName, received["eldFilename"].asString)
        } finally {
            server.stop()
        }
    }
}

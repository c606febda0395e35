package com.solnonia.datatransfer.output

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solnonia.drivertraq.logreview.ReviewFixture
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import fleetserver.FleetServerStub
import java.util.Locale
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class)
class FmcsaOutputFileTest {

    private val dataCheck = DataCheck()

    /**
     * body is the line without its trailing check field; the result is formatted the way the file
     * writes it.
     */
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
    fun roadsideStartSendsTheDriversOutputFileByWebServiceAndEmail() {
        val app = RuntimeEnvironment.getApplication()
        val server = FleetServerStub(0)
        try {
            ReviewFixture.useServer(server)
            val powerOn = ReviewFixture.event(PowerOn, 6, 1)
            val driving = ReviewFixture.event(Driving, 7, 2)
            ReviewFixture.signIn(USAZone, listOf(powerOn, driving, ReviewFixture.event(OffDuty, 10, 3)))
            val properties = AccountPropertyDbHelper(app)
            // These give the identifier and registration ID that the assertions below expect in
            // the file.
            properties.insert(AccountProperty().also { it.name = AccountPropertyUtil.ELD_IDENTIFIERS; it.value = """{"NONE":"ELD001"}""" })
            properties.insert(AccountProperty().also { it.name = AccountPropertyUtil.ELD_REGISTRATION_IDS; it.value = """{"ELD001":"REG1"}""" })

            // The JDK's HTTP server logs each answer of the stand-in with its status.
            val answers = mutableListOf<String>()
            // FINE is needed because the server logs its answers below the default INFO level.
            val httpLog = Logger.getLogger("com.sun.net.httpserver").apply { level = Level.FINE }
            val handler = object : Handler() {
                // The server's threads publish while the test reads, so each access to answers
                // holds its lock.
                override fun publish(record: LogRecord) { synchronized(answers) { answers.add(record.message) } }
                override fun flush() {}
                override fun close() {}
            }
            httpLog.addHandler(handler)

            val screen = ReviewFixture.openStartScreen()
            screen.findViewById<EditText>(R.id.riCommentEt).setText("stop")
            screen.findViewById<View>(R.id.riWebServiceBtn).performClick()
            ReviewFixture.waitUntil { ReviewFixture.stored(server, R.string.api_fmcsa_submit).size() == 1 }
            // The ping, with the ELD's identity, passed before the submission.
            httpLog.removeHandler(handler)
            // first throws if no ping was logged, which fails the test.
            val ping = synchronized(answers) { answers.first { it.contains("/fmcsa/ping") } }
            // "[200 " is the logged status of a successful answer.
            assertTrue(ping, ping.contains("eld-identifier=ELD001") && ping.contains("[200 "))

            val received = ReviewFixture.stored(server, R.string.api_fmcsa_submit)[0].asJsonObject
            assertEquals(listOf("ELD001", "REG1", "stop"), listOf("eldIdentifier", "eldRegistrationId", "comment").map { received[it].asString })
            // Last name padded to five, last four of the licence, its digit sum modulo 10, the date, the suffix.
            assertTrue(received["eldFilename"].asString.matches(Regex("Doe__12340\\d{6}-\\d{9}")))
            // The content ends with CRLF, so the split leaves an empty last string, which is
            // dropped.
            val lines = received["eldFileContent"].asString.split("\r\n").dropLast(1)
            assertEquals("ELD File Header Segment:", lines[0])
            // The header line ends with the check value of everything before its last comma.
            assertEquals("Doe,Jane,jdoe,BC,BC-1234," + lineCheck("Doe,Jane,jdoe,BC,BC-1234"), lines[1])
            // The officer's comment ends the header, after the ELD's registration and identifier.
            assertTrue(lines[7], lines[7].startsWith("REG1,ELD001,") && lines[7].substringBeforeLast(',').endsWith(",stop"))

            // The driving event's check is the one DataCheck computes against the power-up before it.
            val eventList = lines.indexOf("ELD Event List:")
            // Field 6 holds the event time; 070000 selects the driving event at 7:00.
            val fields = lines.drop(eventList + 1).first { it.split(",")[6] == "070000" }.split(",")
            assertEquals(listOf("2", "1", "1", "3", driving.eventTime.toString("MMddyy")), listOf(fields[0], fields[1], fields[3], fields[4], fields[5]))
            val eventCheck = HosDataFormatter.formatEventDataCheckValue(dataCheck.calcEventDataCheck(driving, powerOn, false, RCountry.USA))
            assertEquals(eventCheck, fields[16])
            assertTrue(lines.contains("ELD Event Annotations or Comments:") && lines.contains("ELD Login/Logout Report:"))

            // The last line is the file check: the rotated sum of every line check value.
            val sum = lines.filter { it.contains(',') }.sumOf { it.substringAfterLast(',').toInt(16) }
            // The file check line comes after the end marker, so the marker is second to last.
            assertEquals("End of File:", lines[lines.size - 2])
            assertEquals(HosDataFormatter.formatFileDataCheckValue(dataCheck.calculateFileDataCheck(sum)), lines.last())

            // By e-mail the file is the attachment and the comment the message.
            screen.findViewById<View>(R.id.riEmailBtn).performClick()
            ReviewFixture.waitUntil { ReviewFixture.stored(server, R.string.api_fmcsa_email).size() == 1 }
            val upload = ReviewFixture.stored(server, R.string.api_fmcsa_email)[0].asJsonObject["content"].asString
            assertTrue(upload.contains("ELD File Header Segment:") && upload.contains("ELD001") && upload.contains("stop"))
            // The test waits for the screen's sent state, so it doesn't end while the transfer is
            // still running.
            ReviewFixture.waitUntil { screen.findViewById<TextView>(R.id.riTransferStateTv).text.toString() == app.getString(R.string.ri_transfer_sent) }
        } finally {
            // The server is stopped even after a failure, so the next test can start its own.
            server.stop()
        }
    }

    @Test
    fun coordinatesKeepTheirDecimalPointWhenTheAppIsInFrench() {
        val app = RuntimeEnvironment.getApplication() as VtApplication
        val server = FleetServerStub(0)
        // Saved here because opening a screen changes the JVM's default locale.
        val deviceLocale = Locale.getDefault()
        try {
            // Each screen applies the app's language as the default locale; French writes "49,28".
            app.appComponent.devicePrefs.appVtLanguage = VtLanguage.CANADA_FRENCH
            ReviewFixture.useServer(server)
            ReviewFixture.signIn(USAZone, listOf(ReviewFixture.event(PowerOn, 6, 1), ReviewFixture.event(Driving, 7, 2)))
            ReviewFixture.openStartScreen().findViewById<View>(R.id.riWebServiceBtn).performClick()
            ReviewFixture.waitUntil { ReviewFixture.stored(server, R.string.api_fmcsa_submit).size() == 1 }
            val lines = ReviewFixture.stored(server, R.string.api_fmcsa_submit)[0].asJsonObject["eldFileContent"].asString.split("\r\n")
            // The driving event's latitude and longitude, fields 10 and 11 of its line.
            val fields = lines.first { it.split(",").getOrNull(6) == "070000" }.split(",")
            // With a dot, not a comma: a French decimal comma would split each coordinate into two
            // fields and move every field after it.
            assertEquals(listOf("49.28", "-123.12"), fields.subList(9, 11))
        } finally {
            // The language and locale are restored so that later tests in the same JVM run in
            // English.
            app.appComponent.devicePrefs.appVtLanguage = VtLanguage.ENGLISH
            Locale.setDefault(deviceLocale)
            server.stop()
        }
    }
}

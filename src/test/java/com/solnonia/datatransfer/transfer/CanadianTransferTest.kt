/*
 * Robolectric tests of the Canadian roadside transfer, each signing a driver in against a local
 * fleet server, pressing the start screen's e-mail button, and checking the transfer-state text or
 * the request the server stored. The first test covers the refusal without internet, then a send
 * that writes a PDF and a CSV with the Canadian cycle and zone section. openOnATruck prepares the
 * later tests with a vehicle on today's daily and a network that has internet. Those tests check
 * recipient validation, a failed send once the server is down, and the CSV's co-driver line. Each
 * test stops its server.
 */
package com.solnonia.datatransfer.transfer

import android.accounts.Account
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solnonia.drivertraq.logreview.ReviewFixture
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.ZoneCanSouth
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.form.pdfgenerate.ShadowPdfDocument
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.util.VtFileUtils
import fleetserver.FleetServerStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Every test here runs with ShadowPdfDocument registered; the first test reads back from disk the
 * PDF that the send writes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class, shadows = [ShadowPdfDocument::class])
class CanadianTransferTest {

    @Test
    fun roadsideStartWritesTheCsvAndPdfAndSendsThem() {
        val app = RuntimeEnvironment.getApplication() as VtApplication
        val server = FleetServerStub(0)
        try {
            ReviewFixture.useServer(server)
            // The cycle and zone events come before the duty statuses, so the CSV's cycle and
            // operating zone section has entries to write.
            val session = ReviewFixture.signIn(
                CanSouthZone,
                listOf(
                    ReviewFixture.event(CanCycle1, 5, 1), ReviewFixture.event(ZoneCanSouth, 5, 2),
                    ReviewFixture.event(OnDuty, 6, 3), ReviewFixture.event(Driving, 7, 4), ReviewFixture.event(OffDuty, 10, 5)
                )
            )
            val screen = ReviewFixture.openStartScreen()
            val recipient = screen.findViewById<EditText>(R.id.riRecipientEt)
            // The driver's own address is offered.
            assertEquals("jane@example.com", recipient.text.toString())
            recipient.setText("officer@example.ca")
            screen.findViewById<EditText>(R.id.riCommentEt).setText("inspection")
            val state = screen.findViewById<TextView>(R.id.riTransferStateTv)
            // Robolectric's default network lacks the internet capability: nothing is sent.
            screen.findViewById<View>(R.id.riEmailBtn).performClick()
            ReviewFixture.waitUntil { state.text.toString() == app.getString(R.string.ri_transfer_no_network) }
            // Giving the active network the internet capability is what lets the second press get
            // past the no-network state.
            val cm = app.getSystemService(ConnectivityManager::class.java)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
            screen.findViewById<View>(R.id.riEmailBtn).performClick()
            ReviewFixture.waitUntil { state.text.toString() == app.getString(R.string.ri_transfer_sent) }

            val user = app.appComponent.userUtils.getUserByServerId(ReviewFixture.USER_ID)!!
            // The file is found from the user and the licence number; its first four bytes must be
            // the PDF signature.
            val pdf = VtFileUtils.getCcmtaLogFile(app, user, session.userPrefs.cdlNumber)
            assertEquals("%PDF", String(pdf.readBytes(), 0, 4))

            // The e-mail request carried the CSV, with its Canadian cycle and zone section and the comment, and the PDF.
            val upload = ReviewFixture.stored(server, R.string.api_ccmta_email)[0].asJsonObject["content"].asString
            assertTrue(upload.contains("ELD File Header Segment:"))
            assertTrue(upload.contains("Cycle, Operating Zone and Off-duty Deferral:"))
            assertTrue(upload.contains("inspection"))
            // The PDF travels in the same content string as the CSV, so its signature appears
            // there too.
            assertTrue(upload.contains("%PDF"))
        } finally {
            server.stop()
        }
    }

    /**
     * Read on each access, since Robolectric makes a new application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as VtApplication

    /** The Canadian driver on Truck 12 today, with internet, at the roadside start screen. */
    private fun openOnATruck(server: FleetServerStub): RoadsideInspectionStartActivity {
        ReviewFixture.useServer(server)
        val session = ReviewFixture.signIn(CanSouthZone, listOf(ReviewFixture.event(CanCycle1, 5, 1), ReviewFixture.event(OnDuty, 6, 2)))
        // Today's daily gets a vehicle before the screen opens.
        session.driverDailyCache.getDaily(DateTime.now()).vehicle =
            Asset().apply { id = 12; serverId = 12; name = "Truck 12"; assetType = AssetType.Vehicle }
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Without this capability the send stops at the no-network state, as the first test shows.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        return ReviewFixture.openStartScreen()
    }

    @Test
    fun aBadRecipientIsRefusedAndAnUnreachableServerIsAFailedTransfer() {
        val server = FleetServerStub(0)
        val screen = openOnATruck(server)
        val recipient = screen.findViewById<EditText>(R.id.riRecipientEt)
        // Both a malformed address and an empty one must set the field's error.
        for (address in listOf("gagnon@@cvse inspect", "")) {
            recipient.setText(address)
            // Clearing the error first shows that each press sets it again rather than leaving the
            // previous one in place.
            recipient.error = null
            screen.findViewById<View>(R.id.riEmailBtn).performClick()
            assertEquals(app.getString(R.string.send_email_invalid_address), recipient.error?.toString())
        }

        // With the server down, a valid address passes validation and the send then ends in the
        // failed state.
        server.stop()
        recipient.setText("officer@example.ca")
        screen.findViewById<View>(R.id.riEmailBtn).performClick()
        val state = screen.findViewById<TextView>(R.id.riTransferStateTv)
        ReviewFixture.waitUntil { state.text.toString() == app.getString(R.string.ri_transfer_failed) }
    }

    @Test
    fun theFilesCoDriverLineNamesTheDaysCoDriver() {
        val server = FleetServerStub(0)
        try {
            // The unidentified driver's account, after the driver's (whose session stays in front): he comes
            // first in the file's user list.
            val accounts = app.appComponent.accountManager
            val accountType = app.appComponent.accountGeneral.accountType
            accounts.addAccountExplicitly(Account(ReviewFixture.USERNAME, accountType), "secret", null)
            val unidentified = Account("unidentified", accountType).also { accounts.addAccountExplicitly(it, null, null) }
            // Server id 9 ties this account to the user row inserted below.
            accounts.setUserData(unidentified, AccountGeneral.KEY_USER_SERVER_ID, "9")
            accounts.setUserData(unidentified, AccountGeneral.KEY_UNIDENTIFIED_DRIVER, "true")
            app.appComponent.userDbHelper.insert(User().apply { serverId = 9; firstName = "Unidentified"; lastName = "Driver"; email = "" })
            val screen = openOnATruck(server)
            // Presses send, waits for the count-th stored e-mail request, and returns the header's
            // second line, the one after the driver's, without its trailing check value. For
            // example, the line ",," followed by its check gives ",,".
            fun send(count: Int): String {
                screen.findViewById<View>(R.id.riEmailBtn).performClick()
                // Waiting for an exact count makes each call consume exactly one new request.
                ReviewFixture.waitUntil { ReviewFixture.stored(server, R.string.api_ccmta_email).size() == count }
                val upload = ReviewFixture.stored(server, R.string.api_ccmta_email)[count - 1].asJsonObject["content"].asString
                return upload.substringAfter("ELD File Header Segment:\r\n").split("\r\n")[1].substringBeforeLast(',')
            }
            // Without a co-driver the line is empty; then it names the day's co-driver.
            assertEquals(",,", send(1))
            // The co-driver is set on the foreground session's daily for today after the first
            // send, so only the second file names them, as last name, first name, then an empty
            // field.
            app.appComponent.applicationState.foregroundSession.driverDailyCache.getDaily(DateTime.now()).coDrivers =
                listOf(User().apply { serverId = 8; firstName = "Luc"; lastName = "Gagnon"; email = "" })
            assertEquals("Gagnon,Luc,", send(2))
        } finally {
            server.stop()
        }
    }
}

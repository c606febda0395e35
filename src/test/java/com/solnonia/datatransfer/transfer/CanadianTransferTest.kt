package com.solnonia.datatransfer.transfer

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solnonia.drivertraq.logreview.ReviewFixture
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.ZoneCanSouth
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.form.pdfgenerate.ShadowPdfDocument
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

@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class, shadows = [ShadowPdfDocument::class])
class CanadianTransferTest {

    @Test
    fun roadsideStartWritesTheCsvAndPdfAndSendsThem() {
        val app = RuntimeEnvironment.getApplication() as VtApplication
        val server = FleetServerStub(0)
        try {
            ReviewFixture.useServer(server)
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
            val cm = app.getSystemService(ConnectivityManager::class.java)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
            screen.findViewById<View>(R.id.riEmailBtn).performClick()
            ReviewFixture.waitUntil { state.text.toString() == app.getString(R.string.ri_transfer_sent) }

            val user = app.appComponent.userUtils.getUserByServerId(ReviewFixture.USER_ID)!!
            val pdf = VtFileUtils.getCcmtaLogFile(app, user, session.userPrefs.cdlNumber)
            assertEquals("%PDF", String(pdf.readBytes(), 0, 4))

            // The e-mail request carried the CSV, with its Canadian cycle and zone section and the comment, and the PDF.
            val upload = ReviewFixture.stored(server, R.string.api_ccmta_email)[0].asJsonObject["content"].asString
            assertTrue(upload.contains("ELD File Header Segment:"))
            assertTrue(upload.contains("Cycle, Operating Zone and Off-duty Deferral:"))
            assertTrue(upload.contains("inspection"))
            assertTrue(upload.contains("%PDF"))
        } finally {
            server.stop()
        }
    }
}

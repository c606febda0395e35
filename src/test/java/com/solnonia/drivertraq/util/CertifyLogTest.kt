/*
 * Certifies days from the hub's log screen against a checks server started for each test and
 * stopped in `finally`. Both tests open `VIEW_LOG`, move between days with the arrow buttons, and
 * press the certify button, then confirm the latest `AlertDialog` after idling the main looper.
 * The PDF mode is set to LEGACY, and the 14 days before each certified day are marked certified
 * first. The first test follows the signature result and the e-mail intent. The second polls until
 * no daily is DIRTY after each toggle, so the server sees every change before the dailies are
 * compared.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonParser
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.ShadowPdfDocument
import com.solnonia.vtlib.services.ChecksTestSupport
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.VtFileUtils
import java.io.ByteArrayOutputStream
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * From the hub's log screen a past day is certified (signed on the signature screen), its log e-mailed
 * through the server with its PDF, then uncertified. Certifying, uncertifying and certifying a day again
 * leaves one daily per date on the server.
 */
@Config(shadows = [ShadowPdfDocument::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CertifyLogTest : VtAppTest() {

    /**
     * Gives each test its session, its clock helpers (`at`, `yesterday`) and `waitUntil`.
     */
    private val driver = SignedInDriver(app)

    @Test
    fun yesterdayCertifiedWithASignatureIsEmailedWithItsPdfThenUncertified() {
        driver.manualEvent(OnDuty, driver.at(8))
        driver.manualEvent(OffDuty, driver.at(16))
        // Waiting for the 16:00 event ensures both manual events are in the HOS list before the
        // log is certified.
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.eventTime == driver.at(16) } }
        // The days before it, in its cycle, are certified already; the app refuses it otherwise.
        (1..14).forEach { driver.session.driverDailyCache.getDaily(driver.yesterday.minusDays(it)).certified = true }
        driver.session.userPrefs.setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode.LEGACY) // no WebView print here
        // With this on, certifying starts the e-mail screen afterwards.
        driver.session.userPrefs.emailLogsOnCertify = true
        // Started before the hub opens, so uploads and syncs reach it.
        val server = ChecksTestSupport.startServer()
        try {
            val hub = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
            hub.open(MainActivityDrawer.Item.VIEW_LOG)
            driver.waitUntil { hub.findViewById<View?>(R.id.viewLogCertifyBtn) != null }
            // One step back shows yesterday, the day that gets certified.
            hub.findViewById<View>(R.id.viewLogLeftArrowIB).performClick()
            val certifyBtn = hub.findViewById<View>(R.id.viewLogCertifyBtn)
            certifyBtn.performClick()
            // Idling lets the confirmation dialog appear before `getLatestDialog` fetches it.
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()

            // No signature kept yet: the driver signs on the signature screen.
            val started = shadowOf(hub).nextStartedActivityForResult
            // With no signature stored, the app asks for one through an activity started for a
            // result.
            assertEquals(SignatureActivity::class.java.name, started.intent.component?.className)
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val signature = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
            // Returns a 20×10 PNG, Base64 without line breaks, as if the signature screen had
            // finished with it.
            shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_SIGNATURE_RESULT_KEY", signature))

            driver.waitUntil {
                driver.session.rHosAlg.hosList.any { it.eventType == Certify && it.certificationDate == driver.yesterday }
            }
            // The Certify event is awaited first, then the daily's certified flag, which is set
            // separately.
            driver.waitUntil { driver.session.driverDailyCache.getDaily(driver.yesterday).certified }
            // The certified day's log PDF is written.
            val pdf = VtFileUtils.getCertifiedLogFile(app, driver.session.driverDailyCache.getDaily(driver.yesterday)).readBytes()
            assertEquals("%PDF", String(pdf, 0, 4))
            // Beyond the header, the shadow must find at least one page in the bytes.
            assertTrue(ShadowPdfDocument.pageCount(pdf) >= 1)

            // The certify dialog's e-mail box was ticked: the e-mail screen sends the log with its PDF.
            val email = generateSequence { shadowOf(app).nextStartedActivity }
                .first { it.component?.className == SendEmailActivityDialog::class.java.name }
            // Built from the intent the app started, so the screen gets the log details the
            // certify path put there.
            val send = Robolectric.buildActivity(SendEmailActivityDialog::class.java, email).setup().get()
            send.findViewById<EditText>(R.id.toEmailEt).setText("office@fleet.example")
            send.findViewById<View>(R.id.sendEmailBtn).performClick()
            val url = URL("http://127.0.0.1:${server.port}/${app.getString(R.string.api_certified_log_send_email)}")
            // The server returns "[]" until it has received something on the certified-log e-mail
            // path.
            driver.waitUntil { url.readText() != "[]" }
            val upload = JsonParser.parseString(url.readText()).asJsonArray[0].asJsonObject["content"].asString
            // The first upload's content must carry the day's PDF file name and PDF bytes.
            assertTrue(upload.contains("Log_7_${driver.yesterday}.pdf") && upload.contains("%PDF"))

            // Then uncertified through the same control and the app's confirmation.
            certifyBtn.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The second confirmation reverses the certification on the same button.
            driver.waitUntil { !driver.session.driverDailyCache.getDaily(driver.yesterday).certified }
        } finally {
            // Stopped even when an assertion fails, so the port is freed for the next test.
            server.stop()
        }
    }

    @Test
    fun aDayCertifiedUncertifiedAndCertifiedAgainStaysOneDailyOnTheServer() {
        (2..15).forEach { driver.session.driverDailyCache.getDaily(driver.yesterday.minusDays(it)).certified = true }
        // LEGACY mode, as in the first test, with no e-mail, so only certification and sync run.
        driver.session.userPrefs.setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode.LEGACY)
        driver.session.userPrefs.emailLogsOnCertify = false
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A saved signature lets certification go ahead without the signature screen.
        driver.session.userPrefs.driverSignature = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        val server = ChecksTestSupport.startServer()
        try {
            val hub = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
            hub.open(MainActivityDrawer.Item.VIEW_LOG)
            driver.waitUntil { hub.findViewById<View?>(R.id.viewLogCertifyBtn) != null }
            val certifyBtn = hub.findViewById<View>(R.id.viewLogCertifyBtn)
            // Syncing is done when no daily is left in the DIRTY rest state.
            val synced = { app.appComponent.driverDailyDbHelper.getByRestState(RestState.DIRTY).isEmpty() }
            // The initial sync finishes before any toggle, so later checks see only the toggles'
            // effects.
            driver.waitUntil(synced)
            // Certify or uncertify the day shown, through the app's confirmation, and let it sync.
            fun toggle(day: LocalDate, certified: Boolean) {
                certifyBtn.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // Waits for the flag first, then for the sync, so every toggle reaches the server
                // before the next one starts.
                driver.waitUntil { driver.session.driverDailyCache.getDaily(day).certified == certified }
                driver.waitUntil(synced)
            }
            val twoDaysAgo = driver.yesterday.minusDays(1)
            hub.findViewById<View>(R.id.viewLogLeftArrowIB).performClick()
            // Two steps back from today reach the day before yesterday.
            hub.findViewById<View>(R.id.viewLogLeftArrowIB).performClick()
            toggle(twoDaysAgo, true)
            // One step forward returns to yesterday.
            hub.findViewById<View>(R.id.viewLogRightArrowIB).performClick()
            toggle(driver.yesterday, true)
            toggle(driver.yesterday, false)
            // Yesterday is certified, uncertified and certified again, three changes to one date.
            toggle(driver.yesterday, true)

            val url = URL("http://127.0.0.1:${server.port}/api/v1/driver-dailies")
            val onServer = JsonParser.parseString(url.readText()).asJsonArray.map { it.asJsonObject }
            listOf(twoDaysAgo, driver.yesterday).forEach { day ->
                val dailies = onServer.filter { it["logDate"].asString == day.toString() }
                // Despite the three syncs for yesterday, each date must appear as exactly one
                // daily.
                assertEquals(1, dailies.size)
                // That single daily must reflect the last toggle, certified.
                assertTrue(dailies[0]["certified"].asBoolean)
            }
        } finally {
            // Stopped even on failure, as in the first test.
            server.stop()
        }
    }
}

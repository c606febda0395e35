package com.solnonia.drivertraq.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithCheckbox
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.ShadowPdfDocument
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.VtFileUtils
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A past day certified through the certify flow, signed on the signature screen, then uncertified. */
@Config(shadows = [ShadowPdfDocument::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CertifyLogTest : VtAppTest() {

    private val driver = SignedInDriver(app)

    @Test
    fun yesterdayCertifiedWithASignatureGetsItsCertifyEventAndIsMarkedCertifiedThenUncertified() {
        driver.manualEvent(OnDuty, driver.at(8))
        driver.manualEvent(OffDuty, driver.at(16))
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.eventTime == driver.at(16) } }
        // The days before it, in its cycle, are certified already; the app refuses it otherwise.
        (1..14).forEach { driver.session.driverDailyCache.getDaily(driver.yesterday.minusDays(it)).certified = true }

        driver.session.userPrefs.setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode.LEGACY) // no WebView print here
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val helper = CertifyLogFragmentHelper.newInstance(driver.yesterday)
        activity.supportFragmentManager.beginTransaction().add(helper, "certify").commitNow()
        helper.certifyLog()
        driver.waitUntil { helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") != null }
        val dialog = helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as ConfirmationDialogWithCheckbox
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // No signature kept yet: the driver signs on the signature screen.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignatureActivity::class.java.name, started.intent.component?.className)
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val signature = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_SIGNATURE_RESULT_KEY", signature))

        driver.waitUntil {
            driver.session.rHosAlg.hosList.any { it.eventType == Certify && it.certificationDate == driver.yesterday }
        }
        driver.waitUntil { driver.session.driverDailyCache.getDaily(driver.yesterday).certified }
        // The certified day's log PDF is written.
        val pdf = VtFileUtils.getCertifiedLogFile(app, driver.session.driverDailyCache.getDaily(driver.yesterday)).readBytes()
        assertEquals("%PDF", String(pdf, 0, 4))
        assertTrue(ShadowPdfDocument.pageCount(pdf) >= 1)

        // Then uncertified through the app's confirmation.
        val uncertify = ConfirmUncertifyDialog.newInstance(driver.yesterday)
        uncertify.show(activity.supportFragmentManager, "uncertify")
        shadowOf(Looper.getMainLooper()).idle()
        (uncertify.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.waitUntil { !driver.session.driverDailyCache.getDaily(driver.yesterday).certified }
    }
}

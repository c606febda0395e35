package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.drivertraq.logreview.ReviewFixture
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.USAZone
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.VtFileUtils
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
class CertifiedLogPdfTest {

    @Test
    fun certifyingADayWritesItsLogPdf() {
        val session = ReviewFixture.signIn(
            USAZone,
            listOf(ReviewFixture.event(OnDuty, 6, 1), ReviewFixture.event(Driving, 7, 2), ReviewFixture.event(OffDuty, 10, 3))
        )
        session.userPrefs.setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode.LEGACY)
        val day = ReviewFixture.logDate

        val result = runBlocking {
            ReviewFixture.pdfCertifiedLogCreator().generatePdfsForDates(
                dates = listOf(day),
                generationType = PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
                historyList = session.rHosAlg.hosList,
                userSession = session,
                comment = "",
                hasVbusConnection = false,
                certifyLogs = setOf(day)
            )
        }

        assertEquals(listOf(day), result.dates)
        val file = VtFileUtils.getCertifiedLogFile(RuntimeEnvironment.getApplication(), session.driverDailyCache.getDaily(day))
        val pdf = file.readBytes()
        assertEquals("%PDF", String(pdf, 0, 4))
        assertTrue(ShadowPdfDocument.pageCount(pdf) >= 1)
    }
}

/*
 * Writes a VtPdfDocument holding two text views separated by two page breaks. It then checks,
 * through ShadowPdfDocument, that the file starts as a PDF and has two pages.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.widget.TextView
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocument::class])
class VtPdfDocumentTest {

    @Test
    fun eachStartedPageWithContentIsWrittenAndEmptyPagesAreDropped() {
        val context = RuntimeEnvironment.getApplication()
        val doc = VtPdfDocument(context, DefaultCoroutineDispatcherProvider(), null)
        doc.addView(TextView(context).apply { text = "one" })
        doc.newPage()
        // The second break in a row starts a page that gets no view, so three pages are started.
        doc.newPage()
        doc.addView(TextView(context).apply { text = "two" })
        val file = File(context.cacheDir, "doc.pdf")

        runBlocking { doc.writeToFile(file) }

        val bytes = file.readBytes()
        assertEquals("%PDF", String(bytes, 0, 4))
        // pageCount reads the /Count the shadow writes, so 2 of 3 started pages shows that the
        // empty page was dropped.
        assertEquals(2, ShadowPdfDocument.pageCount(bytes))
    }
}

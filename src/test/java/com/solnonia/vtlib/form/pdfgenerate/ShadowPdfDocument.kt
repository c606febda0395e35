package com.solnonia.vtlib.form.pdfgenerate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric has no PDF renderer: this shadow draws each page onto a bitmap of its size and
 * writes a PDF with one (blank) page per finished page and its media box, so tests can count the
 * pages of a written document.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {

    /**
     * Page infos in the order their pages were finished; only these are written.
     */
    private val finished = mutableListOf<PdfDocument.PageInfo>()

    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        // A real bitmap of the page's size, so views can draw onto the page canvas.
        val canvas = Canvas(Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888))
        // PdfDocument.Page has no public constructor, so it is reached by reflection.
        val constructor = PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(canvas, pageInfo)
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        finished.add(page.info)
    }

    @Implementation
    fun getPages(): List<PdfDocument.PageInfo> = finished.toList()

    @Implementation
    fun writeTo(out: OutputStream) {
        // Object 1 is the catalog. Object 2 is a placeholder for the page tree until its kids are
        // known.
        val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>", "")
        // Page i is object i + 3; for two pages the kids are "3 0 R 4 0 R".
        val kids = finished.indices.map { "${it + 3} 0 R" }
        objects[1] = "<< /Type /Pages /Kids [${kids.joinToString(" ")}] /Count ${finished.size} >>"
        finished.forEach { objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${it.pageWidth} ${it.pageHeight}] >>") }
        val sb = StringBuilder("%PDF-1.4\n")
        // Each object's offset is the builder's length before it. The text is all ASCII and
        // written as US-ASCII, so characters and bytes match.
        val offsets = objects.mapIndexed { i, body ->
            val offset = sb.length
            sb.append("${i + 1} 0 obj\n$body\nendobj\n")
            offset
        }
        val xref = sb.length
        // The xref holds one more entry than there are objects, for the free object 0.
        sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        // Each entry is exactly 20 bytes: 10 digits, space, 5-digit generation, space, "n", space,
        // newline.
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        // startxref is the byte offset of the "xref" line.
        sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        out.write(sb.toString().toByteArray(Charsets.US_ASCII))
    }

    @Implementation
    fun close() {
    }

    companion object {
        /** The page count of a PDF this shadow wrote. */
        fun pageCount(pdf: ByteArray): Int =
            Regex("/Count (\\d+)").find(String(pdf, Charsets.US_ASCII))?.groupValues?.get(1)?.toInt() ?: 0
    }
}

/*
 * Lays out Android views into page-sized vertical stacks and renders them into a
 * PrintedPdfDocument, with a numbered footer on each page. addView measures each view against the
 * page content height, which is the page height minus the measured footer height. When the current
 * stack would overflow, addView moves that stack to the page list through newPage and can start
 * the next stack with an inflated header layout. writeToFile adds the last stack, draws each
 * stored stack onto its own PDF page on the IO dispatcher, and then writes and closes the
 * document. Pages are drawn only at write time, so the total in each footer is already final.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.print.PrintAttributes
import android.print.pdf.PrintedPdfDocument
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.withContext

/**
 * Draw Layout to a pdf document.
 */
class VtPdfDocument(
    context: Context,
    val dispatcherProvider: CoroutineDispatcherProvider,
    attributes: PrintAttributes?
) {

    private val appContext = context.applicationContext

    /**
     * Null attributes fall back to US Letter with zero margins, and the page width and height used
     * for all measuring come from these attributes.
     */
    private val pdfDocument: PrintedPdfDocument = PrintedPdfDocument(
        context,
        // Letter size as default.
        attributes ?: DEFAULT_PDF_PRINT_ATTR
    )

    private var rootView: LinearLayout? = null
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private val pages = ArrayList<View>()

    /**
     * This value is only a placeholder until init replaces it with the footer's measured height.
     * The init block must stay below pdfDocument and layoutInflater, because calcFooterHeight uses
     * both of them.
     */
    private var footerHeight: Int = 30 // default height

    init {
        calcFooterHeight()
    }

    private fun getWidthMeasureSpec(): Int = View.MeasureSpec.makeMeasureSpec(pdfDocument.pageWidth, View.MeasureSpec.EXACTLY)

    /**
     * AT_MOST lets a view be shorter than the content area but never taller, since the footer
     * space is reserved.
     */
    private fun getHeightMeasureSpec(): Int = View.MeasureSpec.makeMeasureSpec(getPageContentHeight(), View.MeasureSpec.AT_MOST)

    private fun getPageContentHeight(): Int = pdfDocument.pageHeight - footerHeight

    /**
     * @param view current view
     * @param newPageIfNeed layoutResId
     */
    fun addView(view: View, newPageIfNeed: Int = -1) {

        if (rootView == null) {
            rootView = createRootView()
        }

        view.measure(getWidthMeasureSpec(), getHeightMeasureSpec())

        rootView!!.measure(getWidthMeasureSpec(), getHeightMeasureSpec())

        // Example: with a page height of 792 and a footer of 30, the content height is 762. A
        // stack of 700 plus a view of 70 gives 770, so the view starts a new page. The stack's
        // measured height includes its 10px top padding.
        if (view.measuredHeight + rootView!!.measuredHeight >= getPageContentHeight()) {
            newPage()
            // check if need add header
            if (newPageIfNeed != -1) {
                // The header layout is inflated only on a page break, so the first page never gets
                // it from here.
                rootView!!.addView(layoutInflater.inflate(newPageIfNeed, null))
            }
        }

        rootView!!.addView(view)
    }

    fun newPage() {
        rootView?.let {
            // Empty stacks are dropped, so calling newPage several times in a row adds no blank
            // pages.
            if (it.childCount > 0) {
                pages.add(it)
            }
        }
        rootView = createRootView()
    }

    private fun createRootView(): LinearLayout {
        val layout = LinearLayout(appContext)
        layout.setPadding(10, 10, 10, 0)
        layout.orientation = LinearLayout.VERTICAL
        return layout
    }

    private fun addToPage(view: View) {

        view.measure(getWidthMeasureSpec(), getHeightMeasureSpec())
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)


        // default values
        var widthPx = pdfDocument.pageWidth
        var heightPx = pdfDocument.pageHeight

        // PDF page numbers start at 1, so the next number is the count of finished pages plus one.
        val pageIndex = pdfDocument.pages.size + 1

        // Pages after the first copy the first page's size instead of reading the document
        // defaults again.
        if (pageIndex > 1) {
            heightPx = pdfDocument.pages[0].pageHeight
            widthPx = pdfDocument.pages[0].pageWidth
        }

        val pageInfo = PdfDocument.PageInfo.Builder(
            widthPx, heightPx, pageIndex
        ).create()

        val page = pdfDocument.startPage(pageInfo)

        view.draw(page.canvas)

        // This moves the origin to the bottom of the content area, so the footer is drawn right
        // below the content.
        page.canvas.translate(0f, getPageContentHeight().toFloat())

        // add footer
        getFooterView(pageIndex).draw(page.canvas)

        pdfDocument.finishPage(page)
    }

    private fun getFooterView(index: Int): View {
        val footerLayout = layoutInflater.inflate(R.layout.hos_pdf_footer, null)
        val pageIndex = footerLayout.findViewById<TextView>(R.id.pageCounter)
        // pages.size is the full page count here, because writeToFile adds every stack before it
        // draws any page.
        pageIndex.text = "Page $index of ${pages.size}"
        footerLayout.measure(
            View.MeasureSpec.makeMeasureSpec(pdfDocument.pageWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        footerLayout.layout(0, 0, footerLayout.measuredWidth, footerLayout.measuredHeight)
        return footerLayout
    }

    suspend fun writeToFile(file: File) {
        withContext(dispatcherProvider.io) {
            rootView?.let {
                if (it.childCount > 0) {
                    pages.add(it)
                }
            }

            // With no content at all, the method returns before the file is opened or created.
            if (pages.isEmpty()) return@withContext

            pages.forEach {
                addToPage(it)
            }

            FileOutputStream(file).use {
                pdfDocument.writeTo(it)
                // The document is closed right after writing, so this instance cannot write a
                // second file.
                pdfDocument.close()
            }
        }
    }

    private fun calcFooterHeight() {
        // Index 0 is used only to measure the footer: its width is exact to the page and its
        // height is unspecified.
        footerHeight = getFooterView(0).measuredHeight
    }

    companion object {
        private val DEFAULT_PDF_PRINT_ATTR = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
            .setMinMargins(PrintAttributes.Margins(0, 0, 0, 0))
            .build()
    }
}

package com.solnonia.vtlib.form.pdfgenerate

import android.print.PdfPrint
import android.webkit.WebView
import android.webkit.WebViewClient
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File

/**
 * Prints the DVIR page, once loaded, into [destinationFile] through [pdfCreator]'s print job, and
 * tells [pdfWrittenObservable] whether the file was written.
 */
class DvirWebViewClient(
    private val pdfCreator: AbstractPdfCreator,
    private val destinationFile: File,
    private val pdfWrittenObservable: PublishSubject<Boolean>
) : WebViewClient() {

    /**
     * Each callback emits one value. A PublishSubject gives it only to observers already
     * subscribed, so subscribe before the page loads.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        pdfCreator.createWebPrintJob(view, destinationFile, object : PdfPrint.PdfPrintListener {
            override fun onWriteFinished(file: File) {
                pdfWrittenObservable.onNext(true)
            }

            override fun onWriteFailed(error: CharSequence?) {
                pdfWrittenObservable.onNext(false)
            }
        })
    }
}

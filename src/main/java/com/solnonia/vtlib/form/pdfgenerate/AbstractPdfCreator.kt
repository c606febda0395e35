/*
 * Renders driver documents to PDF in one or more languages, with subclasses supplying the content
 * through generatePdf. setLocaleAndGeneratePdf applies the device theme and reads the selected
 * vehicle's regulation mode. Then, for each language from getLocalesToGenerate, it swaps
 * appContext and layoutInflater to a localized, themed context before calling generatePdf. Helpers
 * support an HTML path: templates and CSS are read from assets, the page is written to the cache
 * directory next to PNG copies of drawables, and a WebView is printed to a Letter-size PDF.
 * createBitmapChart draws a grid chart offscreen into a bitmap.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.print.PdfPrint
import android.print.PrintAttributes
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.core.view.drawToBitmap

import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

abstract class AbstractPdfCreator(
    appContext: Context,
    val appUtils: AppUtils,
    val acctPropUtil: AccountPropertyUtil,
    val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    val equipmentUtil: EquipmentUtil,
    val userUtil: UserUtils
) {
    /**
     * True when the regulation mode is AOBRD or LOGBOOK; it is only meaningful after
     * setLocaleAndGeneratePdf has run.
     */
    protected var isLogbook = false
    /**
     * Initialized only by applyLocaleChanges, so reading it before the first locale is applied
     * throws.
     */
    protected lateinit var layoutInflater: LayoutInflater

    private var pdfLocale = VtLanguage.ENGLISH
    /**
     * Truncates to one decimal with a '.' separator whatever the device locale, e.g. 1234.56
     * becomes "1234.5" and 0.99 becomes "0.9".
     */
    protected val engineHrsFormatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.DOWN
    }

    enum class PdfGenerationMode {
        LEGACY,
        OPTIMIZED;

        /**
         * For example, LEGACY looks up the string resource named "LEGACY_label".
         */
        private val labelResourceName = "${name}_label"

        companion object {
            /**
             * Returns one label per constant, in declaration order, passing the constant's name as
             * the default string.
             */
            fun getLabels(context: Context): List<String> = with(context) {
                values().mapTo(ArrayList()) {
                    AppUtils.getStringResourceByName(
                        context = this,
                        resourceName = it.labelResourceName,
                        defaultString = it.name
                    )
                }
            }
        }
    }

    /**
     * Replaced by applyLocaleChanges with a localized, themed wrapper, so subclasses read the
     * current language through it.
     */
    var appContext = appContext
        private set

    protected fun getPdfLocale() = pdfLocale

    /**
     * Initialized by setLocaleAndGeneratePdf; reading it earlier throws.
     */
    protected lateinit var regulationMode: RegulationMode

    /**
     * Applies the theme and regulation mode, then generates the PDF once for each locale to generate.
     */
    protected suspend fun setLocaleAndGeneratePdf() {
        appContext.setTheme(devicePrefs.themeResId)
        // With no selected vehicle, the mode falls back to ELD.
        regulationMode = applicationState.getSelectedVehicle()?.regulationMode ?: RegulationMode.ELD
        isLogbook = regulationMode == RegulationMode.AOBRD || regulationMode == RegulationMode.LOGBOOK

        // Each language produces its own PDF, and the last language applied stays in appContext
        // afterwards.
        getLocalesToGenerate().forEach { configuration ->
            applyLocaleChanges(configuration)
            generatePdf()
        }
    }

    /**
     * English always comes first, and the device language is added only when it differs, so the
     * list holds one or two entries without duplicates. For example, roadside mode set to French
     * gives [ENGLISH, FRENCH].
     */
    protected open fun getLocalesToGenerate(): ArrayList<VtLanguage> {
        val locale = if (devicePrefs.isRoadsideInspectionMode) {
            devicePrefs.roadsideScreenVtLanguage
        } else {
            devicePrefs.appVtLanguage
        }

        return arrayListOf(VtLanguage.ENGLISH).apply {
            if (locale != VtLanguage.ENGLISH) {
                add(locale)
            }
        }
    }

    protected fun applyLocaleChanges(vtLanguage: VtLanguage) {
        pdfLocale = vtLanguage
        // Starts from the application context so wrappers do not pile up across repeated calls;
        // the !! throws if setLocale returns null.
        appContext = LocaleHelper.setLocale(
            appContext.applicationContext,
            null,
            devicePrefs,
            vtLanguage.locale
        )!!
        // The theme is wrapped over the localized context, and the inflater is rebuilt from it so
        // inflated views get both the language and the theme.
        appContext = ContextThemeWrapper(appContext, devicePrefs.themeResId)
        layoutInflater = LayoutInflater.from(appContext)
    }

    /**
     * Maps the context's primary locale to a VtLanguage, using the first entry of the locale list
     * on API 24 and later.
     */
    protected fun getCurrentLanguage(): VtLanguage =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appContext.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            appContext.resources.configuration.locale
        }.let { VtLanguage.fromLocale(appContext, it) }

    protected abstract suspend fun generatePdf()

    @Throws(FileNotFoundException::class)
    protected fun createBitmapChart(
        userSession: IUserSession,
        logDate: LocalDate,
        forceLineToEnd: Boolean = false
    ): Bitmap {
        // The container is built in code and never attached to a window, so it has to be measured
        // and laid out by hand below.
        val llGridView = LinearLayout(appContext)
        llGridView.orientation = LinearLayout.VERTICAL
        llGridView.layoutParams =
            ViewGroup.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT)
        llGridView.setBackgroundColor(appContext.resources.getColor(R.color.White))

        // The chart gets a fixed height of 300 px and the parent's width.
        val gv = GridView(appContext)
        gv.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300)

        gv.set(userSession, logDate)
        // Turns off the on-screen extras (auto-driving marker, event numbers, excluded drive
        // events, violations) so the printed chart shows only the duty lines.
        gv.autoAdjustStrokeAndTextSizes(false)
        gv.omitEditableAutoDrivingTimeMarker()
        gv.omitEventNumbersAtBottom()
        gv.omitExcludeDriveTimeEvents()
        gv.omitViolations()

        if (forceLineToEnd) {
            gv.forceDrawLineToEnd()
        }

        gv.invalidate()
        llGridView.addView(gv)

        val widthSpec =
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // drawToBitmap throws unless the view has been laid out, so measure and layout must come
        // first. The bitmap size is the measured size.
        llGridView.measure(widthSpec, heightSpec)
        llGridView.layout(0, 0, llGridView.measuredWidth, llGridView.measuredHeight)
        return llGridView.drawToBitmap()
    }

    fun getStringCss(forCss: String): String {
        val input: ByteArray

        // Reads the whole asset assets/PdfTemplates/<name>.css into a buffer sized by available()
        // and decodes it with the default charset.
        val stream = appContext.assets.open("PdfTemplates/${forCss}.css")
        input = ByteArray(stream.available())
        stream.read(input)
        stream.close()

        return String(input)
    }

    fun getStringHtmlTemplate(forTemplate: String): String {
        val input: ByteArray

        // Same loading as getStringCss, for assets/PdfTemplates/<name>.html.
        val stream = appContext.assets.open("PdfTemplates/${forTemplate}.html")
        input = ByteArray(stream.available())
        stream.read(input)
        stream.close()

        return String(input)
    }

    fun createWebPrintJob(webView: WebView, destinationFile: File, callback: PdfPrint.PdfPrintListener) {
        // Prints on US Letter at 300 dpi with no margins.
        val attributes =
            PrintAttributes
                .Builder()
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()

        val printer = PdfPrint(attributes)
        val jobName = webView.createPrintDocumentAdapter()
        // The PDF is written to destinationFile, and the outcome is reported through callback.
        printer.print(jobName, destinationFile, callback)
    }

    fun storeContentToTempHtmlFile(htmlContent: String): File {
        // The images are put in the same cache directory as temp.html, so the page can refer to
        // them by file name.
        copyResourceImagesToCache()

        // The same file name is reused on every call. FileOutputStream truncates the file, so
        // earlier content is replaced.
        val tmpFile = File(appContext.cacheDir, "temp.html")
        tmpFile.createNewFile()

        val fos = FileOutputStream(tmpFile)
        val osw = OutputStreamWriter(fos)
        osw.append(htmlContent)
        // Closing the writer also flushes and closes the underlying stream.
        osw.close()

        fos.flush()
        fos.close()
        return tmpFile
    }

    private fun copyResourceImagesToCache() {
        saveBitmapToFile("logo.png", R.drawable.ic_logo_large)
        saveBitmapToFile("insp_checked.png", R.drawable.insp_checked)
        saveBitmapToFile("insp_xmarked.png", R.drawable.insp_xmarked)
        saveBitmapToFile("insp_na.png", R.drawable.insp_na)
        saveBitmapToFile("insp_neutral.png", R.drawable.insp_neutral)
    }

    private fun saveBitmapToFile(fileName: String, resourceId: Int) {
        val destFile = File(appContext.cacheDir, fileName)

        // A file that already exists is kept, so each drawable is decoded at most once while the
        // cache survives.
        if (destFile.exists()) return

        destFile.createNewFile()

        val fos = FileOutputStream(destFile)

        val imageFile = BitmapFactory.decodeResource(appContext.resources, resourceId)

        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        imageFile.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
    }
}

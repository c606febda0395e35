package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.format
import kotlinx.coroutines.CoroutineScope

/**
 * Draws certified DVIRs as summary blocks (number, inspection time, location, condition, comments
 * and signer) into a [VtPdfDocument]: into a daily log's document, or into a DVIR file of its own.
 */
class DvirPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    userUtil: UserUtils
) : AbstractPdfCreator(appContext, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, userUtil) {

    /**
     * Set by forwardToGeneratePdf before generatePdf reads them.
     */
    private lateinit var dvirList: List<Dvir>
    private lateinit var username: String

    /** Writes [list] (not empty) to the DVIR file of its first DVIR, once per language to generate. */
    suspend fun forwardToGeneratePdf(session: IUserSession, list: List<Dvir>) {
        dvirList = list
        username = session.username
        setLocaleAndGeneratePdf()
    }

    override suspend fun generatePdf() {
        val doc = VtPdfDocument(appContext, dispatcherProvider, null)
        addDvirsToDocument(doc, dvirList)
        // The file is named from the first DVIR, so an empty list throws
        // IndexOutOfBoundsException.
        doc.writeToFile(VtFileUtils.getDvirFile(appContext, dvirList[0], username, getCurrentLanguage()))
    }

    /**
     * Adds one summary block per DVIR, in list order, using [context] for the labels and language
     * of the document being built.
     */
    fun addDvirsToDocument(doc: VtPdfDocument, dvirs: List<Dvir>, context: Context = appContext) {
        // Inflating from [context] makes the layout's labels follow that context's language rather
        // than the app's.
        val inflater = android.view.LayoutInflater.from(context)
        // Only the first configured locale formats the inspection time.
        val locale = context.resources.configuration.locales[0]
        for (dvir in dvirs) {
            val view = inflater.inflate(R.layout.pdf_dvir_summary, null)
            view.findViewById<TextView>(R.id.dvirNumberTv).text = dvir.getDvirNumber()
            // Any missing field prints as an empty text rather than "null".
            view.findViewById<TextView>(R.id.dvirTimeTv).text = dvir.getEndTime()?.format(locale = locale) ?: ""
            view.findViewById<TextView>(R.id.dvirLocationTv).text = dvir.getLocation() ?: ""
            view.findViewById<TextView>(R.id.dvirConditionTv).text = dvir.getCondition()?.label ?: ""
            view.findViewById<TextView>(R.id.dvirCommentsTv).text = dvir.getGeneralComments() ?: ""
            view.findViewById<TextView>(R.id.dvirDriverTv).text = dvir.getDriverName() ?: ""
            doc.addView(view)
        }
    }
}

/*
 * Turns a driver's stored signature into an image file attached to a DVIR, and checks whether a
 * certified inspection of a given type covers a piece of equipment. The signature path decodes the
 * base64 text into a bitmap, saves it as a PNG in the app's files directory and points one DVIR
 * signature field at a new media record for that file. It changes only the DVIR object in memory.
 * The inspection check reads the user's certified DVIRs for the interval from the database helper,
 * then filters them by type and equipment in memory.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.graphics.Bitmap
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import java.io.File
import java.io.FileOutputStream
import javax.inject.Provider
import kotlinx.coroutines.flow.StateFlow

/**
 * DVIR operations shared by the inspection screens, the PDF and the vehicle-bus checks.
 */
class DvirUtil(
    private val context: Context,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirDbHelper: DvirDbHelper,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirPointDbHelper: DvirPointDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val accountPropertyUtilProvider: Provider<AccountPropertyUtil>,
    private val applicationStateProvider: Provider<ApplicationState>,
    private val appUtils: AppUtils,
    private val dvirApiRequestProvider: Provider<DvirApiRequest>,
    private val parserUtilsProvider: Provider<ParserUtils>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Puts the driver's saved signature (userPrefs.driverSignature, a base64 image) into the
     * DVIR's [signatureType] slot, as a PNG file in the app's files. Without a saved signature the
     * slot is left as it is.
     */
    fun setDriverPrefSignatureOnDvir(userPrefs: IUserPreferenceUtil, dvir: Dvir, signatureType: DvirSignatureType) {
        val saved = userPrefs.driverSignature
        if (saved.isNullOrEmpty()) return
        // Text that decodes to no bitmap also returns early, so the slot keeps its old value.
        val bitmap = AppUtils.base64StringToBitmap(saved) ?: return
        // The name comes from the DVIR id and the slot. For example, id 42 and MECHANIC give
        // dvir_signature_42_mechanic.png, so a second call for the same DVIR and slot overwrites
        // the earlier file.
        val file = File(context.filesDir, "dvir_signature_${dvir.id}_${signatureType.name.lowercase()}.png")
        // use closes the stream even when compress throws; PNG is lossless, so the quality value
        // 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The media record ties the file to the DVIR through modelId and absolutePath.
        val media = Media().apply {
            modelId = dvir.id
            absolutePath = file.absolutePath
            name = file.name
        }
        // Each slot type sets one signature field, replacing any media it held.
        when (signatureType) {
            DvirSignatureType.DRIVER -> dvir.signature = media
            DvirSignatureType.MECHANIC -> dvir.mechanicSignature = media
            DvirSignatureType.REVIEWER -> dvir.reviewingDriverSignature = media
        }
    }

    /**
     * Whether the user certified a DVIR of [inspectionType] that started within [interval] and
     * holds a form for the equipment [equipmentId].
     */
    fun didPerformedDvirForInspectionType(
        equipmentId: Long,
        userServerId: Long,
        interval: Interval,
        inspectionType: InspectionType
    ): Boolean =
        dvirDbHelper.getAllCertifiedDvir(userServerId, interval.start, interval.end).any { dvir ->
            dvir.inspectionType == inspectionType && dvir.dvirForms.any { it.equipmentId == equipmentId }
        }
}

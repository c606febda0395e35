/*
 * Maps DVIR rows to Dvir models and back, and loads and saves what a DVIR owns: its forms through
 * DvirFormDbHelper and its three signatures through DvirSignatureMediaDbHelper, both keyed by the
 * DVIR's local id. Reading a DVIR reads its forms, which in turn read their areas, points and
 * photos, and then reads one signature per signer type. Insert and update write the DVIR row first
 * and only then its children, because the children take the id that insert sets on the model.
 * getAllCertifiedDvir runs the same mapping over a user, status and start-time filter.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.util.EnumUtils

/**
 * DVIRs, each read and stored with its forms and its driver, mechanic and reviewer signatures.
 */
class DvirDbHelper(
    context: Context,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirSignatureMediaDbHelper: DvirSignatureMediaDbHelper,
    accountGeneral: AccountGeneral
) : AbstractDbHelper<Dvir>(context, VtContract.DbDvir.DVIR_CONTENT_URI, VtContract.DbDvir.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): Dvir = Dvir().also {
        setupModel(cursor, it)
        it.userServerId = cursor.getLongOrNull("userServerId") ?: 0
        it.dvirNumber = cursor.getStringOrNull("dvirNumber").orEmpty()
        // A NULL startTime reads as DateTime(0), while endTime and the signer dates stay null when
        // unset.
        it.startTime = cursor.getDateTime("startTime")
        it.endTime = cursor.getDateTimeOrNull("endTime")
        it.inspectionType = EnumUtils.getEnum(InspectionType::class.java, cursor.getStringOrNull("inspectionType"), InspectionType.PRE_TRIP)
        it.inspectorType = EnumUtils.getEnum(InspectorType::class.java, cursor.getStringOrNull("inspectorType"), InspectorType.DRIVER)
        it.dvirReviewStatus =
            EnumUtils.getEnum(DvirReviewStatus::class.java, cursor.getStringOrNull("dvirReviewStatus"), DvirReviewStatus.NONE)
        it.status = EnumUtils.getEnum(DvirStatus::class.java, cursor.getStringOrNull("status"), DvirStatus.IN_PROGRESS)
        // Unlike the enum columns above, condition has no default: a NULL column gives null, and
        // valueOf throws IllegalArgumentException for a name DvirCondition lacks.
        it.condition = cursor.getStringOrNull("condition")?.let { v -> DvirCondition.valueOf(v) }
        it.location = cursor.getStringOrNull("location").orEmpty()
        // A NULL odometer reads as 0.0, so an unset reading and a stored 0.0 look the same to
        // callers.
        it.odometerKm = cursor.getDoubleOrNull("odometerKm") ?: 0.0
        it.driverName = cursor.getStringOrNull("driverName").orEmpty()
        it.driverDate = cursor.getDateTimeOrNull("driverDate")
        it.mechanicName = cursor.getStringOrNull("mechanicName")
        it.mechanicDate = cursor.getDateTimeOrNull("mechanicDate")
        it.reviewerName = cursor.getStringOrNull("reviewerName")
        it.reviewerDate = cursor.getDateTimeOrNull("reviewerDate")
        it.generalComments = cursor.getStringOrNull("generalComments")
        it.mechanicComment = cursor.getStringOrNull("mechanicComment")
        it.reviewerComment = cursor.getStringOrNull("reviewerComment")
        // These lookups need the id set by setupModel; they add four queries per DVIR, plus
        // whatever each form reads for itself.
        it.dvirForms = dvirFormDbHelper.getAllByDvirId(it.id)
        it.signature = dvirSignatureMediaDbHelper.getSignature(it.id, DvirSignatureType.DRIVER)
        it.mechanicSignature = dvirSignatureMediaDbHelper.getSignature(it.id, DvirSignatureType.MECHANIC)
        it.reviewingDriverSignature = dvirSignatureMediaDbHelper.getSignature(it.id, DvirSignatureType.REVIEWER)
    }

    override fun modelToValues(model: Dvir): ContentValues = setupValues(model).apply {
        put("userServerId", model.userServerId)
        put("dvirNumber", model.dvirNumber)
        // The non-null startTime is stored as epoch millis; putNull below writes the nullable
        // times as millis or SQL NULL.
        put("startTime", model.startTime.millis)
        putNull("endTime", model.endTime)
        put("inspectionType", model.inspectionType.name)
        put("inspectorType", model.inspectorType.name)
        put("dvirReviewStatus", model.dvirReviewStatus.name)
        put("status", model.status.name)
        // putNull stores condition by its enum name, the same name valueOf reads back in
        // cursorToModel.
        putNull("condition", model.condition)
        put("location", model.location)
        put("odometerKm", model.odometerKm)
        put("driverName", model.driverName)
        putNull("driverDate", model.driverDate)
        putNull("mechanicName", model.mechanicName)
        putNull("mechanicDate", model.mechanicDate)
        putNull("reviewerName", model.reviewerName)
        putNull("reviewerDate", model.reviewerDate)
        putNull("generalComments", model.generalComments)
        putNull("mechanicComment", model.mechanicComment)
        putNull("reviewerComment", model.reviewerComment)
    }

    /**
     * The user's certified DVIRs that started in [start, end), oldest first.
     */
    fun getAllCertifiedDvir(userServerId: Long, start: DateTime, end: DateTime): List<Dvir> =
        getListCloseCursor(
            contentResolver.query(
                contentUri, null, "userServerId=? AND status=? AND startTime>=? AND startTime<?",
                arrayOf(userServerId.toString(), DvirStatus.CERTIFIED.name, start.millis.toString(), end.millis.toString()),
                "startTime ASC"
            )
        )

    override fun insert(model: Dvir): Uri? = super.insert(model).also { saveChildren(model) }

    /**
     * Children are saved only when the DVIR row was written; with a zero count, updateOrInsert
     * falls back to insert, which saves them once the new id is set.
     */
    override fun update(model: Dvir): Int = super.update(model).also { if (it > 0) saveChildren(model) }

    private fun saveChildren(dvir: Dvir) {
        dvir.dvirForms.forEach {
            // Each form is tied to this DVIR and marked as a record, which getAllByDvirId needs
            // (isTemplate=0) to find it again.
            it.dvirId = dvir.id
            it.isTemplate = false
            dvirFormDbHelper.updateOrInsert(it)
        }
        // Each setSignature call first deletes the stored signature of that type, so a null
        // signature in the model clears the stored one.
        dvirSignatureMediaDbHelper.setSignature(dvir.id, DvirSignatureType.DRIVER, dvir.signature)
        dvirSignatureMediaDbHelper.setSignature(dvir.id, DvirSignatureType.MECHANIC, dvir.mechanicSignature)
        dvirSignatureMediaDbHelper.setSignature(dvir.id, DvirSignatureType.REVIEWER, dvir.reviewingDriverSignature)
    }
}

/*
 * Work order model in which timestamps use DateTime(0) as an "unset" marker, and the derived flags
 * and status are computed from those markers. A private string map holds extra fields, including
 * hidden keys with a double-underscore prefix that flag signature-required and on-device state.
 * The signature bitmap is stored as a PNG file whose path is kept in signatureFilename, so reading
 * it decodes that file and writing it saves or deletes the file. shouldIncrementVersionNumber
 * compares the editable data with another instance and reports whether any compared value differs.
 */
package com.solnonia.vtlib.model.impl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IFields
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.DateTimeFormat
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.Serializable
import java.util.Collections

/**
 * Work order model
 */
class WorkOrder : Model(), Serializable, IFields {

    var actualStartTime = DateTime(0)
    var actualStopTime = DateTime(0)
    var completedTime = DateTime(0)
    var jobSiteId: Long = 0
    var requestedStartTime = DateTime(0)

    @SerializedName("signature")
    var signatureFilename: String? = null
    /**
     * Checks run in priority order, so a completed order is CLOSED even if never viewed, and an
     * unviewed one is NEW even if started; e.g. completedTime 0, viewTimeStamp set,
     * actualStartTime 1000 ms gives IN_PROGRESS.
     */
    val status: WorkOrderStatus
        get() =
            if (isCompleted) {
                WorkOrderStatus.CLOSED
            } else if (isFirstView) {
                WorkOrderStatus.NEW
            } else if (actualStartTime.millis > 0) {
                WorkOrderStatus.IN_PROGRESS
            } else {
                WorkOrderStatus.NOT_STARTED
            }
    @SerializedName("userId")
    var userServerId: Long? = null

    @SerializedName("viewTimestamp")
    var viewTimeStamp = DateTime(0)
    var comment: String = ""
    var description: String = ""
    private val fields = HashMap<String, String>()
    /**
     * The getter decodes the file on every read; it returns null when no filename is set, and
     * BitmapFactory also returns null when the file cannot be decoded.
     */
    var signature: Bitmap?
        get() = if (signatureFilename != null) BitmapFactory.decodeFile(signatureFilename, null) else null
        set(bitmap) {
            if (bitmap != null) {
                // The path is created only once, so later non-null sets overwrite the same file
                // under the signature directory, named by a millisecond timestamp.
                if (signatureFilename == null) {
                    val workOrderSignatureDir = VtFileUtils.workOrderSignatureDir
                    val timestamp = DateTimeFormat.forPattern("yyyy-MM-dd-HH.mm.ss.SSS").print(DateTime.now())
                    signatureFilename = workOrderSignatureDir.toString() + File.separator + timestamp + ".png"
                }

                var fos: FileOutputStream? = null

                try {
                    fos = FileOutputStream(signatureFilename)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                } catch (e: FileNotFoundException) {
                    Log.e("WorkOrder", "Error writing work order signature", e)
                } finally {
                    VtFileUtils.closeStream(fos)
                }
            } else {
                // Setting null deletes the stored file but keeps signatureFilename, so a later
                // non-null set reuses the same path.
                if (signatureFilename != null) {
                    val file = File(signatureFilename)
                    file.delete()
                }
            }
        }
    var totalTimeWorked = Duration.ZERO
    var media: List<Media> = ArrayList()

    /**
     * True until viewTimeStamp is moved off the epoch marker.
     */
    val isFirstView: Boolean
        get() = viewTimeStamp.isEqual(DateTime(0))

    /**
     * Any value stored under the key counts, even "false"; setNotified stores "true".
     */
    val isNotified: Boolean
        get() = fields[KEY_WORK_ORDER_ON_DEVICE] != null

    /**
     * Any completedTime after the epoch counts as completed.
     */
    val isCompleted: Boolean
        get() = completedTime.compareTo(DateTime(0)) > 0

    val isSignatureRequired: Boolean
        get() = getField(KEY_SIGNATURE_REQUIRED) != null

    enum class WorkOrderStatus {
        NEW, NOT_STARTED, IN_PROGRESS, CLOSED
    }

    override fun getFields(): Map<String, String> {
        return Collections.unmodifiableMap(fields)
    }

    override fun putAllFields(fields: Map<String, String>): WorkOrder {
        // Without this identity check, passing the same map would clear it before putAll copies
        // from it, leaving it empty.
        if (this.fields === fields) {
            return this
        }
        this.fields.clear()
        this.fields.putAll(fields)
        return this
    }

    override fun putField(name: String, value: String): WorkOrder {
        fields[name] = value
        return this
    }

    override fun getField(fieldName: String): String? {
        return fields[fieldName]
    }

    fun setNotified(): WorkOrder {
        return putField(KEY_WORK_ORDER_ON_DEVICE, java.lang.Boolean.toString(true))
    }

    /**
     * Any non-WorkOrder counts as changed. Times are compared by millis, and signature, media,
     * viewTimeStamp and userServerId are left out, so a change to only those returns false.
     */
    override fun shouldIncrementVersionNumber(o: Any): Boolean {

        if (o !is WorkOrder) {
            return true
        }

        return !(actualStartTime.millis == o.actualStartTime.millis &&
                actualStopTime.millis == o.actualStopTime.millis &&
                completedTime.millis == o.completedTime.millis &&
                totalTimeWorked.millis == o.totalTimeWorked.millis &&
                comment == o.comment &&
                description == o.description &&
                jobSiteId == o.jobSiteId &&
                requestedStartTime.millis == o.requestedStartTime.millis &&
                fields == o.fields)
    }

    companion object {

        const val KEY_SIGNATURE_REQUIRED = "__signatureRequired"
        const val KEY_WORK_ORDER_ON_DEVICE = "__WORK_ORDER_ON_DEVICE"
        /**
         * Both hidden keys above start with this prefix.
         */
        const val HIDDEN_FIELD_PREFIX = "__"
    }
}

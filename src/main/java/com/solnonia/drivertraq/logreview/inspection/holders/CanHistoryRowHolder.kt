/*
 * Binds one driver history record to the TextViews of a log-review row. The constructor resolves
 * each column view once from the row. A subclass then calls showNeededFields to make its columns
 * visible, and populate with the same views, which routes each view by identity to its own fill
 * method. Most values come from history and daily. populateCmv also reads and adds to the shared
 * cmvs set, so rows built with the same set reuse assets looked up for earlier rows.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.extensions.code
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.maxOf
import java.text.DecimalFormat
import kotlin.math.min

abstract class CanHistoryRowHolder(
    protected val appContext: Context,
    private val row: View,
    protected val history: IDriverHistory,
    private val cmvs: MutableSet<IAsset>,
    private val equipmentUtil: EquipmentUtil,
    protected val daily: IDriverDaily,
) {
    protected val additionalInfo: TextView = row.findViewById(R.id.lrLogAdditionalInfo)
    protected val dateAndTime: TextView = row.findViewById(R.id.lrLogTime)
    protected val time: TextView = row.findViewById(R.id.lrLogTime2)
    protected val eventType: TextView = row.findViewById(R.id.lrLogEventType)
    protected val username: TextView = row.findViewById(R.id.lrUsername)
    protected val note: TextView = row.findViewById(R.id.lrLogNote)
    protected val location: TextView = row.findViewById(R.id.lrLogLocation)
    private val logDate: TextView = row.findViewById(R.id.lrLogDate)
    protected val latitude: TextView = row.findViewById(R.id.lrLogLatitude)
    protected val longitude: TextView = row.findViewById(R.id.lrLogLongitude)
    protected val distanceLastValidCoor: TextView = row.findViewById(R.id.lrDistSinceGpsFix)
    protected val cmv: TextView = row.findViewById(R.id.lrCmv)
    protected val distance: TextView = row.findViewById(R.id.lrDistance)
    protected val engineHours: TextView = row.findViewById(R.id.lrLogEngineHours)
    protected val odometer: TextView = row.findViewById(R.id.lrLogOdometer)
    protected val recordStatus: TextView = row.findViewById(R.id.lrRecordStatus)
    protected val recordOrigin: TextView = row.findViewById(R.id.lrLogOrigin)
    protected val sequenceNumber: TextView = row.findViewById(R.id.lrSeqNumber)
    protected val editDate: TextView = row.findViewById(R.id.lrEditDate)
    protected val editTime: TextView = row.findViewById(R.id.lrEditTime)
    /**
     * Divisor that turns Duration millis into hours, e.g. 5,400,000 ms / 3,600,000 = 1.5.
     */
    protected val millisInHour: Double = 3600000.0
    protected val oneDecimalFormat = DecimalFormat("0.0")

    init {
        DecimalFormat("0.00")
    }

    /**
     * Pattern "0" rounds to a whole number using DecimalFormat's default half-even mode, e.g.
     * 1234.6 becomes 1235.
     */
    protected val wholeNumberFormat = DecimalFormat("0")

    /**
     * Only sets VISIBLE. Views not listed keep whatever visibility the layout gave them.
     */
    protected fun showNeededFields(views: List<TextView>) {
        for (view in views) {
            view.visibility = TextView.VISIBLE
        }
    }

    /**
     * Matching is by reference, so only these exact field instances trigger a fill. A view with no
     * branch here, such as distance, is skipped and has to be filled by the caller. Fill methods
     * run in list order.
     */
    protected open fun populate(views: List<TextView>) {
        for (view in views) {
            if (view === additionalInfo) {
                populateAdditionalInfo()
            } else if (view === dateAndTime) {
                populateDateAndTime()
            } else if (view === time) {
                populateTime()
            } else if (view === username) {
                populateUsername()
            } else if (view === note) {
                populateNote()
            } else if (view === eventType) {
                populateEventType()
            } else if (view === location) {
                populateLocation()
            } else if (view === latitude) {
                populateLatitude()
            } else if (view === longitude) {
                populateLongitude()
            } else if (view === distanceLastValidCoor) {
                populateDistanceSinceLastValidCoordinate()
            } else if (view === cmv) {
                populateCmv()
            } else if (view === engineHours) {
                populateEngineHours()
            } else if (view === odometer) {
                populateOdometer()
            } else if (view === recordStatus) {
                populateRecordStatus()
            } else if (view === recordOrigin) {
                populateRecordOrigin()
            } else if (view === sequenceNumber) {
                populateSequenceNumber()
            } else if (view === editDate) {
                populateEditDate()
            } else if (view === editTime) {
                populateEditTime()
            }
        }
    }

    open fun populateAdditionalInfo() {
        // A remark shows its free-text note as is. Any other type gets a description built from
        // the type and the note.
        additionalInfo.text = if (history.eventType.isRemark()) {
            history.note
        } else {
            history.eventType.getDescription(appContext, history.note)
        }
    }

    open fun populateRowDate() {
        // Picks between the event time and the daily's start of day with maxOf.
        // populateDateAndTime and populateTime use the same expression, so date and time columns
        // stay on one basis.
        val time = maxOf(history.eventTime, daily.toStartOfDay())
        logDate.text = time.toString("MM-dd-yy")
        // Unlike the other fields, this one is not reached through populate, so it makes its own
        // view visible.
        logDate.visibility = TextView.VISIBLE
    }

    open fun populateDateAndTime() {
        val time = maxOf(history.eventTime, daily.toStartOfDay())
        dateAndTime.text = DateTimeUtil.formatHhMmSs(time, true)
    }

    private fun populateTime() {
        val time = maxOf(history.eventTime, daily.toStartOfDay())
        this.time.text = DateTimeUtil.formatHhMmSs(time, true)
    }

    open fun populateUsername() {
        username.text = history.username
    }

    open fun populateNote() {
        note.text = if (history.eventType.isRemark()) {
            history.note
        } else {
            history.eventType.getDescription(appContext, history.note)
        }
    }

    open fun populateEventType() {
        // getLabel yields a string resource id, which is resolved here against appContext.
        eventType.text = appContext.getString(history.eventType.getLabel())
    }

    private fun populateLocation() {
        location.text = history.location
    }

    private fun populateLatitude() {
        latitude.text = HosDataFormatter.formatLatLonValue(history.latitude, isFMCSA = true)
    }

    private fun populateLongitude() {
        longitude.text = HosDataFormatter.formatLatLonValue(history.longitude, isFMCSA = true)
    }

    private fun populateDistanceSinceLastValidCoordinate() {
        // Shown value is capped at 9
        val tooFarToDisplay = min(history.distanceLastGpsKm, 9.0)
        // Rounds half-even after the cap, e.g. 12.4 km shows as 9 and 3.6 km shows as 4.
        distanceLastValidCoor.text = wholeNumberFormat.format(tooFarToDisplay)
    }

    private fun populateCmv() {
        // Checks the shared cache first, matching on asset id.
        var equipment = cmvs.firstOrNull { assetVersion -> assetVersion.id == history.vehicleAssetId }
        if (equipment == null) {
            equipment = equipmentUtil.getEquipmentById(history.vehicleAssetId)
            // Only found assets are cached. An unknown id is looked up again for every row and
            // leaves the text empty.
            equipment?.let { cmvs.add(it) }
        }
        cmv.text = equipment?.name ?: ""
    }

    open fun populateEngineHours() {
        // A zero duration shows blank. Otherwise millis become hours to one decimal, e.g.
        // 9,000,000 ms shows 2.5.
        engineHours.text = if (history.engineHours == Duration.ZERO) {
            ""
        } else {
            oneDecimalFormat.format(history.engineHours.millis / millisInHour)
        }
    }

    open fun populateOdometer() {
        // Exactly 0.0 km shows blank. Any other value is rounded to whole km.
        odometer.text = if (history.odometerKm == 0.0) {
            ""
        } else {
            wholeNumberFormat.format(history.odometerKm)
        }
    }

    private fun populateRecordStatus() {
        // Shows the numeric code itself, not a label.
        recordStatus.text = history.recordStatus.code.toString()
    }

    private fun populateRecordOrigin() {
        recordOrigin.text = history.recordOrigin.code.toString()
    }

    private fun populateSequenceNumber() {
        sequenceNumber.text = HosDataFormatter.formatSequenceIdNumber(history.eventSequenceIdentifier)
    }

    open fun populateEditDate() {
        // With no modification time, the view's text is left untouched.
        history.modifiedAt
            ?.let { date ->
                editDate.text = date.toString("MM-dd-yy") }
    }

    open fun populateEditTime() {
        // Same null handling as populateEditDate, with the time formatted as HH:MM:SS.
        history.modifiedAt
            ?.let { date ->
                editTime.text = DateTimeUtil.formatHhMmSs(
                    date, true) }
    }
}

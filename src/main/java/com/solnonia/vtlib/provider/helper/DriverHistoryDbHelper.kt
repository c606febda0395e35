/*
 * Converts driver history rows to and from DriverHistory models and runs the queries the app needs
 * over them: by user and uuid, unidentified-driver records on a vehicle, pending change requests,
 * a user's full history and the latest duty status on a vehicle. Each query goes through the
 * content provider and hands its cursor to the base class's list or single-row reader, and most of
 * them order by eventTime. Id lists on a record are stored as JSON arrays, and conditions on them
 * or on event kind are applied in Kotlin after the query. For example, getLastHistoryDutyByAssetId
 * loads active records newest first and, if the two newest are not duty statuses but the third is,
 * returns the third.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.VtContract.DbDriverHistory
import com.solnonia.vtlib.provider.VtContract.VtCols
import com.solnonia.vtlib.util.EnumUtils
import java.util.UUID

/**
 * The driver history records (duty status changes and the other ELD events) of every user on this
 * device.
 */
class DriverHistoryDbHelper(context: Context) :
    AbstractDbHelper<IDriverHistory>(context, DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, DbDriverHistory.AVAILABLE_COLUMNS) {

    /**
     * Serializes the co-driver ids, co-driver usernames and rejecter ids of each record as JSON
     * arrays.
     */
    private val gson = Gson()

    /**
     * The copy of record [uuid] that belongs to user [userId], or null.
     */
    fun getByUuid(userId: Long, uuid: UUID): IDriverHistory? =
        getOneCloseCursor(contentResolver.query(contentUri, null, "userServerId=? AND uuid=?",
            arrayOf(userId.toString(), uuid.toString()), "${VtCols._ID} DESC"))

    /**
     * The active records of the unidentified driver [userId] on vehicle [vehicleAssetId], oldest first:
     * from [startTime] on if given, without the deleted ones if [excludeDeleted], and without those
     * that [currentUserId] has already rejected.
     */
    fun getUnidentifiedDriverRecords(
        vehicleAssetId: Long, userId: Long, currentUserId: Long? = null,
        startTime: DateTime? = null, excludeDeleted: Boolean = false
    ): List<IDriverHistory> {
        // Base conditions; the optional clauses below are appended with their arguments in the
        // same order as their placeholders.
        var selection = "vehicleAssetId=? AND userServerId=? AND recordStatus=?"
        // recordStatus is compared by enum name, the form cursorToModel parses back with getEnum.
        val args = arrayListOf(vehicleAssetId.toString(), userId.toString(), RecordStatus.Active.name)
        if (startTime != null) {
            // eventTime is compared with epoch milliseconds, so the column must hold millis. With
            // every option set the selection ends in "AND eventTime>=? AND deletedAt IS NULL" and
            // args gains the start millis as a fourth entry.
            selection += " AND eventTime>=?"
            args.add(startTime.millis.toString())
        }
        // This clause has no placeholder, so args is left as it is.
        if (excludeDeleted) selection += " AND deletedAt IS NULL"
        // Rejections are stored as a JSON array, so they are filtered here in memory after the
        // query; when currentUserId is null nothing is removed.
        return getListCloseCursor(contentResolver.query(contentUri, null, selection, args.toTypedArray(), "eventTime ASC"))
            .filter { currentUserId == null || currentUserId !in it.rejectedByUserServerIds }
    }

    /**
     * The records of user [userServerId] that wait on that user's answer to a requested change.
     */
    fun getChangeRequests(userServerId: Long): List<IDriverHistory> =
        getListCloseCursor(contentResolver.query(contentUri, null, "userServerId=? AND recordStatus=?",
            arrayOf(userServerId.toString(), RecordStatus.InactiveChangeRequested.name), "eventTime ASC"))

    /**
     * All records of user [userServerId] (the driver's whole stored history, edits included), oldest first.
     */
    fun getAll(userServerId: Long): List<IDriverHistory> =
        getListCloseCursor(contentResolver.query(contentUri, null, "userServerId=?",
            arrayOf(userServerId.toString()), "eventTime ASC"))

    /**
     * The latest active duty status record of user [userId] on vehicle [assetId], or null.
     */
    fun getLastHistoryDutyByAssetId(userId: Long, assetId: Long): IDriverHistory? =
        getListCloseCursor(contentResolver.query(contentUri, null, "userServerId=? AND vehicleAssetId=? AND recordStatus=?",
            arrayOf(userId.toString(), assetId.toString(), RecordStatus.Active.name), "eventTime DESC"))
            .firstOrNull { it.isDutyStatus }

    /**
     * Fills a new DriverHistory column by column after setupModel. Columns read through
     * getLongOrNull, getStringOrNull and similar fall back to 0, "", false or a chosen enum value
     * when NULL.
     */
    override fun cursorToModel(cursor: Cursor): IDriverHistory {
        val history = DriverHistory()
        setupModel(cursor, history)
        history.autoEventEndTimestamp = cursor.getDateTimeOrNull("autoEventEndTimestamp")
        history.canAdlHoursWorkShiftStart = cursor.getDateTime("canAdlHoursWorkShiftStart")
        history.canAdlHoursWorkShiftEnd = cursor.getDateTime("canAdlHoursWorkShiftEnd")
        history.canAdlHoursDriving = cursor.getDuration("canAdlHoursDriving")
        history.canAdlHoursOffDuty = cursor.getDuration("canAdlHoursOffDuty")
        history.canAdlHoursOnDuty = cursor.getDuration("canAdlHoursOnDuty")
        history.canAdlHoursSleeper = cursor.getDuration("canAdlHoursSleeper")
        history.canOffDutyTimeDeferred = cursor.getDuration("canOffDutyTimeDeferred")
        // Counts are stored as longs and narrowed to Int.
        history.certificationCount = (cursor.getLongOrNull("certificationCount") ?: 0).toInt()
        history.certificationDate = cursor.getStringOrNull("certificationDate")?.let { LocalDate.parse(it) }
        history.changeRequestedBy = cursor.getLongOrNull("changeRequestedBy") ?: 0
        history.changeRequestedByName = cursor.getStringOrNull("changeRequestedByName") ?: ""
        // Stored as a JSON array such as "[12,15]", parsed as Array<Long> and turned into a list;
        // NULL gives an empty list.
        history.coDriverUserIds = cursor.getStringOrNull("coDriverUserIds")?.let { gson.fromJson(it, Array<Long>::class.java).toList() } ?: emptyList()
        history.coDriverUsernames = cursor.getStringOrNull("coDriverUsernames")?.let { gson.fromJson(it, Array<String>::class.java).toList() } ?: emptyList()
        history.dataCheck = (cursor.getLongOrNull("dataCheck") ?: 0).toInt()
        history.deletedAt = cursor.getDateTimeOrNull("deletedAt")
        history.isDiagnosticIndicator = cursor.getBooleanOrNull("diagnosticIndicator") ?: false
        history.distanceLastGpsKm = cursor.getDoubleOrNull("distanceLastGpsKm") ?: 0.0
        history.editReason = cursor.getStringOrNull("editReason") ?: ""
        history.editTime = cursor.getDateTime("editTime")
        history.isDriverEdit = cursor.getBooleanOrNull("driverEdit") ?: false
        history.engineHours = cursor.getDuration("engineHours")
        // eventSequenceIdentifier stays null when the column is NULL.
        history.eventSequenceIdentifier = cursor.getLongOrNull("eventSequenceIdentifier")
        history.eventTime = cursor.getDateTime("eventTime")
        // eventType is stored by strName and mapped back by toREventType.
        history.eventType = toREventType(cursor.getStringOrNull("eventType"))
        history.eventTypeSpecificData = cursor.getStringOrNull("eventTypeSpecificData") ?: ""
        history.state = EnumUtils.getEnum(RStateCountry::class.java, cursor.getStringOrNull("state"), null)
        history.gpsSource = EnumUtils.getEnum(GpsSource::class.java, cursor.getStringOrNull("gpsSource"), GpsSource.EITHER_DEVICE)!!
        history.location = cursor.getStringOrNull("location") ?: ""
        history.latitude = cursor.getDoubleOrNull("latitude") ?: 0.0
        history.longitude = cursor.getDoubleOrNull("longitude") ?: 0.0
        history.isMalfunctionIndicator = cursor.getBooleanOrNull("malfunctionIndicator") ?: false
        history.modifiedAt = cursor.getDateTime("modifiedAt")
        history.note = cursor.getStringOrNull("note") ?: ""
        history.odometerKm = cursor.getDoubleOrNull("odometerKm") ?: 0.0
        history.driveDistance = cursor.getDoubleOrNull("driveDistance") ?: 0.0
        history.odometerSource = EnumUtils.getEnum(OdometerSource::class.java, cursor.getStringOrNull("odometerSource"), OdometerSource.Vehicle)!!
        history.recordOrigin = EnumUtils.getEnum(RecordOrigin::class.java, cursor.getStringOrNull("recordOrigin"), RecordOrigin.Driver)!!
        // The Active default applies only to the model; the recordStatus=? selections above do not
        // match a row whose column is NULL.
        history.recordStatus = EnumUtils.getEnum(RecordStatus::class.java, cursor.getStringOrNull("recordStatus"), RecordStatus.Active)!!
        // Rejecters are added to the record's existing collection, the one
        // getUnidentifiedDriverRecords checks with !in.
        cursor.getStringOrNull("rejectedByUserServerIds")?.let { history.rejectedByUserServerIds.addAll(gson.fromJson(it, Array<Long>::class.java)) }
        history.rejectionReason = cursor.getStringOrNull("rejectionReason") ?: ""
        history.regulationMode = EnumUtils.getEnum(RegulationMode::class.java, cursor.getStringOrNull("regulationMode"), RegulationMode.ELD)!!
        // relatedUuid and uuid are only assigned when getUuidOrNull returns a value; otherwise the
        // new DriverHistory keeps its own initial value.
        getUuidOrNull(cursor, "relatedUuid")?.let { history.relatedUuid = it }
        history.userServerId = cursor.getLongOrNull("userServerId") ?: 0
        history.username = cursor.getStringOrNull("username") ?: ""
        history.shippingDocsManifestNo = cursor.getStringOrNull("shippingDocsManifestNo") ?: ""
        history.speedKph = cursor.getDoubleOrNull("speedKph") ?: 0.0
        history.trailerNumbers = cursor.getStringOrNull("trailerNumbers") ?: ""
        // Stays null when the column is NULL; the vehicle queries above select on this column.
        history.vehicleAssetId = cursor.getLongOrNull("vehicleAssetId")
        history.vin = cursor.getStringOrNull("vin") ?: ""
        getUuidOrNull(cursor, "uuid")?.let { history.uuid = it }
        history.validBeginTime = cursor.getDateTime("validBeginTime")
        history.validEndTime = cursor.getDateTimeOrNull("validEndTime")
        return history
    }

    /**
     * Mirror of cursorToModel, with every column written through putNull. The list fields are
     * always serialized, so an empty list is stored as "[]" and reads back empty.
     */
    override fun modelToValues(model: IDriverHistory): ContentValues = setupValues(model).apply {
        putNull("autoEventEndTimestamp", model.autoEventEndTimestamp)
        putNull("canAdlHoursWorkShiftStart", model.canAdlHoursWorkShiftStart)
        putNull("canAdlHoursWorkShiftEnd", model.canAdlHoursWorkShiftEnd)
        putNull("canAdlHoursDriving", model.canAdlHoursDriving)
        putNull("canAdlHoursOffDuty", model.canAdlHoursOffDuty)
        putNull("canAdlHoursOnDuty", model.canAdlHoursOnDuty)
        putNull("canAdlHoursSleeper", model.canAdlHoursSleeper)
        putNull("canOffDutyTimeDeferred", model.canOffDutyTimeDeferred)
        putNull("certificationCount", model.certificationCount)
        putNull("certificationDate", model.certificationDate?.toString())
        putNull("changeRequestedBy", model.changeRequestedBy)
        putNull("changeRequestedByName", model.changeRequestedByName)
        // Serialized as JSON arrays, the form cursorToModel parses with Array<Long> and
        // Array<String>.
        putNull("coDriverUserIds", gson.toJson(model.coDriverUserIds))
        putNull("coDriverUsernames", gson.toJson(model.coDriverUsernames))
        putNull("dataCheck", model.dataCheck)
        // A record that is not deleted must store a NULL deletedAt, or the excludeDeleted filter
        // in getUnidentifiedDriverRecords would leave it out.
        putNull("deletedAt", model.deletedAt)
        putNull("diagnosticIndicator", model.isDiagnosticIndicator)
        putNull("distanceLastGpsKm", model.distanceLastGpsKm)
        putNull("editReason", model.editReason)
        putNull("editTime", model.editTime)
        putNull("driverEdit", model.isDriverEdit)
        putNull("engineHours", model.engineHours)
        putNull("eventSequenceIdentifier", model.eventSequenceIdentifier)
        // eventTime feeds every ORDER BY eventTime and the eventTime>=? filter, so its stored form
        // must sort and compare as milliseconds.
        putNull("eventTime", model.eventTime)
        // Written by strName so that toREventType in cursorToModel can map it back.
        putNull("eventType", model.eventType.strName)
        putNull("eventTypeSpecificData", model.eventTypeSpecificData)
        // A record whose state is absent stores NULL.
        putNull("state", model.state)
        putNull("gpsSource", model.gpsSource)
        putNull("location", model.location)
        putNull("latitude", model.latitude)
        putNull("longitude", model.longitude)
        putNull("malfunctionIndicator", model.isMalfunctionIndicator)
        putNull("modifiedAt", model.modifiedAt)
        putNull("note", model.note)
        putNull("odometerKm", model.odometerKm)
        putNull("driveDistance", model.driveDistance)
        putNull("odometerSource", model.odometerSource)
        putNull("recordOrigin", model.recordOrigin)
        // Every status selection above matches this column against a RecordStatus name.
        putNull("recordStatus", model.recordStatus)
        // The rejecter set is written as a JSON array, the form cursorToModel parses with
        // Array<Long>.
        putNull("rejectedByUserServerIds", gson.toJson(model.rejectedByUserServerIds))
        putNull("rejectionReason", model.rejectionReason)
        putNull("regulationMode", model.regulationMode)
        putNull("relatedUuid", model.relatedUuid)
        putNull("userServerId", model.userServerId)
        putNull("username", model.username)
        putNull("shippingDocsManifestNo", model.shippingDocsManifestNo)
        putNull("speedKph", model.speedKph)
        putNull("trailerNumbers", model.trailerNumbers)
        // getUnidentifiedDriverRecords and getLastHistoryDutyByAssetId select on this column.
        putNull("vehicleAssetId", model.vehicleAssetId)
        putNull("vin", model.vin)
        // getByUuid matches this column against uuid.toString(), so the stored form must equal
        // that string.
        putNull("uuid", model.uuid)
        putNull("validBeginTime", model.validBeginTime)
        putNull("validEndTime", model.validEndTime)
    }
}

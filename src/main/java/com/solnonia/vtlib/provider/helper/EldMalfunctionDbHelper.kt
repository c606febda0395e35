/*
 * Stores ELD malfunction and diagnostic events in a content-provider table and reads them back
 * through a set of filtered queries. modelToValues and cursorToModel convert between
 * EldMalfunction and table rows, and every read goes through contentResolver and then the base
 * class's getOneCloseCursor or getListCloseCursor. Each selection joins its clauses with " and "
 * and, except endVbusConnectionStatus, excludes rows whose restState is DELETING. An event counts
 * as active while its endTimestamp is NULL. The Observable methods build their selection when
 * called, but the query itself runs on the io scheduler each time the Observable is subscribed.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.ELD_MALFUNCTION_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.VtCols
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Bound to the malfunction content URI and column list; contentResolver, setupValues and the
 * cursor getters used below come from AbstractDbHelper.
 */
class EldMalfunctionDbHelper(context: Context) : AbstractDbHelper<EldMalfunction>(
    context,
    VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI,
    VtContract.DbEldMalfunction.AVAILABLE_COLUMNS
) {
    /**
     * Converts ELD Malfunction model to ContentValues object.
     */
    override fun modelToValues(eldMalfunction: EldMalfunction): ContentValues =
        setupValues(eldMalfunction).apply {
            // Only the columns specific to this table are added here, on top of whatever
            // setupValues has already put in.
            put("vehicleAssetId", eldMalfunction.vehicleAssetId)
            // Stored as epoch millis, which is why every query below passes timestamps as millis
            // strings.
            put("beginTimestamp", eldMalfunction.beginTimestamp.millis)
            putNull(this, "description", eldMalfunction.description)
            putNull(this, "driverHistoryUUID", eldMalfunction.driverHistoryUUID)
            // Unlike beginTimestamp, the DateTime itself is handed to putNull, so its conversion
            // to a column value happens there.
            putNull(this, "endTimestamp", eldMalfunction.endTimestamp)
            // The type is stored by its getName() string, the same string every selection below
            // compares against and that cursorToModel parses back with toREventType.
            putNull(this, "eventType", eldMalfunction.eventType.getName())
            put("userServerId", eldMalfunction.userServerId)
        }

    /**
     * Converts cursor to ELD Malfunction model.
     */
    public override fun cursorToModel(cursor: Cursor): EldMalfunction = EldMalfunction.Builder().apply {
        // Read directly by column index, with no null fallback, unlike serverId.
        setId(cursor.getLong(cursor.getColumnIndex("_id")))
        // A null serverId becomes 0.
        setServerId(getLongOrNull(cursor, "serverId") ?: 0)
        setLastChangedDate(getDateTime(cursor, "lastChangedDate"))
        val restStateIndex = cursor.getColumnIndex("restState")
        // restState is parsed by enum name; a null column, or a name getEnum cannot resolve, falls
        // back to RestState.NONE.
        setRestState((if (!cursor.isNull(restStateIndex))
            EnumUtils.getEnum(RestState::class.java, cursor.getString(restStateIndex), null) else null) ?: RestState.NONE)
        // A null versionNum becomes 1.
        setVersionNum(getLongOrNull(cursor, "versionNum") ?: 1)
        setVehicleAssetId(cursor.getLong(cursor.getColumnIndex("vehicleAssetId")))
        setBeginTimestamp(getDateTime(cursor, "beginTimestamp"))
        // A null description becomes an empty string.
        setDescription(getStringOrNull(cursor, "description") ?: "")
        setDriverHistoryUuid(getUuidOrNull(cursor, "driverHistoryUUID"))
        setEndTimestamp(getDateTimeOrNull(cursor, "endTimestamp"))
        // If the stored type cannot be turned into an REventType, reading the row throws, which
        // also aborts any list read that contains it.
        setEventType(cursor.getString(cursor.getColumnIndex("eventType"))
            .toREventType() ?: throw RuntimeException("eventType must be non null"))
        setUserServerId(cursor.getLong(cursor.getColumnIndex("userServerId")))
    }.build()

    /**
     * Finds the event of one type that began at exactly the given instant; a null time returns
     * null without querying.
     */
    fun getByEventTypeAndTimestamp(vehicleAssetId: Long, eventType: REventType, time: DateTime?): EldMalfunction? {
        return if (time == null) {
            null
        } else {
            val selection = arrayOf(
                "vehicleAssetId==?",
                "beginTimestamp==?",
                "eventType==?",
                "restState!=?"
            )

            val selectionArgs = arrayOf(
                vehicleAssetId.toString(),
                time.millis.toString(),
                eventType.getName(),
                RestState.DELETING.name
            )

            // LIMIT 1 is appended to the sort order because the query call has no separate limit
            // argument.
            getOneCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs,
                VtCols.SORT_ORDER + " LIMIT 1"))
        }
    }

    /**
     * Returns events of one type that overlap the window: begun by its end and either still open
     * or ended after its start. With a window of 100 to 200, an event 50 to 150 matches, while 50
     * to 100 does not because 100 > 100 is false.
     */
    fun getByEventTypeAndRange(eventType: REventType, beginTimestamp: DateTime, endTimestamp: DateTime, vehicleAssetId: Long): List<EldMalfunction> {
        val selection = arrayOf(
            "vehicleAssetId==?",
            "eventType==?",
            "beginTimestamp<=?",
            "(endTimestamp>? OR endTimestamp IS NULL)",
            "restState!=?"
        )

        // Values must follow the placeholder order, so the window's end fills beginTimestamp<=?
        // and its start fills endTimestamp>?; swapping them would change which events match.
        val selectionArgs = arrayOf(
            vehicleAssetId.toString(),
            eventType.getName(),
            endTimestamp.millis.toString(),
            beginTimestamp.millis.toString(),
            RestState.DELETING.name
        )

        // Newest event first.
        val sortOrder = "beginTimestamp DESC"

        return getListCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs,
            sortOrder))
    }

    /**
     * Unlike getByEventTypeAndRange, only power diagnostics that begin inside the window, both
     * ends inclusive, are returned; one begun before the window is excluded even if still open.
     */
    fun getPowerDiagsByRange(beginTimestamp: DateTime, endTimestamp: DateTime, vehicleAssetId: Long): List<EldMalfunction> {
        val selection = arrayOf(
            "vehicleAssetId==?",
            "eventType==?",
            "beginTimestamp>=?",
            "beginTimestamp<=?",
            "restState!=?"
        )

        val selectionArgs = arrayOf(
            vehicleAssetId.toString(),
            DiagPower.getName(),
            beginTimestamp.millis.toString(),
            endTimestamp.millis.toString(),
            RestState.DELETING.name
        )

        val sortOrder = "beginTimestamp DESC"

        return getListCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs,
            sortOrder))
    }

    /**
     * Records a new VbusConnected event at timestamp and closes the previous open one in a single
     * batch; vehicleAssetId is nullable in the signature but is asserted non-null before any query
     * runs.
     */
    fun insertVbusConnectionStatus(newEvent: EldMalfunction, timestamp: DateTime, userServerId: Long, vehicleAssetId: Long?) {
        val lastEvent = getLastByEventType(vehicleAssetId!!, VbusConnected)
        val operations = ArrayList<ContentProviderOperationWithModel>()

        // Only the newest VbusConnected row is checked, and it is closed at the new event's start
        // only if still open.
        if (lastEvent != null && lastEvent.endTimestamp == null) {
            addUpdateOperations(operations, EldMalfunction.Builder(lastEvent).apply { endTimestamp(timestamp) }.build())
        }

        // The update is added before the insert, so the batch closes the old event before adding
        // the new one.
        addInsertOperations(operations, EldMalfunction.Builder(newEvent).apply {
            vehicleAssetId(vehicleAssetId)
            beginTimestamp(timestamp)
            userServerId(userServerId)
        }.build())

        CrashUtils.logToDebugFile(TAG, "VBUS Connected")
        AppUtils.applyBatch(contentResolver, operations)
    }

    /**
     * Sets endTimestamp to now on every open VbusConnected row, for all vehicles and users, and
     * returns how many rows changed, 0 when none were open.
     */
    fun endVbusConnectionStatus(): Int {
        val values = ContentValues().apply {
            put("endTimestamp", DateTime.now().millis)
        }

        // No placeholders are used, so selectionArgs is null.
        val selection = arrayOf(
            "eventType in ('" + VbusConnected.getName() + "','" + VbusConnected.getName() + "')",
            "endTimestamp IS NULL"
        )

        CrashUtils.logToDebugFile(TAG, "VBUS Disconnected")
        return contentResolver.update(ELD_MALFUNCTION_CONTENT_URI, values, TextUtils.join(" and ", selection), null)
    }

    /**
     * True when the vehicle has at least one open event of the seven malfunction types; the LIMIT
     * 1 query returns one row or null.
     */
    fun hasAnyMalfunctions(vehicleAssetId: Long): Boolean {
        val selection = arrayOf(
            "eventType in ('"
                    + MalPower.getName() + "','"
                    + MalSync.getName() + "','"
                    + MalTime.getName() + "','"
                    + MalPos.getName() + "','"
                    + MalRecord.getName() + "','"
                    + MalTransfer.getName() + "','"
                    + MalOther.getName() + "')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        val selectionArgs = arrayOf(
            vehicleAssetId.toString(),
            RestState.DELETING.name
        )

        return getOneCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs, VtCols.SORT_ORDER + " LIMIT 1")) != null
    }
    /**
     * Same filter as hasAnyMalfunctions, but returns all matching rows in VtCols.SORT_ORDER.
     */
    fun getAnyMalfunctions(vehicleAssetId: Long): List<EldMalfunction> {
        val selection = arrayOf(
            "eventType in ('"
                    + MalPower.getName() + "','"
                    + MalSync.getName() + "','"
                    + MalTime.getName() + "','"
                    + MalPos.getName() + "','"
                    + MalRecord.getName() + "','"
                    + MalTransfer.getName() + "','"
                    + MalOther.getName() + "')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        val selectionArgs = arrayOf(
            vehicleAssetId.toString(),
            RestState.DELETING.name
        )
        return getListCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs, VtCols.SORT_ORDER))
    }
    /**
     * Open malfunctions begun by end, across several vehicles; the ids are written into the SQL
     * with joinToString, so [3, 7] becomes "(3, 7)".
     */
    fun getAllActiveMalfunctionsObservable(vehicleAssetIds: Collection<Long>, end: DateTime): Observable<List<EldMalfunction>> {
        val selection = arrayOf(
            "eventType in ('"
                    + MalPower.getName() + "','"
                    + MalSync.getName() + "','"
                    + MalTime.getName() + "','"
                    + MalPos.getName() + "','"
                    + MalRecord.getName() + "','"
                    + MalTransfer.getName() + "','"
                    + MalOther.getName() + "')",
            "vehicleAssetId in " + "(${vehicleAssetIds.joinToString()})",
            "beginTimestamp <= ?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        val selectionArgs = arrayOf(
            end.millis.toString(),
            RestState.DELETING.name
        )

        // fromCallable reruns the query on every subscription, using the selection captured at
        // call time.
        return Observable
            .fromCallable {
                val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs, VtCols.SORT_ORDER)
                getListCloseCursor(cursor)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Checks for any open malfunction on any vehicle or user, since selMalfunctions has no vehicle
     * or user clause.
     */
    fun getHasMalfunctionsObservable(): Observable<Boolean> {
        // Fills the only placeholder in selMalfunctions.
        val argsMalfunctions = arrayOf(RestState.DELETING.name)

        return Observable
            .fromCallable {
                getOneCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selMalfunctions),
                    argsMalfunctions, VtCols.SORT_ORDER + " LIMIT 1")) != null
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Arguments follow selDiagnostics placeholder order: user, vehicle, then restState.
     */
    fun getHasDiagnosticsObservable(userServerId: Long, vehicleAssetId: Long): Observable<Boolean> {
        val selectionArgs = arrayOf(userServerId.toString(), vehicleAssetId.toString(), RestState.DELETING.name)

        return Observable
            .fromCallable {
                getOneCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selDiagnostics), selectionArgs,
                    VtCols.SORT_ORDER + " LIMIT 1")) != null
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Diagnostics belong to the given user, except DiagUnidentified, which matches for any user;
     * for user 5 this finds 5's own DiagPower and anyone's DiagUnidentified on the vehicle.
     */
    fun hasAnyDiagnostics(userServerId: Long, vehicleAssetId: Long): Boolean {
        val selection = arrayOf(
            "eventType in ('"
                    + DiagPower.getName() + "','"
                    + DiagSync.getName() + "','"
                    + DiagMissing.getName() + "','"
                    + DiagTransfer.getName() + "','"
                    + DiagUnidentified.getName() + "','"
                    + DiagOther.getName() + "')",
            "(userServerId==? OR eventType=='" + DiagUnidentified.getName() + "')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        val selectionArgs = arrayOf(
            userServerId.toString(),
            vehicleAssetId.toString(),
            RestState.DELETING.name
        )

        return getOneCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs, VtCols.SORT_ORDER + " LIMIT 1")) != null
    }
    /**
     * Same filter as hasAnyDiagnostics, returning every matching row.
     */
    fun getAnyDiagnostics(userServerId: Long, vehicleAssetId: Long): List<EldMalfunction> {
        val selection = arrayOf(
            "eventType in ('"
                    + DiagPower.getName() + "','"
                    + DiagSync.getName() + "','"
                    + DiagMissing.getName() + "','"
                    + DiagTransfer.getName() + "','"
                    + DiagUnidentified.getName() + "','"
                    + DiagOther.getName() + "')",
            "(userServerId==? OR eventType=='" + DiagUnidentified.getName() + "')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        val selectionArgs = arrayOf(
            userServerId.toString(),
            vehicleAssetId.toString(),
            RestState.DELETING.name
        )

        return getListCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs, VtCols.SORT_ORDER))
    }

    /**
     * Open diagnostics begun by end for several vehicles; the vehicle ids are inlined, so the
     * arguments are just user, end and DELETING, in placeholder order.
     */
    fun getAllActiveDiagnosticsObservable(userServerId: Long, vehicleAssetIds: Collection<Long>, end: DateTime): Observable<List<EldMalfunction>> {
        val selection = arrayOf(
            "eventType in ('"
                    + DiagPower.getName() + "','"
                    + DiagSync.getName() + "','"
                    + DiagMissing.getName() + "','"
                    + DiagTransfer.getName() + "','"
                    + DiagUnidentified.getName() + "','"
                    + DiagOther.getName() + "')",
            "(userServerId==? OR eventType=='" + DiagUnidentified.getName() + "')",
            "vehicleAssetId in " + "(${vehicleAssetIds.joinToString()})",
            "beginTimestamp <= ?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        val selectionArgs = arrayOf(
            userServerId.toString(),
            end.millis.toString(),
            RestState.DELETING.name
        )

        return Observable
            .fromCallable {
                val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs, VtCols.SORT_ORDER)
                getListCloseCursor(cursor)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Builds the IN list from the varargs, so (MalPower, MalSync) yields both names quoted and
     * comma separated; any REventType is accepted, and at least one is required because
     * eventTypes[0] throws on an empty array.
     */
    fun getActiveMalfunctions(vehicleAssetId: Long, vararg eventTypes: REventType): List<EldMalfunction> {
        var inequality = " in ('${eventTypes[0].getName()}'"
        for (i in 1 until eventTypes.size) inequality += ",'${eventTypes[i].getName()}'"
        inequality += ")"

        val selection = arrayOf(
            "eventType$inequality",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        val selectionArgs = arrayOf(
            vehicleAssetId.toString(),
            RestState.DELETING.name
        )

        return getListCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs, VtCols.SORT_ORDER))
    }

    /**
     * Newest event of the type by beginTimestamp, whether open or already ended;
     * insertVbusConnectionStatus relies on this to find the row to close.
     */
    fun getLastByEventType(vehicleAssetId: Long, eventType: REventType): EldMalfunction? {
        val selection = arrayOf(
            "eventType==?",
            "vehicleAssetId==?",
            "restState!=?"
        )

        val selectionArgs = arrayOf(
            eventType.getName(),
            vehicleAssetId.toString(),
            RestState.DELETING.name
        )

        return getOneCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs,
            "beginTimestamp DESC LIMIT 1"))
    }

    /**
     * The limit is inserted into the order clause, returning at most that many newest events of
     * the type.
     */
    fun getByEventType(vehicleAssetId: Long, eventType: REventType, limit: Int): List<EldMalfunction> {
        val selection = arrayOf(
            "eventType==?",
            "vehicleAssetId==?",
            "restState!=?"
        )

        val selectionArgs = arrayOf(
            eventType.getName(),
            vehicleAssetId.toString(),
            RestState.DELETING.name
        )

        return getListCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs,
            "beginTimestamp DESC LIMIT $limit"))
    }

    /**
     * True when the vehicle has an open event of the given type.
     */
    fun hasMalfunction(vehicleAssetId: Long, eventType: REventType): Boolean {
        val selection = arrayOf(
            "eventType==?",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        val selectionArgs = arrayOf(
            eventType.getName(),
            vehicleAssetId.toString(),
            RestState.DELETING.name
        )

        return getOneCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs,
            "beginTimestamp DESC" + " Limit 1")) != null
    }

    /**
     * Selections shared by the Observable checks, built once and reused on every subscription.
     */
    companion object {
        /**
         * Carries a single placeholder, for restState.
         */
        val selMalfunctions = arrayOf(
            "eventType in ('"
                    + MalPower.getName() + "','"
                    + MalSync.getName() + "','"
                    + MalTime.getName() + "','"
                    + MalPos.getName() + "','"
                    + MalRecord.getName() + "','"
                    + MalTransfer.getName() + "','"
                    + MalOther.getName() + "')",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        /**
         * Three placeholders, in order: userServerId, vehicleAssetId, restState.
         */
        val selDiagnostics = arrayOf(
            "eventType in ('"
                    + DiagPower.getName() + "','"
                    + DiagSync.getName() + "','"
                    + DiagMissing.getName() + "','"
                    + DiagTransfer.getName() + "','"
                    + DiagUnidentified.getName() + "','"
                    + DiagOther.getName() + "')",
            "(userServerId==? OR eventType=='" + DiagUnidentified.getName() + "')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )
    }
}

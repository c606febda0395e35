/*
 * Persists work orders together with their dependent custom fields and media, and looks them up by
 * user, by sync state and by id. Reading a row triggers extra queries for media and fields. Insert
 * and update batches append the work order's own operation first and then dependent operations
 * that point back to it. Deleting a work order first removes its signature file from disk, then
 * deletes the row.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract
import java.io.File

/**
 * workOrderMediaDbHelper is used both to load media in cursorToModel and to add media operations
 * to batches.
 */
class WorkOrderDbHelper(
    context: Context,
    private val workOrderMediaDbHelper: WorkOrderMediaDbHelper
) :
    AbstractDbHelper<WorkOrder>(
        context,
        VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
        VtContract.DbWorkOrder.AVAILABLE_COLUMNS
    ) {

    /**
     * Base-class fields are filled first because the media and field lookups below key on id. Each
     * row read costs two further queries, so a list of N orders makes 2N extra queries.
     */
    public override fun cursorToModel(cursor: Cursor): WorkOrder {
        val workOrder = WorkOrder().apply {
            setupModel(cursor, this)
            actualStartTime = cursor.getDateTime("actualStartTime")
            actualStopTime = cursor.getDateTime("actualStopTime")
            comment = cursor.getString(cursor.getColumnIndex("comment"))
            completedTime = cursor.getDateTime("completedTime")
            description = cursor.getString(cursor.getColumnIndex("description"))
            jobSiteId = cursor.getLong(cursor.getColumnIndex("jobSiteId"))
            requestedStartTime = cursor.getDateTime("requestedStartTime")
            signatureFilename = cursor.getStringOrNull("signatureFilename")
            totalTimeWorked = cursor.getDuration("totalTimeWorked")
            userServerId = cursor.getLongOrNull("userServerId")
            viewTimeStamp = cursor.getDateTime("viewTimeStamp")
            media = workOrderMediaDbHelper.getAllByModelId(id).toMutableList()
            putAllFields(
                FieldsDbHelper.getFields(
                    contentResolver, VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
                    "workOrderId", id
                )
            )
        }
        return workOrder
    }

    /**
     * Each time value is stored as epoch milliseconds. The two nullable columns get an explicit
     * SQL NULL, so an update clears a previous value instead of skipping the column.
     */
    override fun modelToValues(model: WorkOrder): ContentValues {
        return setupValues(model).apply {
            put("actualStartTime", model.actualStartTime.millis)
            put("actualStopTime", model.actualStopTime.millis)
            put("comment", model.comment)
            put("completedTime", model.completedTime.millis)
            put("description", model.description)
            put("jobSiteId", model.jobSiteId)
            put("requestedStartTime", model.requestedStartTime.millis)
            if (model.signatureFilename == null) {
                putNull("signatureFilename")
            } else {
                put("signatureFilename", model.signatureFilename)
            }
            put("totalTimeWorked", model.totalTimeWorked.millis)
            if (model.userServerId == null) {
                putNull("userServerId")
            } else {
                put("userServerId", model.userServerId)
            }
            put("viewTimeStamp", model.viewTimeStamp.millis)
        }
    }

    fun getAllCompletedWorkOrdersForUser(loggedInUserServerId: Long): List<WorkOrder> {

        // Completed work orders (completedTime > 0); the active query below selects completedTime = 0.
        val where = "userServerId=? and restState!=? and completedTime>0"
        // Binding the DELETING state name as an argument hides rows that are pending deletion.
        val selectionArgs = arrayOf(loggedInUserServerId.toString(), RestState.DELETING.name)

        val cursor = contentResolver.query(
            VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
            null,
            where, selectionArgs,
            null
        )
        return getListCloseCursor(cursor)
    }

    /**
     * Same filter as the completed query, but it matches only rows whose completedTime is 0.
     */
    fun getAllActiveWorkOrdersForUser(loggedInUserServerId: Long): List<WorkOrder> {

        val where = "userServerId=? and restState!=? and completedTime=0"
        val selectionArgs = arrayOf(loggedInUserServerId.toString(), RestState.DELETING.name)

        val cursor = contentResolver.query(
            VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
            null,
            where, selectionArgs,
            null
        )
        return getListCloseCursor(cursor)
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: WorkOrder, synced: Boolean, isDeviceModel: Boolean
    ) {
        super.addUpdateOperations(operations, model, synced, isDeviceModel)
        // This is the index of the work order's own operation, just appended by super. It must be
        // read before the field and media operations are added, because those grow the list.
        val backReference = operations.size - 1

        // Fields are updated against the existing model id, so no back reference is passed here.
        FieldsDbHelper.addDependentUpdateOperations(
            operations,
            contentResolver,
            VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
            "workOrderId",
            model
        )

        workOrderMediaDbHelper.addOperationsWithBackReference(
            operations,
            model.media,
            model.id,
            backReference
        )
    }

    override fun addInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: WorkOrder
    ) {
        // The new row's id is not known until the batch runs. The captured index lets the
        // dependent field and media operations refer to the insert's result.
        super.addInsertOperations(operations, model)
        val backReference = operations.size - 1

        FieldsDbHelper.addDependentInsertOperations(
            operations,
            contentResolver,
            VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
            "workOrderId",
            model,
            backReference
        )

        workOrderMediaDbHelper.addOperationsWithBackReference(
            operations,
            model.media,
            model.id,
            backReference
        )
    }

    override fun delete(id: Long): Int {
        // The filename is read before super.delete, since the row holding it is gone afterwards. A
        // missing or undeletable file does not stop the row delete.
        val filename = getFilenameByClientId(id)
        deleteFile(filename)
        return super.delete(id)
    }

    /**
     * Returns false for a null name or a file that does not exist. Otherwise it returns the result
     * of File.delete.
     */
    private fun deleteFile(filename: String?): Boolean {
        return filename?.let { File(it) }?.let {
            if (it.exists()) {
                it.delete()
            } else {
                false
            }
        } ?: false
    }

    fun getFilenameByClientId(_id: Long): String? {
        return getFilenameById(_id, "_id")
    }

    fun getFilenameByServerId(serverId: Long): String? {
        return getFilenameById(serverId, "serverId")
    }

    /**
     * idSelection is joined into the SQL as a column name, so it must be a column name. The
     * projection holds only signatureFilename, so index 0 is that column. The result is null when
     * there is no cursor, no matching row, or a null value; only the first match is used.
     */
    fun getFilenameById(_id: Long, idSelection: String): String? {
        val cursor = contentResolver.query(
            VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
            arrayOf("signatureFilename"),
            idSelection + "=?",
            arrayOf(_id.toString()),
            null
        )

        var filename: String? = null
        cursor?.run {
            if (moveToFirst()) {
                filename = getString(0)
            }
            cursor.close()
        }
        return filename
    }

    /** Work orders made on this device and not yet on the server. */
    fun getPendingCreates(): List<WorkOrder> = getPending("restState=? and serverId=0", RestState.DIRTY)

    /** Work orders changed on this device since they came from the server. */
    fun getPendingUpdates(): List<WorkOrder> = getPending("restState=? and serverId!=0", RestState.DIRTY)

    /** Work orders deleted on this device and still to be deleted on the server. */
    fun getPendingDeletes(): List<WorkOrder> = getPending("restState=?", RestState.DELETING)

    /**
     * where must contain exactly one placeholder, since only restState.name is bound. Results
     * follow the contract's shared SORT_ORDER.
     */
    private fun getPending(where: String, restState: RestState): List<WorkOrder> {
        val cursor = contentResolver.query(
            VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
            null,
            where, arrayOf(restState.name),
            VtContract.VtCols.SORT_ORDER
        )
        return getListCloseCursor(cursor)
    }
}

/*
 * Stores check-in/check-out records for work orders and looks them up by work order or by open
 * state. A record counts as open while its check-in time is after zero and its check-out time is
 * zero. Times are stored as epoch milliseconds, so the queries compare them against 0.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.provider.VtContract

class WorkOrderCheckDbHelper(context: Context) :
    AbstractDbHelper<WorkOrderCheckInOut>(
        context,
        VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
        VtContract.DbWorkOrderCheck.AVAILABLE_COLUMNS
    ) {

    /**
     * Searches all work orders for an open record. No sort order is given, so if several are open,
     * which one comes back is left to the provider.
     */
    fun getActiveCheckInOut(): WorkOrderCheckInOut? {
        val where = "checkInTime > ? AND checkOutTime = ?"
        val cursor = contentResolver.query(
            VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI, null, where, arrayOf("0", "0"), null
        )
        return getOneCloseCursor(cursor)
    }

    /**
     * Reads _id here, but modelToValues never writes it, so the provider assigns the row id.
     */
    override fun cursorToModel(cursor: Cursor): WorkOrderCheckInOut {
        return WorkOrderCheckInOut().apply {
            id = cursor.getLong(cursor.getColumnIndex("_id"))
            checkInTime = cursor.getDateTime("checkInTime")
            checkOutTime = cursor.getDateTime("checkOutTime")
            userEmail = cursor.getString(cursor.getColumnIndex("userEmail"))
            workOrderId = cursor.getLong(cursor.getColumnIndex("workOrderId"))
        }
    }

    /**
     * A check-out that has not happened must carry millis 0, or the open-record queries will not
     * find it.
     */
    override fun modelToValues(model: WorkOrderCheckInOut): ContentValues {
        return ContentValues().apply {
            put("checkInTime", model.checkInTime.millis)
            put("checkOutTime", model.checkOutTime.millis)
            put("userEmail", model.userEmail)
            put("workOrderId", model.workOrderId)
        }
    }

    /**
     * Returns every record for the work order with the earliest check-in first. The lookup is by
     * the work order's id alone.
     */
    fun getCheckInOut(workOrder: WorkOrder): List<WorkOrderCheckInOut>? {
        val selection = "workOrderId=?"
        val cursor = contentResolver.query(
            VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
            null,
            selection,
            arrayOf(workOrder.id.toString()),
            "checkInTime ASC"
        )

        return getListCloseCursor(cursor)
    }

    /**
     * This is the per-work-order form of the open check. If several records are open, the earliest
     * check-in is returned.
     */
    fun getActiveCheckInOut(workOrder: WorkOrder): WorkOrderCheckInOut? {
        val where = "workOrderId = ? AND checkInTime > 0 AND checkOutTime = 0"

        val cursor = contentResolver.query(
            VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
            null,
            where,
            arrayOf(workOrder.id.toString()),
            "checkInTime ASC"
        )
        return getOneCloseCursor(cursor)
    }
}

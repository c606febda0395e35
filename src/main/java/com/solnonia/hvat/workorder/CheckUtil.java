/*
 * Records check-in and check-out rows for work orders and keeps each WorkOrder's start, stop,
 * completed and total-worked fields in step with them. A check-in inserts a new
 * WorkOrderCheckInOut row, and checkOut closes the order's last row and adds its span to the
 * stored total. close and stopWorkOrders build on checkOut, and timeWorked adds the open span to
 * the total without writing anything. Each method that changes a work order saves it through
 * updateWorkOrder, which marks it DIRTY first.
 */
package com.solnonia.hvat.workorder;

import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.Duration;
import com.solnonia.hosrules.time.DurationKt;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.WorkOrder;
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;

import java.util.List;

public class CheckUtil {
    private final WorkOrderDbHelper workOrderDbHelper;
    private final WorkOrderCheckDbHelper workOrderCheckDbHelper;

    public CheckUtil(WorkOrderDbHelper workOrderDbHelper, WorkOrderCheckDbHelper workOrderCheckDbHelper) {
        this.workOrderDbHelper = workOrderDbHelper;
        this.workOrderCheckDbHelper = workOrderCheckDbHelper;
    }

    public void checkIn(WorkOrder workOrder, String userEmail) {
        WorkOrderCheckInOut checkInOut = new WorkOrderCheckInOut();
        checkInOut.setCheckInTime(DateTime.Companion.now());
        checkInOut.setWorkOrderId(workOrder.getId());
        checkInOut.setUserEmail(userEmail);
        workOrderCheckDbHelper.insert(checkInOut);
        // A start time of 0 millis marks an order that was never started, so only the first
        // check-in sets it and later check-ins keep the original start.
        if (workOrder.getActualStartTime().getMillis() == 0) {
            workOrder.setActualStartTime(DateTime.Companion.now());
        }
        updateWorkOrder(workOrder);
    }

    public void checkOut(WorkOrder workOrder) {
        // Expects a check-in row to exist for this order, because with no rows getLastCheckInOut
        // returns null and the next line throws.
        WorkOrderCheckInOut checkInOut = getLastCheckInOut(workOrder);
        checkInOut.setCheckOutTime(DateTime.Companion.now());
        workOrderCheckDbHelper.update(checkInOut);
        // Adds this session's span, from check-in to check-out, to the stored total, and the
        // order's stop time becomes this check-out time.
        Duration tot = workOrder.getTotalTimeWorked().plus(DurationKt.Duration(checkInOut.getCheckInTime(), checkInOut.getCheckOutTime()));
        workOrder.setActualStopTime(checkInOut.getCheckOutTime());
        workOrder.setTotalTimeWorked(tot);
        updateWorkOrder(workOrder);
    }

    public void close(WorkOrder workOrder) {
        // Checking out first folds any open session into the total before completion is stamped,
        // and in that case the order is written twice.
        if (isCheckedIn(workOrder)) {
            checkOut(workOrder);
        }
        workOrder.setCompletedTime(DateTime.Companion.now());
        updateWorkOrder(workOrder);

    }

    public WorkOrder getActiveWorkOrder() {
        // Uses the check helper's single active row across all orders and returns null when there
        // is none.
        WorkOrderCheckInOut activeCheckInOut = workOrderCheckDbHelper.getActiveCheckInOut();
        if (activeCheckInOut == null) return null;
        return workOrderDbHelper.get(activeCheckInOut.getWorkOrderId());
    }

    /**
     * Unlike the overload without arguments, this asks the work-order table for the user's active
     * orders and returns the first, so with several the helper's ordering decides which one.
     */
    public WorkOrder getActiveWorkOrder(IUserPreferenceUtil mUserPrefs) {
        List<WorkOrder> workOrders = workOrderDbHelper
                .getAllActiveWorkOrdersForUser(mUserPrefs.getUserServerId());

        if (workOrders.isEmpty()) return null;
        return workOrders.get(0);
    }

    public boolean isCheckedIn(WorkOrder workOrder) {
        return workOrderCheckDbHelper.getActiveCheckInOut(workOrder) != null;
    }


    public WorkOrderCheckInOut getLastCheckInOut(WorkOrder workOrder) {
        List<WorkOrderCheckInOut> checkInOutList = workOrderCheckDbHelper.getCheckInOut(workOrder);
        // Treats the last element of the helper's list as the latest and returns null for an empty
        // list.
        return checkInOutList.size() > 0 ? checkInOutList.get(checkInOutList.size() - 1) : null;
    }

    public Duration timeWorked(WorkOrder workOrder) {
        WorkOrderCheckInOut checkInOut = workOrderCheckDbHelper.getActiveCheckInOut(workOrder);
        Duration tot = workOrder.getTotalTimeWorked();
        // Only an open check-in row adds time. For example, a stored total of 1 h with a session
        // opened 20 min ago returns 1 h 20 min.
        return checkInOut != null ? tot.plus(DurationKt.Duration(checkInOut.getCheckInTime(), DateTime.Companion.now())) : tot;
    }

    /**
     * Checks out only the order that has the open check-in row, if any, and leaves its completed
     * time unset.
     */
    public void stopWorkOrders() {
        WorkOrder activeOrder = getActiveWorkOrder();
        if (activeOrder != null) {
            checkOut(activeOrder);
        }
    }

    /**
     * Every change to a work order passes through here, so it is flagged DIRTY before update
     * writes it.
     */
    private void updateWorkOrder(WorkOrder workOrder) {
        workOrder.setRestState(RestState.DIRTY);
        workOrderDbHelper.update(workOrder);
    }
}

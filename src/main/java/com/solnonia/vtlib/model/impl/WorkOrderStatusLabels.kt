/*
 * Maps each work order status to its label resource. The when has no else branch, so adding a
 * status breaks compilation until that status gets a label.
 */
package com.solnonia.vtlib.model.impl

import androidx.annotation.StringRes
import com.solnonia.vtlib.R

/** The string resource naming the work order's status. */
@StringRes
fun WorkOrder.WorkOrderStatus.getLabelResId(): Int = when (this) {
    WorkOrder.WorkOrderStatus.NEW -> R.string.work_order_status_new
    WorkOrder.WorkOrderStatus.NOT_STARTED -> R.string.work_order_status_not_started
    WorkOrder.WorkOrderStatus.IN_PROGRESS -> R.string.work_order_status_in_progress
    WorkOrder.WorkOrderStatus.CLOSED -> R.string.work_order_status_closed
}

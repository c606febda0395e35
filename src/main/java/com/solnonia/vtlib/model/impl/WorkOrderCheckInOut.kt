/*
 * Records one user's check-in and check-out times on a work order, using DateTime(0) as the unset
 * value.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.DateTime
import java.io.Serializable

class WorkOrderCheckInOut : Model(), Serializable {

    var workOrderId: Long = 0
    var userEmail: String? = null
    var checkInTime = DateTime(0)
    var checkOutTime = DateTime(0)
}

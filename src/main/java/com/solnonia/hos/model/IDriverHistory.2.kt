package com.solnonia.hos.model

import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

fun List<IDriverHistory>.getPrevStatus(instant: DateTime): Int {
    var i = findHistoryEnd(instant)
    if (i >= 0) {
        // find closest calculation-producing event
        do {
            val dh = this[i--]
            if (dh.isCalculationType && dh.eventTime < instant) {
                // i was already decremented past dh, so the matching index is i + 1.
                return i + 1
            }
        } while (i >= 0)
    }
    // Reached when no calculation-type record with an event time strictly before instant exists at
    // or before findHistoryEnd(instant), including when that index is negative; callers get an
    // exception rather than a sentinel index.
    throw RuntimeException(TAG + " getPrevHist")
}

fun List<IDriverHistory>.getPrevDutyStatusType(instant: DateTime): Int {
    var i = findHistoryEnd(instant)
    if (i >= 0) {
        do {
            val h = this[i--]
            if (h.eventType.isDutyStatusType && !h.recordStatus.isNotActive && h.eventTime < instant) {
                return i + 1
            }
        } while (i >= 0)
    }
    throw RuntimeException(TAG + " getPrevHist")
}

fun List<IDriverHistory>.getLastELDIdentifier(
    accProp: AccountPropertyUtil,
    vbusDevice: VbusDevice,
    appType: AppType
): String {
    val lastElidEntry =
        reversed().firstOrNull { it.isActive && it.eventType is EldIdentifier }
    // With no active identifier record, the identifier comes from account properties.
    return if (lastElidEntry == null) {
        accProp.getEldIdentifier(vbusDevice, appType)
    } else lastElidEntry.note
}

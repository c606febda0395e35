package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * The inspection row of a cycle change, operating zone change or off-duty deferral event; only its own fields are shown and filled.
 */
class CanCycleOperatingZoneDeferralHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) :
    CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        // This list decides both which fields are visible and which are filled. Unlike power
        // events, this kind shows location and coordinates but no odometer or engine hours.
        val fields: List<TextView> = listOf(
            dateAndTime, eventType, additionalInfo, location, latitude, longitude, cmv, recordStatus, recordOrigin, sequenceNumber
        )
        showNeededFields(fields)
        populate(fields)
    }
}

package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * The inspection row of an engine power-up or shut-down event; only its own fields are shown and filled.
 */
class CanPowerEventHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) :
    CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        // This list decides both which fields are visible and which are filled. Power events are
        // the only kind here showing location, coordinates, odometer and engine hours together.
        val fields: List<TextView> = listOf(
            dateAndTime, eventType, location, latitude, longitude, cmv, odometer, engineHours, recordStatus, recordOrigin, sequenceNumber
        )
        showNeededFields(fields)
        populate(fields)
    }
}

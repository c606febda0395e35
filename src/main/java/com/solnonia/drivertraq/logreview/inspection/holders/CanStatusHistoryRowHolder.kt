/*
 * Fills a log-review row for a status history event. The init block makes a fixed set of columns
 * visible and fills them in one populate pass, then fills the distance column separately. Engine
 * hours are overridden to show the elapsed value, with a cutoff, instead of the base reading.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.model.PC
import com.solnonia.vtlib.util.EquipmentUtil

class CanStatusHistoryRowHolder(
    appContext: Context, row: View, history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily,
) :
    CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {
    init {
        showNeededFields(
            mutableListOf(
                dateAndTime,
                eventType,
                location,
                latitude,
                longitude,
                distanceLastValidCoor,
                cmv,
                distance,
                odometer,
                engineHours,
                recordStatus,
                recordOrigin,
                sequenceNumber
            )
        )

        populate(
            mutableListOf(
                dateAndTime,
                eventType,
                location,
                latitude,
                longitude,
                distanceLastValidCoor,
                cmv,
                distance,
                odometer,
                engineHours,
                recordStatus,
                recordOrigin,
                sequenceNumber
            )
        )
        // distance has no branch in the base populate, so it needs this explicit call after the
        // shared pass.
        populateDistance()
    }

    private fun populateDistance() {
        // True for a record marked personal conveyance whose event type is not PC.
        val isDiagnosticRequired =
            history.isPersonalConveyance && history.eventType !is PC
        // The formatter's second argument is true in that case, or when the event is a clear-PC
        // event.
        distance.text =
            HosDataFormatter.formatAccumulatedWholeVehicleKm(
                history.accumulatedOdometerKm,
                isDiagnosticRequired || history.eventType.isClearPC()
            )
    }

    override fun populateEngineHours() {
        engineHours.text =
            if (history.elapsedEngineHours < HosGlobals.ENGINE_HOURS_LIMIT) {
                oneDecimalFormat.format(history.elapsedEngineHours.millis / millisInHour)
            } else {
                ""
            }
    }
}

/*
 * Shows the Canadian inspection of the unidentified driver's records through
 * RoadsideInspectionScreenFragment. It makes three tables visible and hides the rest. It fills
 * them with narrower filters than the driver's screen: no personal conveyance or yard move
 * records, and no logins or certifications.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.widget.TableLayout
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerType

/**
 * The Canadian inspection screen of the unidentified driver's records on the vehicle: the grid
 * and the duty status, diagnostic and power event tables of that session's day.
 */
class CanUnidentifiedRoadsideInspectionFragment : RoadsideInspectionScreenFragment() {

    /**
     * The cycle, remarks and additional hours tables stay hidden on this screen.
     */
    override fun shownTables(): List<TableLayout> = listOf(statusTable, authTable, powerTable)

    override fun updateTables() {
        // Duty statuses and intermediate records only, without personal conveyance or yard move
        // types.
        fillTable(statusTable, drawHistoryList.filter { it.eventType.isDutyStatus || it.eventType.isInterType }) { row, h ->
            CanStatusHistoryRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
        // The shared table holds only diagnostic and malfunction events and their clears.
        fillTable(authTable, drawHistoryList.filter {
            it.eventType.isDiagnostic || it.eventType.isDiagnosticClear || it.eventType.isMalfunction || it.eventType.isMalfunctionClear
        }) { row, h ->
            CanAuthCertDiagHistoryRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
        fillTable(powerTable, drawHistoryList.filter { it.eventType.isPowerType }) { row, h ->
            CanPowerEventHistoryRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
    }
}

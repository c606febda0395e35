/*
 * Fills all six inspection tables for the Canadian rules, on top of
 * RoadsideInspectionScreenFragment. shownTables makes every table visible. updateTables, run by
 * the base class after the header, filters drawHistoryList once per table and has each table's
 * Can*RowHolder build the rows. The filters may overlap: a record that carries a note shows both
 * in its event's table and in the remarks table.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.widget.TableLayout
import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCycleOperatingZoneDeferralHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CycleChanged

/**
 * The inspection screen of the Canadian rules: the day's header and grid and the tables of the
 * Canadian ELD display: duty status changes; authentication, certification and diagnostics; cycle,
 * operating zone and deferral changes; comments and annotations; power events; additional hours.
 */
class CanRoadsideInspectionFragment : RoadsideInspectionScreenFragment() {

    /**
     * All six tables are listed, so none is hidden for this screen.
     */
    override fun shownTables(): List<TableLayout> =
        listOf(statusTable, authTable, cycleTable, remarksTable, powerTable, adlHoursTable)

    override fun updateTables() {
        // Duty statuses, intermediate records and personal conveyance or yard move records share
        // the status table.
        fillTable(statusTable, drawHistoryList.filter { it.eventType.isDutyStatus || it.eventType.isInterType || it.eventType.isPcOrYmType }) { row, h ->
            CanStatusHistoryRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
        // Logins and logouts, certifications, and diagnostic and malfunction events together with
        // their clears make up one table.
        fillTable(authTable, drawHistoryList.filter {
            it.eventType.isLoginOrLogout || it.eventType.isCertificationType || it.eventType.isDiagnostic ||
                it.eventType.isDiagnosticClear || it.eventType.isMalfunction || it.eventType.isMalfunctionClear
        }) { row, h ->
            CanAuthCertDiagHistoryRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
        // CycleChanged is matched by equality, next to the Canadian cycle, operating zone and
        // off-duty deferral types.
        fillTable(cycleTable, drawHistoryList.filter {
            it.eventType.isCanCycleType || it.eventType.isOperatingZoneType || it.eventType.isCanOffDutyDeferType || it.eventType == CycleChanged
        }) { row, h ->
            CanCycleOperatingZoneDeferralHistoryRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
        // The match depends only on text: any record with a non-blank note or edit reason,
        // whatever its event type.
        fillTable(remarksTable, drawHistoryList.filter { it.note.isNotBlank() || it.editReason.isNotBlank() }) { row, h ->
            CanCommentRemarkAnnotationHistoryRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
        fillTable(powerTable, drawHistoryList.filter { it.eventType.isPowerType }) { row, h ->
            CanPowerEventHistoryRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
        // Selects records whose event type is an instance of CanAdlHoursOption2.
        fillTable(adlHoursTable, drawHistoryList.filter { it.eventType is CanAdlHoursOption2 }) { row, h ->
            CanAdditionalHoursRowHolder(appContext, row, h, cmvs, equipmentUtil, daily)
        }
    }
}

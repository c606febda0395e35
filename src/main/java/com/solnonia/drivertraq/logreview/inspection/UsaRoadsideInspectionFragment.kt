/*
 * Builds the roadside inspection screen's single events table and chooses, for each event, the row
 * holder that fills its row. updateTables titles statusTable and hands fillTable the
 * drawHistoryList together with a lambda that maps a row view and its event to a holder. holderFor
 * tests the event type against the hosrules extension predicates. It passes the chosen holder the
 * row, the event and the fragment's shared appContext, cmvs, equipmentUtil and daily. The holders
 * shown here pick, show and fill their own fields as they are constructed.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.view.View
import android.widget.TableLayout
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.vtlib.R

/**
 * The inspection screen of the FMCSA rules: the day's header and grid and one list of all the
 * day's events, in time order, each row showing the fields of its kind of event.
 */
class UsaRoadsideInspectionFragment : RoadsideInspectionScreenFragment() {

    /**
     * statusTable is the only table this variant lists.
     */
    override fun shownTables(): List<TableLayout> = listOf(statusTable)

    override fun updateTables() {
        setTitle(statusTable, R.string.ri_events)
        // Every event of the day goes into this one table, whatever its kind; only the holder, and
        // so the fields filled, changes per row.
        fillTable(statusTable, drawHistoryList) { row, history -> holderFor(row, history) }
    }

    private fun holderFor(row: View, history: IDriverHistory): CanHistoryRowHolder {
        val type = history.eventType
        // Branches are tried top to bottom and the first match wins, so a type matching more than
        // one predicate gets the earlier holder. A type matching none of them is filled by
        // CanStatusHistoryRowHolder.
        return when {
            type.isLoginOrLogout || type.isCertificationType || type.isMalfunction || type.isMalfunctionClear ||
                type.isDiagnostic || type.isDiagnosticClear ->
                CanAuthCertDiagHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily)
            type.isPowerType -> CanPowerEventHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily)
            type.isRemark() -> CanCommentRemarkAnnotationHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily)
            else -> CanStatusHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily)
        }
    }
}

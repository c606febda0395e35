/*
 * Fills a log-review row for a comment, remark or annotation history record. It shows the date,
 * edit date and time, note, sequence number, time and username through the base holder's
 * showNeededFields and populate. Three populators are overridden. The username prefers the change
 * requester, the date is clamped to the daily's start of day, and the note joins the note text,
 * edit reason and manually entered location with "; ".
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.util.EquipmentUtil

class CanCommentRemarkAnnotationHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) :
    CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        val fields: MutableList<TextView> = mutableListOf(
            dateAndTime,
            editDate,
            editTime,
            note,
            sequenceNumber,
            time,
            username
        )

        showNeededFields(fields)
        populate(fields)
    }

    override fun populateUsername() {

        // If the record has a changeRequestedBy that is different from
        // the driver, show 'changeRequestedByName'.  If that name
        // is null, or no such requester is set, 'username' is used.
        username.text =
            if ((history.changeRequestedBy != 0L) && (history.changeRequestedBy != daily.userServerId))
                history.changeRequestedByName ?: history.username
            else
                history.username
    }

    override fun populateDateAndTime() {
        // An event earlier than the daily's start of day, such as one from the previous evening,
        // is shown with the daily's own date.
        val d = maxOf(history.eventTime, daily.toStartOfDay())
        dateAndTime.text = d.toString("MM-dd-yy")
    }

    override fun populateNote() {

        val sb = StringBuilder()

        // Blank parts are skipped, so the text never starts with a separator.
        if (!history.note.isBlank())
            sb.append(history.note)

        if (!history.editReason.isBlank()) {
            if (sb.isBlank())
                sb.append(history.editReason)
            else
                sb.append("; ${history.editReason}")
        }

        // The location is appended only when either coordinate carries the manual-entry marker,
        // e.g. note "Fuel", a blank reason and location "Yard" give "Fuel; Yard".
        if ((history.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
            || (history.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
        ) {
            if (sb.isBlank())
                sb.append(history.location)
            else
                sb.append("; ${history.location}")
        }

        note.text = sb.toString()
    }
}

/*
 * Adapts a list of duty event types for a selector. Each row shows the type's localized label. In
 * the drop-down list, an entry is disabled when it matches the current duty status on today's log.
 * That state is read from the foreground session's HOS algorithm and compared with the
 * constructor's timestamp.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.app.VtApplication

class EventTypeArrayAdapter(
    context: Context,
    private var timestamp: DateTime?,
    private val layoutId: Int,
    private val textViewId: Int,
    private val eventTypes: List<REventType>,
    private val daily: IDriverDaily,
) : ArrayAdapter<REventType>(context, layoutId, textViewId, eventTypes) {

    private val userSession = VtApplication.getApplicationState(context).foregroundSession

    /**
     * Only today's log is restricted; on any other daily, every type stays selectable. On today's
     * log, the type equal to the current duty status is disabled when that status began at or
     * before timestamp, unless the last active event is personal conveyance or yard moves.
     * Example: the current status began at 08:00 and timestamp is 09:00, so that type is disabled;
     * with timestamp 07:00 it stays enabled.
     */
    override fun isEnabled(position: Int): Boolean =
        if (daily.isCurrentDay) {
            userSession!!.let { session ->
                val lastActiveEvent = session.rHosAlg.lastActiveEvent
                val currentDS = session.rHosAlg.currentDutyStatusEvent

                if (currentDS.eventType == getItem(position) && currentDS.eventTime <= timestamp!!) {
                    lastActiveEvent.isPersonalConveyance || lastActiveEvent.isYardMoves
                } else {
                    true
                }
            }
        } else {
            true
        }

    /**
     * Reads the constructor list directly, so positions follow eventTypes order.
     */
    override fun getItem(position: Int): REventType = eventTypes[position]

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view: View = super.getDropDownView(position, convertView, parent)

        val tv: TextView = view.findViewById(textViewId)
        tv.text = context.getString(getItem(position).label)
        // Mirrors isEnabled on the row text so disabled entries also look disabled.
        tv.isEnabled = isEnabled(position)

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The collapsed view reuses convertView when given and sets only the label, with no
        // enabled styling.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)

        val tv: TextView = view.findViewById(textViewId)
        tv.text = context.getString(getItem(position).label)

        return view
    }
}

package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear

/**
 * Counts the data diagnostic and malfunction events a report has listed, fed newest first, so that
 * only the latest [MAX_LISTED] of each kind are listed. One counter may span several days.
 */
data class DiagAndMalfCounter(var diagnostics: Int, var malfunctions: Int) {

    /**
     * Counts [history] when it is a diagnostic or malfunction event (set or cleared) and tells
     * whether its kind has already reached [MAX_LISTED]; other events are never skipped.
     */
    fun shouldSkipDiagOrMalf(history: IDriverHistory): Boolean {
        val type = history.eventType
        return when {
            // The count goes up before the comparison. Events 1 to 10 of a kind are listed and the
            // 11th onward are skipped. Set and clear events share one count.
            type.isDiagnostic || type.isDiagnosticClear -> ++diagnostics > MAX_LISTED
            type.isMalfunction || type.isMalfunctionClear -> ++malfunctions > MAX_LISTED
            else -> false
        }
    }

    companion object {
        /**
         * Per kind, across all days this counter spans.
         */
        const val MAX_LISTED = 10
    }
}

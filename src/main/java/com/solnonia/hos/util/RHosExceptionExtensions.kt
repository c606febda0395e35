package com.solnonia.hos.util

import android.content.Context
import com.solnonia.hosrules.model.RHosException

/**
 * Groups the hours-of-service exceptions by the regulation they belong to, and names them for
 * display.
 */
object RHosExceptionExtensions {

    /** Exceptions of the Canadian regulation (SOR/2005-313) and of Alberta. */
    private val canada = setOf(
        RHosException.AbReducedRestOption,
        RHosException.Can14DayFertilizer,
        RHosException.CanAdverseDrivingConditions,
        RHosException.CanEmergencyConditions,
        RHosException.CanFerry,
        RHosException.CanLocalNoLog,
        RHosException.CanOilWellServicePermit,
        RHosException.CanSpecialPermit
    )

    /** What the UI shows for an exception. */
    data class Info(val summary: String)

    /** Every exception not in [exceptions]. */
    fun complementOf(exceptions: Collection<RHosException>): Set<RHosException> =
        RHosException.entries.toSet() - exceptions.toSet()

    /**
     * Anything outside the Canadian set counts as USA, including exceptions added to RHosException
     * later. Input order and duplicates are kept.
     */
    fun Collection<RHosException>.usaExceptions(): List<RHosException> = filterNot { it in canada }

    /**
     * Only members of the Canadian set pass. Input order and duplicates are kept, so the USA and
     * Canadian lists together hold every input entry.
     */
    fun Collection<RHosException>.canExceptions(): List<RHosException> = filter { it in canada }

    /** The Mexican regulation knows none of these exceptions. */
    fun Collection<RHosException>.mexExceptions(): List<RHosException> = emptyList()

    /** The name split into words, e.g. "Adverse Driving Conditions". */
    fun RHosException.getInfo(context: Context): Info =
        Info(name.replace(Regex("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])"), " "))
}

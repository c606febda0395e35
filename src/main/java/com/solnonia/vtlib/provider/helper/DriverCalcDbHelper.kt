/*
 * Stores the rules engine's results as rows that convert to and from DriverCalc objects. Scalars
 * and enums map to single columns, the exception set becomes a delimited list of enum names, and
 * the operating zone is matched back through its string form. The clock and violation lists are
 * kept as JSON text through a Gson instance that knows the DateTime and Duration types. Reading
 * and writing share the same delimiter, zone list and type tokens, so a change to one side must be
 * made on the other as well.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.gson.serializer.DateTimeSerializer
import com.solnonia.vtlib.gson.serializer.DurationSerializer
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.VtContract.DbDriverCalc
import com.solnonia.vtlib.util.EnumUtils

/**
 * The rules engine's results (clocks, violations, resets) as of each driver history record.
 */
class DriverCalcDbHelper(context: Context) :
    AbstractDbHelper<DriverCalc>(context, DbDriverCalc.DRIVER_CALC_CONTENT_URI, DbDriverCalc.AVAILABLE_COLUMNS) {

    /**
     * The registered adapters handle DateTime and Duration values, including those nested inside
     * RClock and RDriverViolation, in both directions; registerTypeHierarchyAdapter also covers
     * subclasses of those types.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(DateTime::class.java, DateTimeSerializer())
        .registerTypeHierarchyAdapter(Duration::class.java, DurationSerializer())
        .create()
    /**
     * The type tokens keep the list element types that erasure would drop; without them Gson would
     * not know to build RClock or RDriverViolation objects when parsing.
     */
    private val clockListType = object : TypeToken<List<RClock>>() {}.type
    private val violationListType = object : TypeToken<List<RDriverViolation>>() {}.type

    /**
     * DriverCalc is built through its constructor, so setupModel runs afterwards in also rather
     * than first. A NULL counter or id column reads as 0, and a NULL clocks or violations column
     * as an empty list.
     */
    override fun cursorToModel(cursor: Cursor): DriverCalc = DriverCalc(
        userServerId = cursor.getLongOrNull("userServerId") ?: 0,
        driverHistoryId = cursor.getLongOrNull("driverHistoryId") ?: 0,
        cargo = EnumUtils.getEnum(RCargo::class.java, cursor.getStringOrNull("cargo"), RCargo.PROPERTY)!!,
        cycle = EnumUtils.getEnum(RCycle::class.java, cursor.getStringOrNull("cycle"), RCycle.US70hr8days)!!,
        exceptions = cursor.getStringOrNull("exceptions")?.split(DELIMITER)
            ?.mapNotNull { EnumUtils.getEnum(RHosException::class.java, it, null) }?.toSet() ?: emptySet(),
        operatingZone = OPERATING_ZONES.firstOrNull { it.toString() == cursor.getStringOrNull("operatingZone") } ?: USAZone,
        breakResetTs = cursor.getDateTimeOrNull("breakResetTs"),
        cycleResetTs = cursor.getDateTimeOrNull("cycleResetTs"),
        shiftResetTs = cursor.getDateTimeOrNull("shiftResetTs"),
        clocks = cursor.getStringOrNull("clocks")?.let { gson.fromJson<List<RClock>>(it, clockListType) } ?: emptyList(),
        violations = cursor.getStringOrNull("violations")?.let { gson.fromJson<List<RDriverViolation>>(it, violationListType) } ?: emptyList(),
        cycleResetNo = cursor.getLongOrNull("cycleResetNo")?.toInt() ?: 0,
        shiftResetNo = cursor.getLongOrNull("shiftResetNo")?.toInt() ?: 0
    ).also { setupModel(cursor, it) }

    override fun modelToValues(model: DriverCalc): ContentValues = setupValues(model).apply {
        put("userServerId", model.userServerId)
        put("driverHistoryId", model.driverHistoryId)
        put("cargo", model.cargo.name)
        put("cycle", model.cycle.name)
        // Names joined with DELIMITER; cursorToModel splits on the same delimiter and maps each
        // name back, dropping any piece getEnum turns into null.
        put("exceptions", model.exceptions.joinToString(DELIMITER) { it.name })
        // Written by toString and read back by comparing with the toString of each entry in
        // OPERATING_ZONES; a value matching none of them, or null, reads back as USAZone.
        put("operatingZone", model.operatingZone.toString())
        putNull("breakResetTs", model.breakResetTs)
        putNull("cycleResetTs", model.cycleResetTs)
        putNull("shiftResetTs", model.shiftResetTs)
        // Serialized with the same gson and type token that cursorToModel uses to parse the
        // column.
        put("clocks", gson.toJson(model.clocks, clockListType))
        put("violations", gson.toJson(model.violations, violationListType))
        // The reset counters are Ints on the model; cursorToModel reads them as longs and narrows
        // them with toInt, using 0 when null.
        put("cycleResetNo", model.cycleResetNo)
        put("shiftResetNo", model.shiftResetNo)
    }

    companion object {
        private const val DELIMITER = ","
        /**
         * The zones a stored operatingZone string can map back to; a zone missing from this list
         * would read back as USAZone.
         */
        private val OPERATING_ZONES = listOf(USAZone, CanSouthZone, CanNorthZone, MexZone)
    }
}

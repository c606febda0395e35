/*
 * Models one malfunction, diagnostic or monitoring event of a vehicle, open while its end time is
 * null. The Builder fills a fresh instance, optionally copying every field of an existing event
 * (inherited ids and sync state included), lets chained calls overwrite fields, and build hands
 * back that same instance. filterByDaily keeps the events whose time span touches a driver daily's
 * day, and getFormattedCodes turns the MalDiag event types into one sorted, de-duplicated,
 * comma-joined code string.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import java.util.UUID

/**
 * A malfunction, diagnostic or monitoring event (sync, GPS fix, bus connection) of one vehicle,
 * open while endTimestamp is null.
 */
class EldMalfunction : Model() {
    var vehicleAssetId: Long = 0
    /**
     * Defaults to DateTime(0), so an event whose begin was never set passes the begin check of
     * filterByDaily for any day.
     */
    var beginTimestamp: DateTime = DateTime(0)
    /**
     * Null means the event is still open; filterByDaily then treats it as reaching every day that
     * starts after its begin.
     */
    var endTimestamp: DateTime? = null
    /**
     * Defaults to MalOther, which getFormattedCodes skips, so an event with an unset type
     * contributes no code.
     */
    var eventType: REventType = MalOther
    var description: String = ""
    /** The driver history record this event was raised for, if any. */
    var driverHistoryUUID: UUID? = null
    var userServerId: Long = 0

    class Builder(malfunction: EldMalfunction? = null) {
        /**
         * Copies the inherited id, serverId, restState, versionNum and lastChangedDate as well as
         * the event's own fields, so a rebuilt copy keeps its identity and sync state; with no
         * event passed, the model defaults stay.
         */
        private val result = EldMalfunction().also { m ->
            malfunction?.let {
                m.id = it.id
                m.serverId = it.serverId
                m.restState = it.restState
                m.versionNum = it.versionNum
                m.lastChangedDate = it.lastChangedDate
                m.vehicleAssetId = it.vehicleAssetId
                m.beginTimestamp = it.beginTimestamp
                m.endTimestamp = it.endTimestamp
                m.eventType = it.eventType
                m.description = it.description
                m.driverHistoryUUID = it.driverHistoryUUID
                m.userServerId = it.userServerId
            }
        }

        /**
         * Each setter changes the single result and returns the Builder, so calls chain in any
         * order, and a later call for the same field wins.
         */
        fun id(value: Long) = apply { result.id = value }
        fun serverId(value: Long) = apply { result.serverId = value }
        fun restState(value: RestState) = apply { result.restState = value }
        fun versionNum(value: Long) = apply { result.versionNum = value }
        fun lastChangedDate(value: DateTime) = apply { result.lastChangedDate = value }
        fun vehicleAssetId(value: Long) = apply { result.vehicleAssetId = value }
        fun beginTimestamp(value: DateTime) = apply { result.beginTimestamp = value }
        fun endTimestamp(value: DateTime?) = apply { result.endTimestamp = value }
        fun eventType(value: REventType) = apply { result.eventType = value }
        fun description(value: String) = apply { result.description = value }
        fun driverHistoryUuid(value: UUID?) = apply { result.driverHistoryUUID = value }
        fun userServerId(value: Long) = apply { result.userServerId = value }

        /**
         * The set-prefixed names only forward to the short setters, giving Java-bean style callers
         * the same chaining.
         */
        fun setId(value: Long) = id(value)
        fun setServerId(value: Long) = serverId(value)
        fun setRestState(value: RestState) = restState(value)
        fun setVersionNum(value: Long) = versionNum(value)
        fun setLastChangedDate(value: DateTime) = lastChangedDate(value)
        fun setVehicleAssetId(value: Long) = vehicleAssetId(value)
        fun setBeginTimestamp(value: DateTime) = beginTimestamp(value)
        fun setEndTimestamp(value: DateTime?) = endTimestamp(value)
        fun setEventType(value: REventType) = eventType(value)
        fun setDescription(value: String) = description(value)
        fun setDriverHistoryUuid(value: UUID?) = driverHistoryUuid(value)
        fun setUserServerId(value: Long) = userServerId(value)

        /**
         * Returns the same instance on every call, so a setter used after build still changes the
         * object already handed out.
         */
        fun build(): EldMalfunction = result
    }
}

/**
 * The events that were open at some time of the daily's log day: begun before the day ends and
 * not ended before it starts.
 */
fun List<EldMalfunction>.filterByDaily(daily: IDriverDaily): List<EldMalfunction> {
    val start = daily.toStartOfDay()
    val end = daily.toEndOfDay()
    // Both bounds are inclusive: for a day from 00:00 to 23:59, an event from 22:00 the day before
    // to 00:30 is kept, one that ended at 23:00 the day before is dropped, and one still open
    // since yesterday is kept. The !! only runs once the null test has failed.
    return filter { it.beginTimestamp <= end && (it.endTimestamp == null || it.endTimestamp!! >= start) }
}

/**
 * The ELD codes of the listed malfunctions or diagnostics, each once, in code order (e.g. "E,L").
 */
fun getFormattedCodes(malfunctions: List<EldMalfunction>): String =
    malfunctions.mapNotNull { (it.eventType as? MalDiag)?.malDiagCode?.takeIf { code -> code.isNotEmpty() } }
        .distinct().sorted().joinToString(",")

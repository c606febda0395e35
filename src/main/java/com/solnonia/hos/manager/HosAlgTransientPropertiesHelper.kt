/*
 * Fills in derived per-record values on a driver history list in one forward pass.
 * calculateTransientPropertiesForList first builds interval lists from the whole list:
 * agriculture, emergency, personal conveyance and yard move spans, and vbus connection spans. It
 * then walks the records in order. For each one it sets the PC/YM flags, the odometer and engine
 * hours accumulated since the last power-on, the last border crossing time, and the end odometer
 * and end time, and it clips every interval list to the record's own span. Because isPc, isYm, the
 * accumulation cache and the border crossing timestamp carry over from record to record, the list
 * must be visited in order, and one instance serves one pass.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findFirstDutyStatusAfterLastIntermediateEvent
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.EmergencyOperationsUtil
import com.solnonia.hosrules.extensions.isInternalRemark
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DateTimeUtil
import kotlin.comparisons.maxOf
import kotlin.math.max

/**
 * Works on the history list given at construction and writes its results straight into those
 * record objects.
 */
class HosAlgTransientPropertiesHelper(
    private val country: RCountry,
    private val userSession: IUserSession,
    hosList: List<IDriverHistory>
) {
    private val hosList: List<IDriverHistory> = hosList
    private var isPc = false
    private var isYm = false
    /**
     * Stays null until the first active PowerOn or PowerOnRP record, so records before it get no
     * accumulated odometer or elapsed engine hours.
     */
    private var odomAndEngHoursAccumulationCache: OdomAndEngHoursAccumulationCache? = null
    private var agricultureIntervals: List<Interval> = listOf()
    private var emergencyIntervals: List<Interval> = listOf()
    private var pcYmSpanIntervals: PcYmSpanIntervals = PcYmSpanIntervals(emptyList(), emptyList())
    private var vbusConnectionIntervals: List<Interval> = emptyList()
    /**
     * Stays at DateTime(0) until an active BorderCrossing record is reached, and every later
     * active record copies the latest value.
     */
    private var lastStateBorderCrossedTimestamp: DateTime = DateTime(0)

    fun calculateTransientPropertiesForList() {
        initializeIntervals()
        hosList.forEachIndexed { index, current ->
            if (current.recordStatus != RecordStatus.Active) {
                current.endTimestamp = current.eventTime
                current.endOdometerKm = current.odometerKm
                return@forEachIndexed
            }
            // The order matters: the accumulation step reads isPersonalConveyance, which
            // setPcYmForHistory has just set on the same record.
            setPcYmForHistory(current)
            setAccumulatedOdomAndEngineHours(current)

            if (current.eventType == BorderCrossing) {
                lastStateBorderCrossedTimestamp = current.eventTime
            }
            current.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp

            // Calculation-type, Inter and StartOfDayOdo records end at the odometer of a later
            // record. All other records end where they start.
            current.endOdometerKm = if (current.isCalculationType || current.eventType == Inter || current.eventType == StartOfDayOdo) {
                getOdometerKmOfNextEvent(index, hosList)
            } else {
                current.odometerKm
            }

            if (!current.isCalculationType) {
                current.endTimestamp = current.eventTime
            } else {

                // The span runs up to the next calculation-type record, or to MAX_DATE_TIME for
                // the last one, so spans of consecutive calculation records meet without a gap.
                current.endTimestamp = getTimestampOfNextEvent(index, hosList)
                val currentEventInterval = Interval(current.eventTime, current.endTimestamp)

                // Agriculture values are written only when there are agriculture intervals, so
                // otherwise the record keeps whatever it had. The lists below are always
                // overwritten.
                if (agricultureIntervals.isNotEmpty()) {
                    // Each interval is clipped to the record's span: an interval from 08:00 to
                    // 12:00 against a record from 10:00 to 14:00 gives the span 10:00 to 12:00.
                    current.agricultureSpans = agricultureIntervals
                        .asSequence()
                        .filter { it.overlaps(currentEventInterval) }
                        .mapNotNull { it.overlap(currentEventInterval) }
                        .toList()

                    current.isAgricultureException = current.agricultureSpans.isNotEmpty()
                }

                current.emergencyStateList = emergencyIntervals
                    .asSequence()
                    .filter { it.overlaps(currentEventInterval) }
                    .mapNotNull { it.overlap(currentEventInterval) }
                    .toList()

                current.personalConveyanceSpanList = pcYmSpanIntervals.pcSpanIntervals
                    .asSequence()
                    .filter { it.overlaps(currentEventInterval) }
                    .mapNotNull { it.overlap(currentEventInterval) }
                    .toList()

                current.yardMovesSpanList = pcYmSpanIntervals.ymSpanIntervals
                    .asSequence()
                    .filter { it.overlaps(currentEventInterval) }
                    .mapNotNull { it.overlap(currentEventInterval) }
                    .toList()

                current.vbusConnectionSpanList = vbusConnectionIntervals
                    .asSequence()
                    .filter { it.overlaps(currentEventInterval) }
                    .mapNotNull { it.overlap(currentEventInterval) }
                    .toList()

            }
        }
    }

    private fun initializeIntervals() {
        // For an unidentified driver every interval list stays empty, so all clipped span lists
        // come out empty.
        if (!userSession.isUnidentifiedDriver) {
            if (country == RCountry.USA) {
                agricultureIntervals = AgriculturalOperationsUtil.getAgriculturalOperationInterval(hosList)
            }

            emergencyIntervals = EmergencyOperationsUtil.getEmergencyOperationInterval(hosList)
            pcYmSpanIntervals = getPcYmSpanIntervals(hosList)
            vbusConnectionIntervals = getVbusConnectionInterval(hosList)
        }
    }

    /**
     * Pairs each PC or YM start with the next matching clear among active records. A second start
     * before a clear moves the start forward, so the span begins at the latest start.
     */
    private fun getPcYmSpanIntervals(list: List<IDriverHistory>): PcYmSpanIntervals {
        val pcIntervalList = mutableListOf<Interval>()
        val ymIntervalList = mutableListOf<Interval>()
        var pcFirstTimestamp: DateTime? = null
        var pcLastTimestamp: DateTime? = null
        var ymFirstTimestamp: DateTime? = null
        var ymLastTimestamp: DateTime? = null
        list.forEachIndexed { _, history ->
            if (history.recordStatus == RecordStatus.Active) {
                when (history.eventType) {
                    PersonalConveyance -> pcFirstTimestamp = history.eventTime
                    YardMoves -> ymFirstTimestamp = history.eventTime
                    // A clear with no open start is ignored, so a stray ClearPC never produces an
                    // interval.
                    ClearPC -> if (pcFirstTimestamp != null) pcLastTimestamp = history.eventTime
                    ClearYM -> if (ymFirstTimestamp != null) ymLastTimestamp = history.eventTime
                    else -> Unit
                }

                if ((pcFirstTimestamp != null) && (pcLastTimestamp != null)) {
                    // maxOf keeps the interval from running backwards if the clear's time is
                    // earlier than the start's.
                    pcIntervalList.add(Interval(pcFirstTimestamp, maxOf(pcFirstTimestamp, pcLastTimestamp)))
                    pcFirstTimestamp = null
                    pcLastTimestamp = null
                }
                if ((ymFirstTimestamp != null) && (ymLastTimestamp != null)) {
                    ymIntervalList.add(Interval(ymFirstTimestamp, maxOf(ymFirstTimestamp, ymLastTimestamp)))
                    ymFirstTimestamp = null
                    ymLastTimestamp = null
                }
            }
        }
        // An unclosed span stays open until the end of time
        pcFirstTimestamp?.let { pcIntervalList.add(Interval(it, DateTimeUtil.MAX_DATE_TIME)) }
        ymFirstTimestamp?.let { ymIntervalList.add(Interval(it, DateTimeUtil.MAX_DATE_TIME)) }
        return PcYmSpanIntervals(pcIntervalList, ymIntervalList)
    }

    /**
     * Builds connected spans from VbusConnected to the next VbusDisconnected among active
     * internal-remark records.
     */
    private fun getVbusConnectionInterval(list: List<IDriverHistory>): List<Interval> {
        val fullList = mutableListOf<Interval>()
        var firstTimestamp: DateTime? = null
        var lastTimestamp: DateTime?
        loop@ for (history in list) {
            if (history.recordStatus != RecordStatus.Active) continue

            if (history.eventType.isInternalRemark()) {
                when (history.eventType) {
                    VbusConnected -> {
                        // A repeated connect keeps the earliest open start. A disconnect with no
                        // open start is ignored.
                        if (firstTimestamp == null) {
                            firstTimestamp = history.eventTime
                        }
                    }
                    VbusDisconnected -> if (firstTimestamp != null) {
                        lastTimestamp = history.eventTime
                        fullList.add(Interval(firstTimestamp, lastTimestamp))
                        firstTimestamp = null
                        continue@loop
                    }
                    else -> {}
                }
            }
        }
        // A connection never followed by a disconnect stays open to MAX_DATE_TIME.
        firstTimestamp?.let { fullList.add(Interval(it, DateTimeUtil.MAX_DATE_TIME)) }
        return fullList
    }

    /**
     * Public but stateful: every call moves isPc and isYm forward, so calling it outside the pass
     * changes the flags later records get.
     */
    fun setPcYmForHistory(h: IDriverHistory) {
        h.isPersonalConveyance = when (h.eventType) {
            // Start and clear records are themselves flagged true, so both ends of a span count as
            // personal conveyance.
            PersonalConveyance -> {
                isPc = true
                true
            }
            ClearPC -> {
                isPc = false
                true
            }
            is MalDiag -> if (country == RCountry.Canada) false else isPc
            else -> isPc
        }

        h.isYardMoves = when (h.eventType) {
            YardMoves -> {
                isYm = true
                true
            }
            ClearYM -> {
                isYm = false
                true
            }
            is MalDiag -> if (country == RCountry.Canada) false else isYm
            else -> isYm
        }
    }

    /**
     * Measures odometer and engine hours relative to the most recent power-on record held in the
     * cache.
     */
    fun setAccumulatedOdomAndEngineHours(h: IDriverHistory) {
        if (h.eventType == PowerOn || h.eventType == PowerOnRP) {
            odomAndEngHoursAccumulationCache = OdomAndEngHoursAccumulationCache(
                prevPowerOnEvent = h,
                prevEventOdometerKm = h.odometerKm
            )
        } else {
            odomAndEngHoursAccumulationCache?.let {
                if (h.isPersonalConveyance && h.eventType != PersonalConveyance) {
                    // Adds the distance since the previous record when this record lies inside PC,
                    // but not for the PC start record itself. Example: power-on at 1000 km, PC at
                    // 1010 km, then a PC-flagged record at 1030 km adds 20 km.
                    it.accumulatedPcDistanceKm += (h.odometerKm - it.prevEventOdometerKm)
                }

                // In Canada, PC distance is taken out. With the example above, the record at 1030
                // km gets (1030 − 1000) − 20 = 10 km.
                val accumulatedOdometerKm = if (country == RCountry.Canada) {
                    (h.odometerKm - it.prevPowerOnEvent.odometerKm) - it.accumulatedPcDistanceKm
                } else {
                    h.odometerKm - it.prevPowerOnEvent.odometerKm
                }
                it.prevEventOdometerKm = h.odometerKm

                // Negative results, for example when the odometer reads lower than at power-on,
                // are clamped to zero. Engine hours are clamped the same way.
                h.accumulatedOdometerKm = max(accumulatedOdometerKm, 0.0)
                h.elapsedEngineHours = maxOf(h.engineHours - it.prevPowerOnEvent.engineHours, Duration(0))
            }
        }
    }

    private fun getTimestampOfNextEvent(i: Int, list: List<IDriverHistory>): DateTime {
        // For the last index the slice is empty, so the result is MAX_DATE_TIME.
        return list.slice(i + 1..list.lastIndex).find { it.isCalculationType }?.eventTime ?: DateTimeUtil.MAX_DATE_TIME
    }

    private fun getOdometerKmOfNextEvent(i: Int, list: List<IDriverHistory>): Double {
        val current = list[i]
        val regulationMode = current.regulationMode
        // A zero odometer is returned as is, with no look-ahead.
        if (current.odometerKm == 0.0) {
            return current.odometerKm
        }

        // Later records with a zero odometer are dropped before the extension picks a candidate
        // using the current record's regulationMode.
        val eventsAfterCurrent = list.slice(i + 1..list.lastIndex).filter { it.odometerKm != 0.0 }
        val next = eventsAfterCurrent.findFirstDutyStatusAfterLastIntermediateEvent(regulationMode)

        // The next odometer is used only for the same vehicle, or when either asset id is 0
        val nextOdom: Double? = next?.let {
            if (current.vehicleAssetId != it.vehicleAssetId &&
                current.vehicleAssetId != 0L &&
                it.vehicleAssetId != 0L
            ) {
                null
            } else {
                it.odometerKm
            }
        }
        // Falls back to the record's own odometer when no candidate is found or the vehicles
        // differ, which gives a zero-distance span.
        return nextOdom ?: current.odometerKm
    }

    /**
     * Holds the closed and open-ended PC and YM spans built from the whole list.
     */
    data class PcYmSpanIntervals(val pcSpanIntervals: List<Interval>, val ymSpanIntervals: List<Interval>)

    /**
     * prevEventOdometerKm and accumulatedPcDistanceKm change as each record is processed. A new
     * power-on replaces the whole object, which resets PC distance to zero.
     */
    data class OdomAndEngHoursAccumulationCache(
        val prevPowerOnEvent: IDriverHistory,
        var prevEventOdometerKm: Double,
        var accumulatedPcDistanceKm: Double = 0.0
    )
}

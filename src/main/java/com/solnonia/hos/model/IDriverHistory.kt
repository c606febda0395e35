package com.solnonia.hos.model

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCCMTAType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isFMCSAType
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.UUID
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Driver history record that exposes both the app's own fields and the rules-engine view, so one
 * object can be handed to hours-of-service calculations directly.
 */
interface IDriverHistory : IModel, Comparable<IRDriverHistory>, Serializable, IRDriverHistory {

    var agricultureSpans: List<Interval>

    var autoEventEndTimestamp: DateTime?

    override var canAdlHoursDriving: Duration

    override var canAdlHoursOffDuty: Duration

    override var canAdlHoursOnDuty: Duration

    override var canAdlHoursSleeper: Duration

    override var canAdlHoursWorkShiftEnd: DateTime

    override var canAdlHoursWorkShiftStart: DateTime

    override var canOffDutyTimeDeferred: Duration

    var certificationCount: Int

    var certificationDate: LocalDate?

    var changeRequestedBy: Long

    var changeRequestedByName: String

    var coDriverUserIds: List<Long>

    var coDriverUsernames: List<String>

    var dataCheck: Int

    var deletedAt: DateTime?

    var isDiagnosticIndicator: Boolean

    var distanceLastGpsKm: Double

    var editReason: String

    var editTime: DateTime

    var isDriverEdit: Boolean

    var engineHours: Duration

    var eventSequenceIdentifier: Long?

    override var eventTime: DateTime

    override var eventType: REventType

    var eventTypeSpecificData: String

    var state: RStateCountry?

    var gpsSource: GpsSource

    var location: String

    var latitude: Double

    var longitude: Double

    var isMalfunctionIndicator: Boolean

    var modifiedAt: DateTime

    override var note: String

    var note2: List<String>

    var odometerKm: Double

    var driveDistance: Double

    var odometerSource: OdometerSource

    var recordOrigin: RecordOrigin

    override var recordStatus: RecordStatus

    var rejectionReason: String

    var regulationMode: RegulationMode

    var relatedUuid: UUID

    var userServerId: Long

    var username: String

    var shippingDocsManifestNo: String

    var speedKph: Double

    var trailerNumbers: String

    var vehicleAssetId: Long?

    var vin: String

    var uuid: UUID

    var validBeginTime: DateTime

    var validEndTime: DateTime?

    var accumulatedOdometerKm: Double

    var driverCalc: DriverCalc

    var elapsedEngineHours: Duration

    var endOdometerKm: Double

    var isAgricultureException: Boolean

    var isPersonalConveyance: Boolean

    var isYardMoves: Boolean

    var lastStateBorderCrossedTimestamp: DateTime

    var nextViolation: RDriverViolation?

    var personalConveyanceSpanList: List<Interval>

    /**
     * Declared val, so the set can't be replaced; callers and copy() have to change its contents
     * instead.
     */
    val rejectedByUserServerIds: LinkedHashSet<Long>

    var vbusConnectionSpanList: List<Interval>

    var yardMovesSpanList: List<Interval>

    var emergencyStateList: List<Interval>

    // Both arguments are ignored; the violations come from the driver calculation
    fun getViolations(realTime: Boolean = true, instant: DateTime = DateTime.MAX_DATE_TIME): List<RDriverViolation> {
        return driverCalc.violations
    }

    fun isWithinVbusConnectionSpans(atTime: DateTime): Boolean

    /**
     * The result is always a DriverHistory, whatever class implements this interface, so the
     * subtype and any fields this method doesn't list are not carried over.
     */
    fun copy(): IDriverHistory {
        val copyObj = DriverHistory()
        // Identity and sync fields are copied too, so the copy refers to the same stored record
        // rather than a new one.
        copyObj.id = id
        copyObj.serverId = serverId
        copyObj.lastChangedDate = lastChangedDate
        copyObj.restState = restState
        copyObj.versionNum = versionNum

        copyObj.autoEventEndTimestamp = autoEventEndTimestamp
        copyObj.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart
        copyObj.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd
        copyObj.canAdlHoursDriving = canAdlHoursDriving
        copyObj.canAdlHoursOffDuty = canAdlHoursOffDuty
        copyObj.canAdlHoursOnDuty = canAdlHoursOnDuty
        copyObj.canAdlHoursSleeper = canAdlHoursSleeper
        copyObj.certificationCount = certificationCount
        copyObj.certificationDate = certificationDate
        copyObj.changeRequestedBy = changeRequestedBy
        copyObj.changeRequestedByName = changeRequestedByName
        // Lists and spans are assigned by reference, not duplicated, so the copy and the source
        // point at the same list objects.
        copyObj.coDriverUserIds = coDriverUserIds
        copyObj.coDriverUsernames = coDriverUsernames
        copyObj.dataCheck = dataCheck
        copyObj.isDiagnosticIndicator = isDiagnosticIndicator
        copyObj.distanceLastGpsKm = distanceLastGpsKm
        copyObj.editReason = editReason
        copyObj.engineHours = engineHours
        copyObj.eventSequenceIdentifier = eventSequenceIdentifier
        copyObj.eventTime = eventTime
        copyObj.eventType = eventType
        copyObj.eventTypeSpecificData = eventTypeSpecificData
        copyObj.state = state
        copyObj.gpsSource = gpsSource
        copyObj.location = location
        copyObj.latitude = latitude
        copyObj.longitude = longitude
        copyObj.isMalfunctionIndicator = isMalfunctionIndicator
        copyObj.modifiedAt = modifiedAt
        copyObj.note = note
        copyObj.odometerKm = odometerKm
        copyObj.driveDistance = driveDistance
        copyObj.odometerSource = odometerSource
        copyObj.recordOrigin = recordOrigin
        copyObj.recordStatus = recordStatus
        copyObj.rejectionReason = rejectionReason
        copyObj.regulationMode = regulationMode
        copyObj.relatedUuid = relatedUuid
        copyObj.userServerId = userServerId
        copyObj.username = username
        copyObj.shippingDocsManifestNo = shippingDocsManifestNo
        copyObj.speedKph = speedKph
        copyObj.trailerNumbers = trailerNumbers
        copyObj.vehicleAssetId = vehicleAssetId
        copyObj.vin = vin
        copyObj.deletedAt = deletedAt

        copyObj.editTime = editTime
        copyObj.isDriverEdit = isDriverEdit
        copyObj.validBeginTime = validBeginTime
        copyObj.validEndTime = validEndTime
        copyObj.uuid = uuid

        copyObj.accumulatedOdometerKm = accumulatedOdometerKm
        copyObj.agricultureSpans = agricultureSpans
        // The same DriverCalc object is shared, so getViolations() returns the same list for the
        // copy and the source until one of them is given a different calculation.
        copyObj.driverCalc = driverCalc
        copyObj.elapsedEngineHours = elapsedEngineHours
        copyObj.endOdometerKm = endOdometerKm
        // endTimestamp belongs to IRDriverHistory, not to the properties declared here, yet it is
        // still copied.
        copyObj.endTimestamp = endTimestamp
        copyObj.isAgricultureException = isAgricultureException
        copyObj.isPersonalConveyance = isPersonalConveyance
        copyObj.isYardMoves = isYardMoves
        copyObj.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp
        copyObj.nextViolation = nextViolation
        copyObj.personalConveyanceSpanList = personalConveyanceSpanList
        // The copy's set is its own object because the property is a val; addAll only adds the
        // source ids to whatever that set already holds, and insertion order is kept.
        copyObj.rejectedByUserServerIds.addAll(rejectedByUserServerIds)
        copyObj.vbusConnectionSpanList = vbusConnectionSpanList
        copyObj.yardMovesSpanList = yardMovesSpanList
        copyObj.emergencyStateList = emergencyStateList

        return copyObj
    }

    /**
     * Only active records whose event type counts as a duty status take part in the calculation;
     * inactive or non-duty-status events are left out.
     */
    val isCalculationType: Boolean get() = recordStatus == RecordStatus.Active && isDutyStatusType
}

fun List<IDriverHistory>.getAllViolations(
    fmcsa16HourEnabled: Boolean,
    interval: Interval
): List<RDriverViolation> {
    val allViolationsList = mutableListOf<RDriverViolation>()
    for (ddh in this) {
        if (ddh.recordStatus != RecordStatus.Active) {
            continue
        }
        val driverViolations = ddh.getViolations(fmcsa16HourEnabled)
        for (driverViolation in driverViolations) {
            // The same violation can come from several histories, so duplicates are skipped;
            // contains makes this quadratic in the number of violations.
            if (interval.contains(driverViolation.timestamp) && !allViolationsList.contains(
                    driverViolation
                )
            ) {
                allViolationsList.add(driverViolation)
            }
        }
    }

    return allViolationsList
}

/**
 * Method returns last active duty status event before end of the specified day.
 * @return last duty status before the end of the day
 */
fun List<IDriverHistory>.getLastActiveDuty(daily: IDriverDaily): IDriverHistory {
    var histIdx = findHistoryBegin(daily.toEndOfDay())
    // Stops at index 0 even when that record is not an active duty status, so the first record is
    // the fallback result.
    while (histIdx > 0 && (!this[histIdx].eventType.isDutyStatus || this[histIdx].recordStatus.isNotActive)) {
        //looking for a duty status
        histIdx--
    }
    return this[histIdx]
}

fun List<IDriverHistory>.getStartOffDutyFromTimestamp(timestamp: DateTime): IDriverHistory {
    var prevDuty = this[0]
    var i = findHistoryEnd(timestamp)
    // The scan runs backward from the record at the timestamp over active, non-zero duty statuses
    // and stops at the first one that is not off duty. The earliest off-duty record in that
    // unbroken run becomes the start. If the first qualifying record is on duty, the list's first
    // record is returned.
    if (i >= 0) {
        do {
            val hist = this[i--]
            if (hist.isActive && hist.eventType.isDutyStatus && hist.calcDuration() != Duration.ZERO) {
                if (!hist.eventType.isOffDutyType) {
                    break
                }
                prevDuty = hist
            }
        } while (i >= 0)
    }
    return prevDuty
}

/**
 * Returns the records that overlap the interval between the begin and end time.
 * The searched range is widened to the closest active duty status before begin and after end.
 */
private fun List<IDriverHistory>.getActiveHistoryForEndTimeStamp(
    begin: DateTime, end: DateTime
): List<IDriverHistory> {
    var histIdx1 = findHistoryBegin(begin)
    // Stops at index 0 even if that record is not an active duty status with non-zero duration, so
    // the first record can still enter the candidate range.
    while (histIdx1 > 0 && (!this[histIdx1].isDutyStatusType || this[histIdx1].calcDuration() == Duration.ZERO || this[histIdx1].recordStatus.isNotActive)) {
        // going back to the closest active duty status entry
        histIdx1--
    }
    var histIdx2 = findHistoryEnd(end)
    // The do-while increments before its first test, so the record at findHistoryEnd(end) is never
    // a stop point; the walk ends at the first qualifying duty status after it or at size, and
    // subList excludes that stop index.
    do {
        // going forward to the closest active duty status entry after end
        histIdx2++
    } while (histIdx2 < size && (!this[histIdx2].isDutyStatusType || this[histIdx2].calcDuration() == Duration.ZERO || this[histIdx2].recordStatus.isNotActive))

    val beginEndInterval = Interval(begin, end)
    // A record passes when it starts inside [begin, end), ends inside it, or, for a duty status,
    // spans the whole interval. For a non-duty-status record the end is its own event time, so
    // only one that falls inside the interval is kept.
    return subList(histIdx1, histIdx2).filter {
        val endTimestamp = if (it.eventType.isDutyStatusType) it.endTimestamp else it.eventTime
        val containsBegin = beginEndInterval.start <= it.eventTime && it.eventTime < beginEndInterval.end
        val containsEnd =
            beginEndInterval.start <= endTimestamp && endTimestamp < beginEndInterval.end
        val containsIt = Interval(it.eventTime, endTimestamp).contains(beginEndInterval)
        containsBegin || containsEnd || (containsIt && it.eventType.isDutyStatusType)
    }
}

/**
 * Returns a list with records relevant to the specified driver. This list will often
 * be used for display.
 *
 * @param beginTime start date
 * @param endTime end date
 * @return List<IDriverHistory>
 */
fun List<IDriverHistory>.getFilteredHistoryForDriver(
    beginTime: DateTime,
    endTime: DateTime,
    addBorderCrossing: Boolean = false,
    addStartOfDayOdo: Boolean = false,
    addVbusStatusChange: Boolean = false,
    processingUnidentifiedData: Boolean = false
): List<IDriverHistory> {
    val activeRecords = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    // When the flag is true, every active record in range is returned without filtering by type.
    return if (processingUnidentifiedData) {
        activeRecords
    } else {
        activeRecords.filterNot {
            // filterNot drops the records for which this returns true. FMCSA records, Internal
            // records and records of a flagged kind whose flag is on are kept; records of a
            // flagged kind whose flag is off, other records and ELD identifiers are dropped.
            when {
                it.eventType.isFMCSAType -> false
                it.eventType is BorderCrossing -> !addBorderCrossing
                it.eventType is StartOfDayOdo -> !addStartOfDayOdo
                it.eventType !is Internal -> true
                (it.eventType is VbusConnected || it.eventType is VbusDisconnected) -> !addVbusStatusChange
                else -> it.eventType is EldIdentifier
            }
        }
    }
}

fun List<IDriverHistory>.getPersonalConveyancePairs(
    beginTime: DateTime,
    endTime: DateTime
): List<IDriverHistory> {
    val activeRecords = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    return activeRecords.filter {
        it.eventType is PC
    }
}

/**
 * Returns the FMCSA records among the records between the begin and end time
 *
 * @param beginTime
 * @param endTime
 * @return List<IDriverHistory>
 */
fun List<IDriverHistory>.getFilteredHistoryForFmcsa(
    beginTime: DateTime,
    endTime: DateTime
): List<IDriverHistory> {
    val activeRecords = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    return activeRecords.filter {
        it.eventType.isFMCSAType
    }
}

fun List<IDriverHistory>.getFilteredHistoryForCcmta(
    beginTime: DateTime,
    endTime: DateTime
): List<IDriverHistory> {
    val activeRecords = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    return activeRecords.filter {
        it.eventType.isCCMTAType
    }
}

/**
 * Returns a list with records between the begin and end time that belong to one of the given vehicles.
 * This list will often be used for display.
 *
 */
fun List<IDriverHistory>.getFilteredListForVehicle(
    beginTime: DateTime,
    endTime: DateTime,
    vehicleAssetIds: List<Long>
): List<IDriverHistory> {
    val activeRecords = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    return activeRecords.filter {
        vehicleAssetIds.contains(it.vehicleAssetId)
    }
}

fun List<IRDriverHistory>.isNoEventForTheDay(daily: IDriverDaily): Boolean {
    val firstIndexOfTheDay = findHistoryBegin(daily.toStartOfDay())
    val lastActiveIndex = findHistoryEnd(daily.toEndOfDay())
    // The two lookups return the same index only when nothing was recorded between the start and
    // the end of the day.
    return firstIndexOfTheDay == lastActiveIndex
}

fun List<IDriverHistory>.getLastCargoSecurementRemark(): IDriverHistory? {
    return lastOrNull { it.eventType is CargoSecurement }
}

fun List<IDriverHistory>.getPrevPowerOnEventByDateTime(timestamp: DateTime): IDriverHistory? {
    var i = size - 1
    if (i >= 0) {
        do {
            val he = this[i--]
            // Only an active power-on record at or before the timestamp qualifies, and the newest
            // one wins.
            if (he.recordStatus == RecordStatus.Active && he.eventTime <= timestamp && (he.eventType == PowerOn || he.eventType == PowerOnRP)) {
                return he
            }
        } while (i >= 0)
    }
    return null
}

fun List<IDriverHistory>.getCertificationEventForLogDay(logDay: LocalDate): List<IDriverHistory> {
    val events = mutableListOf<IDriverHistory>()
    for (he in this) {
        if (he.certificationDate == logDay && he.eventType == Certify) {
            events.add(he)
        }
    }
    return events.toMutableList()
}

fun List<IDriverHistory>.getNumCertifiedEvent(certificationDate: LocalDate): Int {
    var certified = 1
    var i = size - 1
    if (i >= 0) {
        do {
            val he = this[i--]
            // Scans from the newest record, so the most recent certification for the date sets the
            // count.
            if (he.certificationDate != null && certificationDate == he.certificationDate) {
                certified = he.certificationCount + 1
                break
            }
        } while (i >= 0)
    }
    // The count is clamped so the result never exceeds 9. With no earlier certification for the
    // date the result is 1; after the third certification it is 4.
    certified = if (certified > 9) 9 else certified
    return certified
}

fun List<IDriverHistory>.getNextStatus(instant: DateTime, includeActiveStatus: Boolean): Int? {
    var i = findHistoryBegin(instant) // find the index that contains 'instant'
    val len = size
    if (i < len) {
        // find very next status
        do {
            val dh = this[i++]
            // When includeActiveStatus is true the status check is bypassed, so records of any
            // record status count.
            if (dh.eventType.isDutyStatus && (dh.recordStatus == RecordStatus.Active || includeActiveStatus)
                && dh.eventTime > instant
            ) {
                // i was already advanced past dh, so the matching index is i - 1.
                return i - 1
            }
        } while (i < len)
    }
    return null
}

fun List<IDriverHistory>.isDoingSplitSleeper(daily: IDriverDaily): Boolean {
    // filter historyList without using any optional params to get all history for the day
    val filteredList = getFilteredHistoryForDriver(daily.toStartOfDay(), daily.toEndOfDay())
    // filter active sleepers records
    val sleeperList = filteredList.filter { it.isActive && it.eventType.isSleeper }

    // sort list by event durations in descending order
    val sorted = sleeperList.sortedByDescending { Duration(it.eventTime, it.endTimestamp) }

    val first = sorted.firstOrNull()
    val second = sorted.drop(1).firstOrNull()

    return if (first != null && second != null) {
        // The longest sleeper record must be at least 7 hours, and together with the second
        // longest it must reach 10 hours. Example: 7h + 3h qualifies; 6.5h + 4h does not, since
        // the longer one is short of 7h.
        if (first.calcDuration() < 7.hours) false else first.calcDuration() + second.calcDuration() >= 10.hours
    } else {
        false
    }
}

fun List<IDriverHistory>.hasPendingEditRequestsUntil(
    endTimeStamp: DateTime?,
    startOfDay: IDriverDaily?
): Boolean {
    // The time window applies only when both arguments are given; otherwise the whole list is
    // searched.
    val activeHistory =
        if (endTimeStamp != null && startOfDay != null) getActiveHistoryForEndTimeStamp(
            startOfDay.toStartOfDay(), endTimeStamp
        ) else this
    val his = activeHistory.reversed().firstOrNull { it.recordStatus == RecordStatus.InactiveChangeRequested }
    return his != null
}

fun List<IDriverHistory>.isBetweenAutoDriving(historyTimestamp: DateTime, instant: DateTime): Boolean {
    val startIdx = findHistoryBegin(historyTimestamp)
    var rh: IDriverHistory = this[startIdx]
    val nextIdx = getNextStatus(historyTimestamp, false)
    var endTs: DateTime = instant
    var idx = startIdx
    // Walks backward; if no record at or before startIdx is a calculation type, the result is
    // false.
    while (!rh.isCalculationType) {
        if (idx <= 0) return false
        rh = this[--idx]
    }
    val hasBetweenAutoDriving: Boolean
    if (rh.eventType is Driving && rh.recordOrigin == RecordOrigin.Auto) {
        // Priority for the driving end: the recorded auto end, else the start of the next active
        // duty status after historyTimestamp, else instant.
        endTs = rh.autoEventEndTimestamp ?: (if (nextIdx != null) this[nextIdx].eventTime else instant)
        hasBetweenAutoDriving = rh.eventTime < historyTimestamp && endTs > historyTimestamp
    } else {
        hasBetweenAutoDriving = false
    }
    return hasBetweenAutoDriving
}

fun List<IDriverHistory>.hasDiagnosticOrClear() = any {
    it.eventType.isDiagnostic || it.eventType.isDiagnosticClear
}

fun List<IDriverHistory>.hasMalfunctionOrClear() = any {
    it.eventType.isMalfunction || it.eventType.isMalfunctionClear
}

/**
 * Finds the first on-duty or driving event recorded after the latest shift reset at or before the given timestamp.
 *
 * @param dateTime The timestamp used to find the latest shift reset.
 * @return The first valid event matching the criteria, or null if none is found.
 */
fun List<IDriverHistory>.findFirstOnDutyEventAfterLastShiftReset(
    dateTime: DateTime,
): IDriverHistory? {
    // Find last shift reset index and get starting index for search
    val lastResetIndex = findIndexOfLastShiftReset(dateTime)
    // With no reset, the index is -1, so the search starts at the beginning of the list.
    val startIndex = lastResetIndex + 1

    // Search for first On-Duty or Driving event after last reset
    for (i in startIndex until size) {
        val event = this[i]
        if (event.eventType.isOnDuty || event.eventType.isDriving) {
            // Check for manual entry position and use next known position if needed
            return if (event.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                || event.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            ) {
                // The replacement may be any later event with a known position, not only an
                // on-duty or driving one, or null.
                getNextEventWithKnownPosition(i)
            } else {
                event
            }
        }
    }
    return null // No valid On-Duty or Driving event found
}

/**
 * Finds the most recent shift reset event before a specified timestamp in the driver's history.
 *
 * @param dateTime Timestamp to search for the last shift reset event.
 * @return The last shift reset event or, if no reset is found, the earliest event that occurred before the specified `dateTime`.
 */
fun List<IDriverHistory>.findTheLastShiftReset(dateTime: DateTime): IDriverHistory? {
    var lastBeforeTime: IDriverHistory? = null

    // Iterate from the end of the list to find shift reset or the events before the specified time
    for (i in indices.reversed()) {
        val event = this[i]

        // Check if the event is a shift reset before `dateTime`
        if (event.driverCalc.shiftResetTs != null && event.driverCalc.shiftResetTs!!.isBefore(dateTime)) {
            return event
        } else if (!event.eventTime.isEqual(DateTime(0L)) && event.eventTime.isBefore(dateTime)) {
            // Track the event occurring before `dateTime` as a fallback
            lastBeforeTime = event
        }
    }

    // Return the fallback event, if no shift reset found
    return lastBeforeTime
}

/**
 * Finds the next event in the history list with a known position, starting after the given index. If an event with
 * unknown position (manual entry) is found, it continues searching through subsequent entries until it finds one with a valid position.
 *
 * @param startIndex Starting index for the search.
 * @return The first event with a known position, or null if none is found.
 */
fun List<IDriverHistory>.getNextEventWithKnownPosition(startIndex: Int): IDriverHistory? {
    // Begin searching from the next event after startIndex
    var currentIndex = startIndex + 1

    while (currentIndex < size) {
        val event = this[currentIndex]

        // Check if the event has a known position (i.e., both latitude and longitude are not M: M_MANUAL_ENTRY)
        if (event.latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            && event.longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
        ) {
            return event
        }

        // Move to the next event in the list
        currentIndex++
    }

    // No event with a known position was found
    return null
}

/**
 * Finds the index of the last shift reset event at or before a given timestamp.
 *
 * @param dateTime The timestamp to search before.
 * @return The last shift reset index or -1 if no reset is found at or before the given timestamp.
 */
fun List<IDriverHistory>.findIndexOfLastShiftReset(dateTime: DateTime): Int {
    // Iterate from the end of the list to find the latest shift reset
    for (i in indices.reversed()) {
        val event = this[i]
        val shiftResetTs = event.driverCalc.shiftResetTs

        // Check if shiftResetTs is non-null and not after the given timestamp
        if (shiftResetTs != null && shiftResetTs.millis <= dateTime.millis) {
            return i // Found the last shift reset, return its index
        }
    }

    return -1 // No shift reset found before the given timestamp
}

/**
 * Finds the first valid duty status event after the last intermediate event.
 *
 * @param regulationMode The current regulation mode.
 * @return The first valid active duty status event after the last intermediate event, or null if none found.
 */
fun List<IDriverHistory>.findFirstDutyStatusAfterLastIntermediateEvent(
    regulationMode: RegulationMode
): IDriverHistory? {
    // Get the index of the last intermediate event before the next duty status
    val lastInterIndex = indexOfLastInterBeforeNextDutyStatus(regulationMode)

    // Start searching from the index immediately following the last intermediate index
    val startIndex = lastInterIndex + 1

    // Search forward for the first active duty status event after the intermediate event
    for (i in startIndex until size) {
        val currentEvent = this[i]

        // Check if the current event is active and a valid duty status
        if (currentEvent.isActive && currentEvent.eventType.isDutyStatus) {
            return currentEvent // Found valid event, return it
        }
    }

    // If no valid duty status found, return the last intermediate event or null if none found
    return if (lastInterIndex != -1) this[lastInterIndex] else null
}

/**
 * Returns the time that can be immediately counted for CAN off-duty deferment
 *
 * @param daily the driver daily, it's used to get time between certain interval
 * @param dailyCache cache to get the daily for the previous day
 * @return the time that can be counted for CAN off-duty deferment
 */
fun List<IDriverHistory>.getCanOffDutyTimeDeferred(
    daily: IDriverDaily,
    dailyCache: IDriverDailyCache
): Duration {
    // On deferral day 1 only the current day is searched; otherwise the window spans the previous
    // day and this one.
    val canInterval = if (daily.canOffDutyDeferDay == CanOffDutyDeferDay.Day1) {
        Interval(daily.toStartOfDay(), daily.toEndOfDay())
    } else {
        val prevDaily = dailyCache.getDaily(daily.logDate.minusDays(1))
        Interval(prevDaily.toStartOfDay(), daily.toEndOfDay())
    }

    // The newest matching event in the window supplies the deferred time; with none, the result is
    // zero.
    return reversed().firstOrNull {
        it.eventType.isCanOffDutyDeferDay1 && canInterval.contains(it.eventTime)
    }?.canOffDutyTimeDeferred ?: Duration.ZERO
}

fun List<IDriverHistory>.indexOfLastInterBeforeNextDutyStatus(
    regulationMode: RegulationMode
): Int {
    var lastInterIndex = -1
    for (i in indices) {
        val currentEvent = this[i]
        val isIntermediateEvent =
            regulationMode == RegulationMode.ELD && currentEvent.eventType == Inter && currentEvent.recordStatus == RecordStatus.Active
        // Intermediate events are counted only in ELD mode and only when they are active with a
        // non-zero odometer. The scan stops at the first active duty status, so only intermediates
        // before it count.
        if (currentEvent.odometerKm != 0.0 && isIntermediateEvent) {
            lastInterIndex = i
        } else if (currentEvent.isActive && currentEvent.eventType.isDutyStatus) {
            break // Stop if an active duty status event is found, but keep the intermediate index
        }
    }
    return lastInterIndex
}

fun List<IDriverHistory>.getPrevStatus(instant: DateTime): Int {
    var i = findHistoryEnd(instant)
    if (i >= 0) {
        // find closest calculation-producing event
        do {
            val dh = this[i--]
            if (dh.isCalculationType && dh.eventTime < instant) {
                // i was already decremented past dh, so the matching index is i + 1.
                return i + 1
            }
        } while (i >= 0)
    }
    // Reached when no calculation-type record with an event time strictly before instant exists at
    // or before findHistoryEnd(instant), including when that index is negative; callers get an
    // exception rather than a sentinel index.
    throw RuntimeException(TAG + " getPrevHist")
}

fun List<IDriverHistory>.getPrevDutyStatusType(instant: DateTime): Int {
    var i = findHistoryEnd(instant)
    if (i >= 0) {
        do {
            val h = this[i--]
            if (h.eventType.isDutyStatusType && !h.recordStatus.isNotActive && h.eventTime < instant) {
                return i + 1
            }
        } while (i >= 0)
    }
    throw RuntimeException(TAG + " getPrevHist")
}

fun List<IDriverHistory>.getLastELDIdentifier(
    accProp: AccountPropertyUtil,
    vbusDevice: VbusDevice,
    appType: AppType
): String {
    val lastElidEntry =
        reversed().firstOrNull { it.isActive && it.eventType is EldIdentifier }
    // With no active identifier record, the identifier comes from account properties.
    return if (lastElidEntry == null) {
        accProp.getEldIdentifier(vbusDevice, appType)
    } else lastElidEntry.note
}

@JvmName("getPrevDutyStatusTypeIn")
fun getPrevDutyStatusType(historyList: List<IDriverHistory>, instant: DateTime): Int = historyList.getPrevDutyStatusType(instant)

@JvmName("getLastELDIdentifierIn")
fun getLastELDIdentifier(historyList: List<IDriverHistory>, accProp: AccountPropertyUtil, vbusDevice: VbusDevice, appType: AppType): String =
    historyList.getLastELDIdentifier(accProp, vbusDevice, appType)

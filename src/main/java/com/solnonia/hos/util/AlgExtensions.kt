/*
 * Extension helpers that answer hours-of-service questions from an RHosAlg's ordered hosList of
 * driver histories. They cover lookups (by id, by uuid, last active, missing location), compliance
 * checks and break clocks. The compliance and clock helpers locate a start index with
 * findHistoryBegin and walk backwards through active, non-zero-duration records, stopping at the
 * first record that does not count as rest. Uuid lookups go through a map rebuilt from hosList on
 * every call, and nothing here changes the list.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAsphaltBeginBreak
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isHazMatBeginBreak
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive as isActiveStatus
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_b
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper

import java.util.SortedSet
import java.util.UUID

/**
 * Events timed at or before this instant are skipped by getFirstValidDriverHistory.
 */
val dateTime0 = DateTime(0)

/**
 * The map is rebuilt from hosList on each call, so each uuid lookup costs a full pass over the
 * list.
 */
private fun RHosAlg<IDriverHistory>.getHosMap(): Map<UUID, SortedSet<IDriverHistory>> =
    hosList.popUuidToHistorySetMap()
fun RHosAlg<IDriverHistory>.getFirstValidDriverHistory(): IDriverHistory? = hosList.getFirstValidDriverHistory()
/**
 * The helper can return the first element of any type, so this cast assumes hosList holds only
 * IDriverHistory items.
 */
fun RHosAlg<IDriverHistory>.getLastActiveHos(): IDriverHistory = hosList.getLastActiveHos() as IDriverHistory
fun RHosAlg<IDriverHistory>.getMissingLocationHistories(): List<IDriverHistory> =
    hosList.getMissingLocationHistories()
@get:JvmName("missingLocationHistories")
val RHosAlg<IDriverHistory>.missingLocationHistories: List<IDriverHistory> get() = getMissingLocationHistories()
fun RHosAlg<IDriverHistory>.getNextViolation(): RDriverViolation? =
    currentDutyStatusEvent.nextViolation

fun RHosAlg<IDriverHistory>.getLastActiveHosInter(): IDriverHistory? = hosList.findLast {
    it.recordStatus == RecordStatus.Active && it.eventType.isInterType
}

/**
 * Because && binds tighter than ||, the "Break" note check (case-sensitive) only applies to
 * off-duty or sleeper events. Hazmat and asphalt begin-break events count regardless of their
 * note.
 */
fun RHosAlg<IDriverHistory>.isOnBreak(): Boolean = currentDutyStatusEvent.let { event ->
    (event.eventType.isOffDutyType || event.eventType.isSleeper) && event.note.contains("Break")
            || event.eventType.isHazMatBeginBreak
            || event.eventType.isAsphaltBeginBreak
}

fun RHosAlg<IDriverHistory>.getHistoryById(id: Long): IDriverHistory? = hosList.findLast { it.id == id }

/**
 * A null uuid, or one with no entry, yields an empty list rather than null.
 */
fun RHosAlg<IDriverHistory>.getHistoryByUuid(uuid: UUID?): List<IDriverHistory> = getHosMap()[uuid]?.toList().orEmpty()

/**
 * Entries are ordered by descending validBeginTime, so findLast returns the active entry with the
 * earliest validBeginTime.
 */
fun RHosAlg<IDriverHistory>.getActiveParentHistory(driverHistory: IDriverHistory): IDriverHistory? =
    getHistoryByUuid(driverHistory.uuid).findLast { it.recordStatus.isActiveStatus }

/**
 * True when any history sharing the uuid has a larger id than the given one.
 */
fun RHosAlg<IDriverHistory>.isChildHistory(driverHistory: IDriverHistory): Boolean =
    getHistoryByUuid(driverHistory.uuid).findLast { it.id > driverHistory.id } != null


/**
 * Results are newest first because the list is reversed before filtering.
 */
private fun List<IDriverHistory>.getMissingLocationHistories(): List<IDriverHistory> = this.reversed().filter { dh ->
    (dh.isActive
            && (dh.eventType.isDutyStatus
            || dh.eventType.isInterType
            || dh.eventType.isPcOrYmType
            || dh.eventType.isPowerType
            || dh.eventType.isCanNorthZone
            || dh.eventType.isCanSouthZone)
            && dh.location.isEmpty())
}

fun getPreviousMissDiag(
        driverHosList: List<IDriverHistory>,
        eldMalfunctionDbHelper: EldMalfunctionDbHelper
): List<EldMalfunction> {
    val list: MutableList<EldMalfunction> = mutableListOf()

    for (driverHistory in driverHosList) {
        // Check for any previous location malfunction diagnostics
        val eld = eldMalfunctionDbHelper.getActiveMalfunctions(driverHistory.vehicleAssetId!!, DiagMissing)
            .firstOrNull { it.driverHistoryUUID == driverHistory.uuid
                    && it.description.equals("Missing: ${DataRecordingComplianceTest_b.MissingDataElements.Location.name}", true) }

        if (eld != null) {
            list.add(eld)
        }
    }

    return list
}


private fun List<IDriverHistory>.getFirstValidDriverHistory(): IDriverHistory? {
    return this.firstOrNull { it.eventTime > dateTime0 }
}

/**
 * Groups histories by uuid for getHistoryByUuid. Histories with a null uuid are left out.
 */
private fun List<IDriverHistory>.popUuidToHistorySetMap(): Map<UUID, SortedSet<IDriverHistory>> {
    val uuidToHistoryMap: MutableMap<UUID, SortedSet<IDriverHistory>> = hashMapOf()

    this.forEach {
        val historyEvents = uuidToHistoryMap[it.uuid]
        if (historyEvents == null) {
            // The comparator looks only at validBeginTime, newest first. Two histories of one uuid
            // with equal validBeginTime compare as equal, so the set keeps only the first one
            // added.
            uuidToHistoryMap[it.uuid ?: return@forEach] = sortedSetOf<IDriverHistory>(Comparator { e1, e2 ->
                e2.validBeginTime.compareTo(e1.validBeginTime)
            }).apply { add(it) }
        } else {
            historyEvents.add(it)
        }
    }
    return uuidToHistoryMap
}

private fun List<IRDriverHistory>.getLastActiveHos(): IRDriverHistory {
    val lhos = findLast {
        it.recordStatus == RecordStatus.Active
    }
    // Falls back to the first element when nothing is active, so an empty list throws.
    return lhos ?: this[0]
}

fun RHosAlg<IDriverHistory>.findDutyStatusAtDatetime(timestamp: DateTime): IDriverHistory {
    val end = findHistoryEnd(hosList, timestamp)
    // The slice includes index end. Throws if no duty-status event exists up to it.
    return hosList.slice(IntRange(0, end)).findLast { it.eventType.isDutyStatusType }
            ?: throw RuntimeException("AlgExtensions: Not Reached")
}

fun RHosAlg<IDriverHistory>.isBreakCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    val eventType = h.eventType
    // Rest-type events, personal conveyance and agriculture exception can never complete a break,
    // so they return false at once.
    if (!eventType.isOffDuty && !eventType.isSleeper && !eventType.isWaitingAtSite &&
            !eventType.isPersonalConveyance && !h.isPersonalConveyance && !h.isAgricultureException) {
        val breakLimits = RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(this.operatingZone.toRCountry())).breakLength
        //todo: Use Clock object instead
        var offDutyTime = Duration.ZERO
        // Starts at the record just before h and walks back. Inactive or zero-duration records are
        // skipped without ending the run, and the first other duty record stops the sum.
        for (i in findHistoryBegin(this.hosList, h.eventTime).dec() downTo 0) {
            val hist = this.hosList[i]
            val calcDuration: Duration = hist.calcDuration()
            if (!calcDuration.isEqual(Duration.ZERO) && hist.recordStatus == RecordStatus.Active) {
                if (hist.eventType.isOffDuty || hist.eventType.isSleeper
                        || hist.eventType.isWaitingAtSite) {
                    offDutyTime = offDutyTime.plus(Duration(hist.eventTime, hist.endTimestamp))
                } else {
                    break
                }
            }
        }
        // The boundary counts, so with a hypothetical 30-minute limit, 20 min off duty plus 15 min
        // sleeper gives 35 min and returns true, while exactly 30 also returns true.
        return !offDutyTime.isShorterThan(breakLimits)
    }
    return false
}

fun RHosAlg<IDriverHistory>.isShiftCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    val eventType = h.eventType
    if (!eventType.isOffDuty && !eventType.isSleeper && !eventType.isWaitingAtSite &&
            !eventType.isPersonalConveyance && !h.isPersonalConveyance && !h.isAgricultureException) {
        val complianceLimits = RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(this.operatingZone.toRCountry()))
        // Mirrors isBreakCompPoint but measures against the shift reset limit. Only isOffDutyType
        // records extend the run, with no separate sleeper or waiting-at-site test.
        val reqShiftDuration: Duration = complianceLimits.getShiftResetLimit(this)
        //todo: Use Clock object instead
        var offDutyTime = Duration.ZERO
        for (i in findHistoryBegin(this.hosList, h.eventTime).dec() downTo 0) {
            val hist = this.hosList[i]
            val calcDuration: Duration = hist.calcDuration()
            if (!calcDuration.isEqual(Duration.ZERO) && hist.recordStatus == RecordStatus.Active) {
                if (hist.eventType.isOffDutyType) {
                    offDutyTime = offDutyTime.plus(Duration(hist.eventTime, hist.endTimestamp))
                } else {
                    break
                }
            }
        }
        return !offDutyTime.isShorterThan(reqShiftDuration)
    }
    return false
}

fun RHosAlg<IDriverHistory>.isCycleCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    val eventType = h.eventType
    if (eventType.isOffDutyType || h.isPersonalConveyance || h.isAgricultureException) {
        return false
    } else {
        val complianceLimits = RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(this.operatingZone.toRCountry()))
        val reqCycleDuration = complianceLimits.getCycleResetLimit(this)
        // Unlike the break and shift checks, the rest run is measured by calcOffDutyTime from h's
        // own event time.
        val inter: Duration = this.calcOffDutyTime(h.eventTime)
        return !inter.isShorterThan(reqCycleDuration)
    }
}

fun RHosAlg<IDriverHistory>.getInactiveSubHistory(driverHistory: IDriverHistory): List<IDriverHistory> {
    return this.getHistoryByUuid(driverHistory.uuid).filter {
        // Uses identity (!==), so a distinct object with the same data as driverHistory is still
        // returned if inactive.
        it.recordStatus != RecordStatus.Active && it !== driverHistory
    }
}

fun RHosAlg<IDriverHistory>.getLastPuYmEvent(puYmEventType: REventType): IDriverHistory? {
    // Scanning newest to oldest, a clearing event found before any matching PC/YM event means that
    // status was ended, so null is returned.
    val clearingEvent: REventType = if (puYmEventType.isPersonalConveyance) ClearPC else ClearYM
    for (i in this.hosList.indices.reversed()) {
        val hist = this.hosList[i]
        if (hist.eventType == puYmEventType) {
            return hist
        } else if (hist.eventType == clearingEvent) {
            return null
        }
    }

    return null
}

fun RHosAlg<IDriverHistory>.calcBreakTimeOffDuty(instant: DateTime): RClock {
    val maxBreakDuration = getMinutes(30)
    var historyIndex = findHistoryBegin(this.hosList, instant)
    var hist = this.hosList[historyIndex]
    // Step back to the latest event that takes part in the calculation
    while (!hist.isCalculationType) {
        historyIndex--
        hist = this.hosList[historyIndex]
    }
    // Only an off-duty-like record whose note contains "Break" starts the break clock. Otherwise
    // the full 30 minutes remain.
    if (!(hist.eventType.isOffDutyType || hist.eventType.isSleeper || hist.isPersonalConveyance || hist.isAgricultureException) || !hist.note.contains("Break")) {
        return RClock(RDrivingRuleType.BREAK_DRIVE_HOURS, instant, maxBreakDuration, maxBreakDuration)
    }

    // The slice runs backwards, so lastOrNull picks the earliest record of the unbroken
    // off-duty-like run ending at hist.
    val firstOffDutyHistory: IDriverHistory = this.hosList.slice(historyIndex downTo 0)
            .asSequence()
            .filter { it.isCalculationType }
            .takeWhile {
                it.eventType.isOffDutyType || it.eventType.isSleeper ||
                        it.isPersonalConveyance || it.isAgricultureException }
            .lastOrNull() ?: hist

    // For an agriculture exception, rest is measured from the start of its last span. Otherwise
    // calcOffDutyTime supplies it.
    val remainingOffDutyTime = if(firstOffDutyHistory.isAgricultureException) Duration(firstOffDutyHistory.agricultureSpans.last().start, instant) else this.calcOffDutyTime(instant)

    // The remaining value is the 30 minutes minus rest already taken, e.g. a break begun 20 min
    // before instant leaves 10 min.
    return RClock(RDrivingRuleType.BREAK_DRIVE_HOURS, instant, maxBreakDuration, maxBreakDuration.minus(remainingOffDutyTime))
}

/**
 * @param instant reference instant for off-duty accumulation
 *
 * @return off-duty time accumulated up to [instant]
 */
fun RHosAlg<IDriverHistory>.calcOffDutyTime(instant: DateTime): Duration {
    var offDutyTime = Duration.ZERO
    // Non-duty-status, inactive and zero-duration records are skipped without ending the run.
    for (i in findHistoryBegin(this.hosList, instant) downTo 0) {
        val hist = this.hosList[i]
        val calcDuration: Duration = hist.calcDuration()
        if (!calcDuration.isEqual(Duration.ZERO) && hist.recordStatus == RecordStatus.Active
                && hist.eventType is DutyStatus) {
            if (
                hist.eventType.isOffDuty ||
                hist.eventType.isSleeper ||
                hist.eventType.isWaitingAtSite ||
                hist.eventType.isPersonalConveyance
            ){
                // The value is overwritten rather than summed, so it ends as the span from the
                // earliest contiguous rest record to instant. For example, off duty at 10:00,
                // sleeper at 10:40 and instant 11:00 give 60 minutes.
                offDutyTime = Duration(hist.eventTime, instant)
            } else{
                break
            }
        }
    }
    return offDutyTime
}

/*
 * Models one driver history entry: an event with its type, time, note and record status, the
 * canAdlHours values, and an end time that is assigned after construction. The exceptions an entry
 * adds or removes are derived lazily from its event type and note. Equality and hashing cover only
 * the constructor values. The nested Builder creates entries from defaults or copies them from an
 * IRDriverHistory, and sets endTimestamp as its last step.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

class RDriverHistory(
    override val rulesId: String,
    override val canAdlHoursWorkShiftStart: DateTime,
    override val canAdlHoursWorkShiftEnd: DateTime,
    override val canAdlHoursDriving: Duration,
    override val canAdlHoursOffDuty: Duration,
    override val canAdlHoursOnDuty: Duration,
    override val canAdlHoursSleeper: Duration,
    override val canOffDutyTimeDeferred: Duration,
    override val eventTime: DateTime,
    override val eventType: REventType,
    override val note: String,
    override val recordStatus: RecordStatus
) : IRDriverHistory {

    /**
     * This is not a constructor value, so it must be assigned before it is read, and reading it
     * unset throws UninitializedPropertyAccessException. For that reason toString checks
     * isInitialized first.
     */
    override lateinit var endTimestamp: DateTime

    internal val dcBuilder = RDriverCalc.Builder()

    // The exception name is taken from the note, between the "Added "/"Removed " prefix and " ("
    override val exceptionsAdded: List<RHosException> by lazy {
        // The list is computed once on first access and then cached. If the note lacks the prefix,
        // removePrefix leaves it unchanged, and if it has no " (", substringBefore keeps all of
        // it. Agricultural and state-of-emergency events each map to one fixed exception, and
        // every other event type gets an empty list.
        when {
            eventType == AddedException -> RHosException.parseException(note.removePrefix("Added ").substringBefore(" ("))
            eventType == AgriculturalOperations -> listOf(RHosException.Agricultural)
            eventType == StateOfEmergency -> listOf(RHosException.StateOfEmergency)
            else -> emptyList()
        }
    }

    /**
     * Only RemovedException events fill this list. It has no override, so it is not part of
     * IRDriverHistory, and callers need an RDriverHistory to read it.
     */
    val exceptionsRemoved: List<RHosException> by lazy {
        when (eventType == RemovedException) {
            true -> RHosException.parseException(note.removePrefix("Removed ").substringBefore(" ("))
            false -> emptyList()
        }
    }

    override fun toString(): String {
        // The event type's simple class name is used when it has one, and its string form
        // otherwise. An unset end time prints as UNINITIALIZED instead of throwing.
        return "${eventType::class.simpleName ?: eventType}: $eventTime until ${if (::endTimestamp.isInitialized) endTimestamp else "UNINITIALIZED"}"
    }

    /**
     * Every constructor value is compared, but endTimestamp and dcBuilder are not, so two entries
     * that differ only in end time are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RDriverHistory) return false

        if (rulesId != other.rulesId) return false
        if (canAdlHoursWorkShiftStart != other.canAdlHoursWorkShiftStart) return false
        if (canAdlHoursWorkShiftEnd != other.canAdlHoursWorkShiftEnd) return false
        if (canAdlHoursDriving != other.canAdlHoursDriving) return false
        if (canAdlHoursOffDuty != other.canAdlHoursOffDuty) return false
        if (canAdlHoursOnDuty != other.canAdlHoursOnDuty) return false
        if (canAdlHoursSleeper != other.canAdlHoursSleeper) return false
        if (canOffDutyTimeDeferred != other.canOffDutyTimeDeferred) return false
        if (eventTime != other.eventTime) return false
        if (eventType != other.eventType) return false
        if (note != other.note) return false
        if (recordStatus != other.recordStatus) return false

        return true
    }

    /**
     * Covers exactly the fields equals compares, keeping equal entries in the same hash bucket.
     */
    override fun hashCode(): Int {
        var result = rulesId.hashCode()
        result = 31 * result + (canAdlHoursWorkShiftStart?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursWorkShiftEnd?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursDriving?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOffDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOnDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursSleeper?.hashCode() ?: 0)
        result = 31 * result + canOffDutyTimeDeferred.hashCode()
        result = 31 * result + eventTime.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + recordStatus.hashCode()

        return result
    }

    /**
     * All values have defaults: empty strings, DateTime(0) times, zero durations, an OffDuty event
     * and Active status. Only endTimestamp is public, so callers can set it before build.
     */
    data class Builder(
        private var rulesId: String = "",
        private var canAdlHoursWorkShiftStart: DateTime = DateTime(0),
        private var canAdlHoursWorkShiftEnd: DateTime = DateTime(0),
        private var canAdlHoursDriving: Duration = Duration.ZERO,
        private var canAdlHoursOffDuty: Duration = Duration.ZERO,
        private var canAdlHoursOnDuty: Duration = Duration.ZERO,
        private var canAdlHoursSleeper: Duration = Duration.ZERO,
        private var canOffDutyTimeDeferred: Duration = Duration.ZERO,
        private var eventTime: DateTime = DateTime(0),
        private var eventType: REventType = OffDuty,
        private var note: String = "",
        private var recordStatus: RecordStatus = RecordStatus.Active,
        private var violations: List<RDriverViolation> = emptyList(),
        var endTimestamp: DateTime = DateTime(0)
    ) {
        /**
         * Every constructor value of h is copied. endTimestamp is not taken from h and stays
         * DateTime(0) unless it is set on the builder afterwards.
         */
        constructor(h: IRDriverHistory) : this(
            rulesId = h.rulesId,
            canAdlHoursWorkShiftStart = h.canAdlHoursWorkShiftStart,
            canAdlHoursWorkShiftEnd = h.canAdlHoursWorkShiftEnd,
            canAdlHoursDriving = h.canAdlHoursDriving,
            canAdlHoursOffDuty = h.canAdlHoursOffDuty,
            canAdlHoursOnDuty = h.canAdlHoursOnDuty,
            canAdlHoursSleeper = h.canAdlHoursSleeper,
            canOffDutyTimeDeferred = h.canOffDutyTimeDeferred,
            eventTime = h.eventTime,
            eventType = h.eventType,
            note = h.note,
            recordStatus = h.recordStatus
        )

        fun build(): RDriverHistory {
            return RDriverHistory(
                rulesId = rulesId,
                canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart,
                canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd,
                canAdlHoursDriving = canAdlHoursDriving,
                canAdlHoursOffDuty = canAdlHoursOffDuty,
                canAdlHoursOnDuty = canAdlHoursOnDuty,
                canAdlHoursSleeper = canAdlHoursSleeper,
                canOffDutyTimeDeferred = canOffDutyTimeDeferred,
                eventTime = eventTime,
                eventType = eventType,
                note = note,
                recordStatus = recordStatus
            ).apply {
                // This is set after construction because endTimestamp is not a constructor
                // parameter, and it ensures that every built entry has the lateinit field
                // initialized.
                endTimestamp = this@Builder.endTimestamp
            }
        }
    }
}

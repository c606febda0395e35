/*
 * Mutable implementation of IDriverHistory in which every property has a default, so a bare
 * constructor yields a complete record: an active, driver-origin off-duty event at DateTime(0)
 * with zero durations, empty span lists and a fresh random uuid. Derived members such as
 * exceptionsAdded and isWithinVbusConnectionSpans recompute from the stored fields on each call,
 * so they follow later assignments. Edits go through the nested Builder, which takes a copy of the
 * source record (or a new default one), lets chained setters change it, and hands that same object
 * back from build.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import java.util.LinkedHashSet
import java.util.UUID

/**
 * One record of a driver's log: a duty status change, remark or other ELD event, with the
 * transient values the HOS manager computes for it (end time, spans, calc).
 */
class DriverHistory : Model(), IDriverHistory {

    /**
     * Span lists start empty rather than null, so code can iterate them before any calculation has
     * assigned them.
     */
    override var agricultureSpans: List<Interval> = emptyList()
    override var autoEventEndTimestamp: DateTime? = null
    override var canAdlHoursDriving: Duration = Duration.ZERO
    override var canAdlHoursOffDuty: Duration = Duration.ZERO
    override var canAdlHoursOnDuty: Duration = Duration.ZERO
    override var canAdlHoursSleeper: Duration = Duration.ZERO
    /**
     * Timestamps such as the work-shift bounds default to DateTime(0) instead of null; asking
     * whether one was ever set means comparing against that value.
     */
    override var canAdlHoursWorkShiftEnd: DateTime = DateTime(0)
    override var canAdlHoursWorkShiftStart: DateTime = DateTime(0)
    override var canOffDutyTimeDeferred: Duration = Duration.ZERO
    override var certificationCount: Int = 0
    override var certificationDate: LocalDate? = null
    override var changeRequestedBy: Long = 0
    override var changeRequestedByName: String = ""
    /**
     * The co-driver id and name lists are separate properties, and nothing here keeps their sizes
     * or order in step.
     */
    override var coDriverUserIds: List<Long> = emptyList()
    override var coDriverUsernames: List<String> = emptyList()
    override var dataCheck: Int = 0
    override var deletedAt: DateTime? = null
    override var isDiagnosticIndicator: Boolean = false
    override var distanceLastGpsKm: Double = 0.0
    override var editReason: String = ""
    override var editTime: DateTime = DateTime(0)
    override var isDriverEdit: Boolean = false
    override var engineHours: Duration = Duration.ZERO
    override var eventSequenceIdentifier: Long? = null
    override var eventTime: DateTime = DateTime(0)
    override var eventType: REventType = OffDuty
    override var eventTypeSpecificData: String = ""
    override var state: RStateCountry? = null
    override var gpsSource: GpsSource = GpsSource.EITHER_DEVICE
    override var location: String = ""
    override var latitude: Double = 0.0
    override var longitude: Double = 0.0
    override var isMalfunctionIndicator: Boolean = false
    override var modifiedAt: DateTime = DateTime(0)
    override var note: String = ""
    override var note2: List<String> = emptyList()
    override var odometerKm: Double = 0.0
    override var driveDistance: Double = 0.0
    override var odometerSource: OdometerSource = OdometerSource.Vehicle
    override var recordOrigin: RecordOrigin = RecordOrigin.Driver
    override var recordStatus: RecordStatus = RecordStatus.Active
    override var rejectionReason: String = ""
    override var regulationMode: RegulationMode = RegulationMode.ELD
    override var relatedUuid: UUID = UUID(0, 0)
    override var userServerId: Long = 0
    override var username: String = ""
    override var shippingDocsManifestNo: String = ""
    override var speedKph: Double = 0.0
    override var trailerNumbers: String = ""
    override var vehicleAssetId: Long? = null
    override var vin: String = ""
    /**
     * Assigned a random UUID at construction, so separately built records get distinct uuids
     * unless one is overwritten.
     */
    override var uuid: UUID = UUID.randomUUID()
    override var validBeginTime: DateTime = DateTime(0)
    override var validEndTime: DateTime? = null
    override var accumulatedOdometerKm: Double = 0.0
    /**
     * Starts as an empty calc from a default DriverCalc.Builder, so the property is non-null
     * before any calculation assigns one.
     */
    override var driverCalc: DriverCalc = DriverCalc.Builder().build()
    override var elapsedEngineHours: Duration = Duration.ZERO
    override var endOdometerKm: Double = 0.0
    override var isAgricultureException: Boolean = false
    override var isPersonalConveyance: Boolean = false
    override var isYardMoves: Boolean = false
    override var lastStateBorderCrossedTimestamp: DateTime = DateTime(0)
    override var nextViolation: RDriverViolation? = null
    override var personalConveyanceSpanList: List<Interval> = emptyList()
    /**
     * The reference is fixed but the set's contents can change; LinkedHashSet keeps ids in
     * insertion order and ignores a repeated id.
     */
    override val rejectedByUserServerIds: LinkedHashSet<Long> = LinkedHashSet()
    override var vbusConnectionSpanList: List<Interval> = emptyList()
    override var yardMovesSpanList: List<Interval> = emptyList()
    override var emergencyStateList: List<Interval> = emptyList()

    /** Until the manager sets it from the next event, a record is taken to last to the present. */
    override var endTimestamp: DateTime = DateTime.MAX_DATE_TIME

    /** The rules engine keys its calcs by the local id; toDriverCalc reads it back as the history id. */
    override val rulesId: String get() = id.toString()

    /** The exceptions an added-exception remark names in its note ("Added HiRail, NotCmv"). */
    override val exceptionsAdded: List<RHosException>
        get() = when (eventType) {
            // The note prefix and any trailing parenthetical are stripped first: "Added HiRail,
            // NotCmv (driver)" becomes "HiRail, NotCmv" before parseException; a note lacking
            // either part passes through with that part untouched.
            AddedException -> RHosException.parseException(note.removePrefix("Added ").substringBefore(" ("))
            // These two event types imply one fixed exception each, whatever the note says.
            AgriculturalOperations -> listOf(RHosException.Agricultural)
            StateOfEmergency -> listOf(RHosException.StateOfEmergency)
            else -> emptyList()
        }

    /**
     * True if any span contains the time; with an empty span list the answer is false.
     */
    override fun isWithinVbusConnectionSpans(atTime: DateTime): Boolean =
        vbusConnectionSpanList.any { it.contains(atTime) }

    /**
     * Prints only four fields, so records that differ elsewhere, such as in note or uuid, look
     * alike in logs.
     */
    override fun toString(): String = "DriverHistory(id=$id, eventType=$eventType, eventTime=$eventTime, recordStatus=$recordStatus)"

    /**
     * Builds a changed record from an existing one: the builder starts from a copy, so the original
     * stays untouched until the result is stored.
     */
    class Builder(history: IDriverHistory? = null) {
        /**
         * A null source starts from a new default DriverHistory; otherwise the builder edits the
         * copy that copy() returns.
         */
        private val result: IDriverHistory = history?.copy() ?: DriverHistory()

        /**
         * Read-only view of the working record's driver-edit flag; isDriverEdited(value) is its
         * setter.
         */
        val driverEdited: Boolean get() = result.isDriverEdit
        /**
         * Unlike the fluent note(value), this property can be read, so a caller can extend the
         * note already carried over, e.g. note = note + " moved".
         */
        var note: String
            get() = result.note
            set(value) { result.note = value }

        /**
         * Each setter writes into the working record and returns this builder through apply, so
         * calls chain as Builder(h).eventTime(t).note(n).build().
         */
        fun canAdlHoursDriving(value: Duration) = apply { result.canAdlHoursDriving = value }
        fun canAdlHoursOffDuty(value: Duration) = apply { result.canAdlHoursOffDuty = value }
        fun canAdlHoursOnDuty(value: Duration) = apply { result.canAdlHoursOnDuty = value }
        fun canAdlHoursSleeper(value: Duration) = apply { result.canAdlHoursSleeper = value }
        fun canAdlHoursWorkShiftEnd(value: DateTime) = apply { result.canAdlHoursWorkShiftEnd = value }
        fun canAdlHoursWorkShiftStart(value: DateTime) = apply { result.canAdlHoursWorkShiftStart = value }
        fun canOffDutyTimeDeferred(value: Duration) = apply { result.canOffDutyTimeDeferred = value }
        fun certificationCount(value: Int) = apply { result.certificationCount = value }
        /**
         * Takes a non-null date, so the builder can set certificationDate but cannot clear it back
         * to null.
         */
        fun certificationDate(value: LocalDate) = apply { result.certificationDate = value }
        fun changeRequestedByName(value: String) = apply { result.changeRequestedByName = value }
        fun driveDistance(value: Double) = apply { result.driveDistance = value }
        fun editReason(value: String) = apply { result.editReason = value }
        fun editTime(value: DateTime) = apply { result.editTime = value }
        /**
         * Setting the end here only seeds the working record; nothing in the builder checks that
         * it falls after eventTime.
         */
        fun endTimestamp(value: DateTime) = apply { result.endTimestamp = value }
        fun eventTime(value: DateTime) = apply { result.eventTime = value }
        fun eventType(value: REventType) = apply { result.eventType = value }
        fun gpsSource(value: GpsSource) = apply { result.gpsSource = value }
        fun isDriverEdited(value: Boolean) = apply { result.isDriverEdit = value }
        fun latitude(value: Double) = apply { result.latitude = value }
        fun location(value: String) = apply { result.location = value }
        fun longitude(value: Double) = apply { result.longitude = value }
        fun modifiedAt(value: DateTime) = apply { result.modifiedAt = value }
        fun note(value: String) = apply { result.note = value }
        fun note2(value: List<String>) = apply { result.note2 = value }
        fun odometerKm(value: Double) = apply { result.odometerKm = value }
        fun odometerSource(value: OdometerSource) = apply { result.odometerSource = value }
        fun recordOrigin(value: RecordOrigin) = apply { result.recordOrigin = value }
        fun relatedUuid(value: UUID) = apply { result.relatedUuid = value }
        fun restState(value: RestState) = apply { result.restState = value }
        fun setEventTypeSpecificData(value: String) = apply { result.eventTypeSpecificData = value }
        fun shippingDocsManifestNo(value: String) = apply { result.shippingDocsManifestNo = value }
        /**
         * Accepts null, so a caller can clear the state as well as set it; vehicleAssetId below
         * works the same way.
         */
        fun state(value: RStateCountry?) = apply { result.state = value }
        fun trailerNumbers(value: String) = apply { result.trailerNumbers = value }
        fun userServerId(value: Long) = apply { result.userServerId = value }
        fun username(value: String) = apply { result.username = value }
        fun vehicleAssetId(value: Long?) = apply { result.vehicleAssetId = value }
        fun vin(value: String) = apply { result.vin = value }
        fun regulationMode(value: RegulationMode) = apply { result.regulationMode = value }
        fun engineHours(value: Duration) = apply { result.engineHours = value }
        fun speedKph(value: Double) = apply { result.speedKph = value }

        /**
         * Returns the very object the setters changed rather than a new copy, so building twice
         * gives the same instance and later setter calls still alter it.
         */
        fun build(): IDriverHistory = result
    }
}

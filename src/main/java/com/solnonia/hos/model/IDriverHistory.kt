package com.solnonia.hos.model

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory

import java.io.Serializable
import java.util.LinkedHashSet
import java.util.UUID

/**
 * Driver history record that exposes both the app's own fields and the rules-engine view, so one
 * object can be handed to hours-of-service calculations directly.
 */
interface IDriverHistory : IModel, Comparable<IRDriverHistory>, Serializable, IRDriverHistory {

    var agricultureSpans: List<Interval>

    var autoEventEndTimestamp: DateTime

    override var canAdlHoursDriving: Duration

    override var canAdlHoursOffDuty: Duration

    override var canAdlHoursOnDuty: Duration

    override var canAdlHoursSleeper: Duration

    override var canAdlHoursWorkShiftEnd: DateTime

    override var canAdlHoursWorkShiftStart: DateTime

    override var canOffDutyTimeDeferred: Duration

    var certificationCount: Int

    var certificationDate: LocalDate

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

    var state: RStateCountry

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

    var validEndTime: DateTime

    var accumulatedOdometerKm: Double

    var driverCalc: DriverCalc

    var elapsedEngineHours: Duration

    var endOdometerKm: Double

    var isAgricultureException: Boolean

    var isPersonalConveyance: Boolean

    var isYardMoves: Boolean

    var lastStateBorderCrossedTimestamp: DateTime

    var nextViolation: RDriverViolation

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

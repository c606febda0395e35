/*
 * Predicates that classify an event type, and the set of exceptions in force, for the rules code.
 * Most type predicates compare against named event values with ==. Some test a type with `is`, and
 * a few read the numeric `type` or the MalDiag `code` instead. Composite predicates are built from
 * the simple ones, so changing a simple predicate changes every composite that uses it, and also
 * SplitSleeperTypeRestriction, which picks rest periods through isSleeper, isOffDutyType and
 * isWaitingAtSite.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.ZoneCanNorth
import com.solnonia.hosrules.model.ZoneCanSouth
import com.solnonia.hosrules.model.ZoneMex
import com.solnonia.hosrules.model.ZoneUSA

// Event type predicates. The code base reads them both as properties and as calls (x.isDriving,
// x.isDriving(), isDriving(x)), so each form that callers use is declared; the calls delegate
// to the property.

val REventType.isDriving: Boolean get() = this == Driving
/**
 * Each predicate in this group is an identity test against one named value, so it matches that
 * single event type and nothing derived from it.
 */
val REventType.isSleeper: Boolean get() = this == Sleeper
val REventType.isOffDuty: Boolean get() = this == OffDuty
val REventType.isOnDuty: Boolean get() = this == OnDuty
/**
 * PersonalConveyance counts as off duty here, so a Mixable or Homogeneous split-sleeper period can
 * include personal conveyance time, while isOffDuty matches only OffDuty.
 */
val REventType.isOffDutyType: Boolean get() = this == OffDuty || this == PersonalConveyance
/**
 * YardMoves counts as on duty here, while isOnDuty matches only OnDuty.
 */
val REventType.isOnDutyType: Boolean get() = this == OnDuty || this == YardMoves
val REventType.isWaitingAtSite: Boolean get() = this == WaitingAtSite
/**
 * This uses `is`, so it matches any value whose type is DutyStatus or a subtype of it.
 */
val REventType.isDutyStatus: Boolean get() = this is DutyStatus
/**
 * Widens isDutyStatus with PersonalConveyance and YardMoves, so those two count here whatever
 * their type is.
 */
val REventType.isDutyStatusType: Boolean get() = this is DutyStatus || this == PersonalConveyance || this == YardMoves
val REventType.isPersonalConveyance: Boolean get() = this == PersonalConveyance
val REventType.isYardMoves: Boolean get() = this == YardMoves
val REventType.isClearPC: Boolean get() = this == ClearPC
val REventType.isClearYM: Boolean get() = this == ClearYM
/**
 * This tests the types PC and YM with `is`, not one value with ==, so it can match more values
 * than isPersonalConveyance or isYardMoves.
 */
val REventType.isPcOrYmType: Boolean get() = this is PC || this is YM
val REventType.isExcludeDriveTime: Boolean get() = this == ExcludeDriveTime
val REventType.isAgriculturalOperations: Boolean get() = this == AgriculturalOperations
val REventType.isStateOfEmergency: Boolean get() = this == StateOfEmergency
val REventType.isCanOffDutyDeferNone: Boolean get() = this == CanOffDutyDeferNone
val REventType.isCanOffDutyDeferDay1: Boolean get() = this == CanOffDutyDeferDay1
val REventType.isCanOffDutyDeferDay2: Boolean get() = this == CanOffDutyDeferDay2
/**
 * This is true for any of the three deferral choices, None included, so it tells whether an event
 * records a deferral choice at all, not whether a deferral is in effect.
 */
val REventType.isCanOffDutyDeferType: Boolean get() = isCanOffDutyDeferNone || isCanOffDutyDeferDay1 || isCanOffDutyDeferDay2
val REventType.isCanAdlHoursType: Boolean get() = this == CanAdlHoursOption1 || this == CanAdlHoursOption2
val REventType.isCanCycle1: Boolean get() = this == CanCycle1
val REventType.isCanCycle2: Boolean get() = this == CanCycle2
val REventType.isCanCycleType: Boolean get() = isCanCycle1 || isCanCycle2
val REventType.isCanSouthZone: Boolean get() = this == ZoneCanSouth
val REventType.isCanNorthZone: Boolean get() = this == ZoneCanNorth
val REventType.isUSAZone: Boolean get() = this == ZoneUSA
val REventType.isMexZone: Boolean get() = this == ZoneMex
/**
 * This is true for each of the four operating zone values. It is false for every other event,
 * including a CycleChanged event.
 */
val REventType.isOperatingZoneType: Boolean get() = isCanSouthZone || isCanNorthZone || isUSAZone || isMexZone
val REventType.isCycleChanged: Boolean get() = this == CycleChanged
val REventType.isCertificationType: Boolean get() = this == Certify
val REventType.isInterType: Boolean get() = this == Inter || this == InterRP
val REventType.isPowerType: Boolean get() = this is Power
val REventType.isLoginOrLogout: Boolean get() = this == Login || this == Logout
/**
 * The four MalDiag predicates each check one code value (1, 2, 3 or 4), so they never overlap, and
 * a MalDiag with any other code matches none of them.
 */
val REventType.isMalfunction: Boolean get() = this is MalDiag && code == 1
val REventType.isMalfunctionClear: Boolean get() = this is MalDiag && code == 2
val REventType.isDiagnostic: Boolean get() = this is MalDiag && code == 3
val REventType.isDiagnosticClear: Boolean get() = this is MalDiag && code == 4
/**
 * A type-0 value counts as a remark unless it is an Internal. Because isEldEventType requires type
 * != 0, no remark of either kind counts as an ELD event.
 */
val REventType.isRemark: Boolean get() = type == 0 && this !is Internal
val REventType.isInternalRemark: Boolean get() = this is Internal
val REventType.isStartOfDayOdoRemark: Boolean get() = this == StartOfDayOdo
val REventType.isAsphaltBeginBreak: Boolean get() = this == AsphaltBeginBreak
val REventType.isHazMatBeginBreak: Boolean get() = this == HazMatBeginBreak
/**
 * The range is inclusive. A type of 7 passes both this check and isCCMTAType, while 9 passes only
 * isCCMTAType and 12 passes neither.
 */
val REventType.isFMCSAType: Boolean get() = type in 1..7
val REventType.isCCMTAType: Boolean get() = type in 1..11
val REventType.isEldEventType: Boolean get() = type != 0

@JvmName("isDrivingCall") fun REventType.isDriving(): Boolean = isDriving
@JvmName("isSleeperCall") fun REventType.isSleeper(): Boolean = isSleeper
@JvmName("isOffDutyCall") fun REventType.isOffDuty(): Boolean = isOffDuty
@JvmName("isOnDutyCall") fun REventType.isOnDuty(): Boolean = isOnDuty
@JvmName("isOffDutyTypeCall") fun REventType.isOffDutyType(): Boolean = isOffDutyType
@JvmName("isOnDutyTypeCall") fun REventType.isOnDutyType(): Boolean = isOnDutyType
@JvmName("isWaitingAtSiteCall") fun REventType.isWaitingAtSite(): Boolean = isWaitingAtSite
@JvmName("isDutyStatusCall") fun REventType.isDutyStatus(): Boolean = isDutyStatus
@JvmName("isDutyStatusTypeCall") fun REventType.isDutyStatusType(): Boolean = isDutyStatusType
@JvmName("isPersonalConveyanceCall") fun REventType.isPersonalConveyance(): Boolean = isPersonalConveyance
@JvmName("isYardMovesCall") fun REventType.isYardMoves(): Boolean = isYardMoves
@JvmName("isClearPCCall") fun REventType.isClearPC(): Boolean = isClearPC
@JvmName("isExcludeDriveTimeCall") fun REventType.isExcludeDriveTime(): Boolean = isExcludeDriveTime
@JvmName("isAgriculturalOperationsCall") fun REventType.isAgriculturalOperations(): Boolean = isAgriculturalOperations
@JvmName("isStateOfEmergencyCall") fun REventType.isStateOfEmergency(): Boolean = isStateOfEmergency
@JvmName("isCanOffDutyDeferNoneCall") fun REventType.isCanOffDutyDeferNone(): Boolean = isCanOffDutyDeferNone
@JvmName("isCanOffDutyDeferDay1Call") fun REventType.isCanOffDutyDeferDay1(): Boolean = isCanOffDutyDeferDay1
@JvmName("isCanOffDutyDeferDay2Call") fun REventType.isCanOffDutyDeferDay2(): Boolean = isCanOffDutyDeferDay2
@JvmName("isCanOffDutyDeferTypeCall") fun REventType.isCanOffDutyDeferType(): Boolean = isCanOffDutyDeferType
@JvmName("isCanAdlHoursTypeCall") fun REventType.isCanAdlHoursType(): Boolean = isCanAdlHoursType
@JvmName("isOperatingZoneTypeCall") fun REventType.isOperatingZoneType(): Boolean = isOperatingZoneType
@JvmName("isCycleChangedCall") fun REventType.isCycleChanged(): Boolean = isCycleChanged
@JvmName("isCertificationTypeCall") fun REventType.isCertificationType(): Boolean = isCertificationType
@JvmName("isInterTypeCall") fun REventType.isInterType(): Boolean = isInterType
@JvmName("isPowerTypeCall") fun REventType.isPowerType(): Boolean = isPowerType
@JvmName("isMalfunctionCall") fun REventType.isMalfunction(): Boolean = isMalfunction
@JvmName("isMalfunctionClearCall") fun REventType.isMalfunctionClear(): Boolean = isMalfunctionClear
@JvmName("isDiagnosticCall") fun REventType.isDiagnostic(): Boolean = isDiagnostic
@JvmName("isDiagnosticClearCall") fun REventType.isDiagnosticClear(): Boolean = isDiagnosticClear
@JvmName("isRemarkCall") fun REventType.isRemark(): Boolean = isRemark
@JvmName("isInternalRemarkCall") fun REventType.isInternalRemark(): Boolean = isInternalRemark
@JvmName("isStartOfDayOdoRemarkCall") fun REventType.isStartOfDayOdoRemark(): Boolean = isStartOfDayOdoRemark

/**
 * The plain-argument form compiles to the same JVM signature as the extension function, hence a
 * second rename ending in Of. Each one reads the property, so its result always equals
 * type.isDriving.
 */
@JvmName("isDrivingOf") fun isDriving(type: REventType): Boolean = type.isDriving
@JvmName("isSleeperOf") fun isSleeper(type: REventType): Boolean = type.isSleeper
@JvmName("isOffDutyTypeOf") fun isOffDutyType(type: REventType): Boolean = type.isOffDutyType
@JvmName("isOnDutyTypeOf") fun isOnDutyType(type: REventType): Boolean = type.isOnDutyType
@JvmName("isWaitingAtSiteOf") fun isWaitingAtSite(type: REventType): Boolean = type.isWaitingAtSite
@JvmName("isDutyStatusTypeOf") fun isDutyStatusType(type: REventType): Boolean = type.isDutyStatusType
@JvmName("isPcOrYmTypeOf") fun isPcOrYmType(type: REventType): Boolean = type.isPcOrYmType
@JvmName("isAgriculturalOperationsOf") fun isAgriculturalOperations(type: REventType): Boolean = type.isAgriculturalOperations
@JvmName("isStateOfEmergencyOf") fun isStateOfEmergency(type: REventType): Boolean = type.isStateOfEmergency
@JvmName("isInterTypeOf") fun isInterType(type: REventType): Boolean = type.isInterType
@JvmName("isPowerTypeOf") fun isPowerType(type: REventType): Boolean = type.isPowerType

// Exception predicates on the set of exceptions in force.
val Collection<RHosException>.isAgricultural: Boolean get() = contains(RHosException.Agricultural)
/**
 * Each of these is a plain contains check. An empty collection makes all of them false, and a
 * duplicate changes nothing. AbReducedRestOption and the other Can exceptions are the ones that
 * RHosExceptionExtensions groups as Canadian. isShortHaulOperations also checks
 * ShortHaul12HourNoBreak directly, since that exception has no predicate of its own.
 */
val Collection<RHosException>.isAlbertaReducedRestOption: Boolean get() = contains(RHosException.AbReducedRestOption)
val Collection<RHosException>.isCaliforniaTankDriver: Boolean get() = contains(RHosException.CaliforniaTankDriver)
val Collection<RHosException>.isCan14DayFertilizer: Boolean get() = contains(RHosException.Can14DayFertilizer)
val Collection<RHosException>.isCanAdverseDrivingConditions: Boolean get() = contains(RHosException.CanAdverseDrivingConditions)
val Collection<RHosException>.isCanEmergencyConditions: Boolean get() = contains(RHosException.CanEmergencyConditions)
val Collection<RHosException>.isCanFerry: Boolean get() = contains(RHosException.CanFerry)
val Collection<RHosException>.isCanLocalNoLog: Boolean get() = contains(RHosException.CanLocalNoLog)
val Collection<RHosException>.isCanOilWellServicePermit: Boolean get() = contains(RHosException.CanOilWellServicePermit)
val Collection<RHosException>.isCanSpecialPermit: Boolean get() = contains(RHosException.CanSpecialPermit)
val Collection<RHosException>.isDriverSalesPerson: Boolean get() = contains(RHosException.DriverSalesPerson)
val Collection<RHosException>.isEmergencyConditions: Boolean get() = contains(RHosException.EmergencyConditions)
val Collection<RHosException>.isMichiganSeasonalConstruction: Boolean get() = contains(RHosException.MichiganSeasonalConstruction)
val Collection<RHosException>.isMinnesotaConstruction: Boolean get() = contains(RHosException.MinnesotaConstruction)
val Collection<RHosException>.isNotCmv: Boolean get() = contains(RHosException.NotCmv)
val Collection<RHosException>.isOilFieldOperations: Boolean get() = contains(RHosException.OilFieldOperations)
val Collection<RHosException>.isOversizeLoads: Boolean get() = contains(RHosException.OversizeLoads)
val Collection<RHosException>.isPetroleumNoBreak: Boolean get() = contains(RHosException.PetroleumNoBreak)
val Collection<RHosException>.isShortHaulNoBreak: Boolean get() = contains(RHosException.ShortHaulNoBreak)
val Collection<RHosException>.isShortHaulNoLog: Boolean get() = contains(RHosException.ShortHaulNoLog)
val Collection<RHosException>.isShortHaulReadMixed: Boolean get() = contains(RHosException.ShortHaulReadyMixed)
val Collection<RHosException>.isStateOfEmergency: Boolean get() = contains(RHosException.StateOfEmergency)
val Collection<RHosException>.isTransportOfBeesOrLivestock: Boolean get() = contains(RHosException.TransportOfBeesOrLivestock)
val Collection<RHosException>.isUtilityServiceVehicle: Boolean get() = contains(RHosException.UtilityServiceVehicle)
/** Any of the USA short-haul exceptions (49 CFR 395.1(e)). */
val Collection<RHosException>.isShortHaulOperations: Boolean
    get() = isShortHaulNoLog || isShortHaulNoBreak || isShortHaulReadMixed || contains(RHosException.ShortHaul12HourNoBreak)

@JvmName("isCanFerryCall") fun Collection<RHosException>.isCanFerry(): Boolean = isCanFerry
@JvmName("isCanOilWellServicePermitCall") fun Collection<RHosException>.isCanOilWellServicePermit(): Boolean = isCanOilWellServicePermit
@JvmName("isCanSpecialPermitCall") fun Collection<RHosException>.isCanSpecialPermit(): Boolean = isCanSpecialPermit

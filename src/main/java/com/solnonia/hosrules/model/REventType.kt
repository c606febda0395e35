package com.solnonia.hosrules.model

/**
 * The type of a driver history event. [type] and [code] are the event type and event code of the
 * ELD record (49 CFR 395 subpart B appendix A, table 6, and the Canadian ELD technical standard);
 * events an ELD does not record, such as remarks and internal events, have type 0.
 * [strName] is the stored name, see util.toREventType.
 */
sealed class REventType(val type: Int = 0, val code: Int = 0) {
    /**
     * simpleName is non-null for these named objects. Renaming an object changes strName, and with
     * it the stored name.
     */
    val strName: String get() = this::class.simpleName!!
    override fun toString(): String = strName

    companion object {
        /** Every event type, for lookup by [strName]. */
        val values: List<REventType> by lazy {
            // lazy keeps the list from being built while REventType is still initializing, when
            // the object whose first use started that initialization would not yet exist. A new
            // event type must be added here, or lookup by strName misses it.
            listOf(
                OffDuty, Sleeper, Driving, OnDuty, WaitingAtSite,
                PersonalConveyance, ClearPC, YardMoves, ClearYM,
                Inter, InterRP, Certify, Login, Logout, PowerOn, PowerOnRP, PowerOff, PowerOffRP,
                MalPower, MalSync, MalTime, MalPos, MalRecord, MalTransfer, MalOther, MalClear,
                DiagPower, DiagSync, DiagMissing, DiagTransfer, DiagUnidentified, DiagOther, DiagClear,
                CanOffDutyDeferNone, CanOffDutyDeferDay1, CanOffDutyDeferDay2, CanCycle1, CanCycle2,
                ZoneCanSouth, ZoneCanNorth, ZoneUSA, ZoneMex, CanAdlHoursOption1, CanAdlHoursOption2,
                Remark, StartOfDayOdo, BorderCrossing, AddedException, RemovedException,
                AgriculturalOperations, StateOfEmergency, AsphaltBeginBreak, AsphaltEndBreak,
                HazMatBeginBreak, HazMatEndBreak, CargoSecurement, TollRoadBegin, TollRoadEnd, OnRoad, OffRoad,
                DvirCompleted, PreTripDvirNotPerformed, ShippingDocChanged, SwitchTrailer, SwitchVehicle,
                ExcludeDriveTime, CarrierInformationChanged, CoDriverAdded, CoDriverRemoved,
                AssumeRoleAsActiveDriver, RemoveRoleAsActiveDriver, CycleChanged, StartTimeOfDay,
                SleeperBerthPairingEnabled, SleeperBerthPairingDisabled, EldIdentifier,
                VbusConnected, VbusDisconnected, SyncEngine, GpsNoFix,
            )
        }
    }
}

/** Duty status changes (ELD event type 1). */
sealed class DutyStatus(code: Int) : REventType(1, code)
/**
 * WaitingAtSite shares type 1, code 1 with OffDuty, so type and code alone cannot tell them apart.
 */
object OffDuty : DutyStatus(1)
object Sleeper : DutyStatus(2)
object Driving : DutyStatus(3)
object OnDuty : DutyStatus(4)
/** Waiting time at an oil well site (49 CFR 395.1(d)(2)); no ELD code of its own, recorded as off duty. */
object WaitingAtSite : DutyStatus(1)

/** Personal conveyance and its clearing (ELD event type 3, codes 1 and 0). */
sealed class PC(code: Int) : REventType(3, code)
object PersonalConveyance : PC(1)
/**
 * ClearPC and ClearYM both have type 3, code 0, so in the ELD record a clearing does not show
 * which of the two it ends.
 */
object ClearPC : PC(0)

/** Yard moves and its clearing (ELD event type 3, codes 2 and 0). */
sealed class YM(code: Int) : REventType(3, code)
object YardMoves : YM(2)
object ClearYM : YM(0)

/** Intermediate logs (ELD event type 2), with conventional or reduced location precision. */
object Inter : REventType(2, 1)
object InterRP : REventType(2, 2)

/** Certification of records (ELD event type 4). */
object Certify : REventType(4, 1)

/** Login and logout (ELD event type 5). */
object Login : REventType(5, 1)
object Logout : REventType(5, 2)

/** Engine power up and shut down (ELD event type 6), conventional or reduced precision. */
sealed class Power(code: Int) : REventType(6, code)
/**
 * Odd codes are conventional precision and even codes reduced precision, as with Inter and
 * InterRP.
 */
object PowerOn : Power(1)
object PowerOnRP : Power(2)
object PowerOff : Power(3)
object PowerOffRP : Power(4)

/**
 * Malfunctions (code 1) and data diagnostic events (code 3) and their clearing (codes 2 and 4),
 * ELD event type 7; [malDiagCode] is the appendix A table 4 code.
 */
sealed class MalDiag(code: Int, val malDiagCode: String) : REventType(7, code)
object MalPower : MalDiag(1, "P")
object MalSync : MalDiag(1, "E")
object MalTime : MalDiag(1, "T")
object MalPos : MalDiag(1, "L")
object MalRecord : MalDiag(1, "R")
object MalTransfer : MalDiag(1, "S")
object MalOther : MalDiag(1, "O")
/**
 * A clearing event has an empty malDiagCode, so the type does not name what was cleared.
 */
object MalClear : MalDiag(2, "")
object DiagPower : MalDiag(3, "1")
object DiagSync : MalDiag(3, "2")
object DiagMissing : MalDiag(3, "3")
object DiagTransfer : MalDiag(3, "4")
object DiagUnidentified : MalDiag(3, "5")
object DiagOther : MalDiag(3, "6")
object DiagClear : MalDiag(4, "")

/** Canadian off-duty time deferral (event type 8). */
object CanOffDutyDeferNone : REventType(8, 0)
/**
 * Codes 0 to 2 follow CanOffDutyDeferDay None, Day1 and Day2.
 */
object CanOffDutyDeferDay1 : REventType(8, 1)
object CanOffDutyDeferDay2 : REventType(8, 2)

/** Canadian change of cycle (event type 9). */
object CanCycle1 : REventType(9, 1)
object CanCycle2 : REventType(9, 2)

/** Change of operating zone (Canadian event type 10); Mexico has no code there. */
object ZoneCanSouth : REventType(10, 1)
object ZoneCanNorth : REventType(10, 2)
object ZoneUSA : REventType(10, 3)
/**
 * Type 0 puts ZoneMex with the events an ELD does not record, not among the zone events of type
 * 10.
 */
object ZoneMex : REventType(0, 0)

/** Canadian additional hours not recorded (event type 11), entered as option 1 or 2. */
object CanAdlHoursOption1 : REventType(11, 1)
object CanAdlHoursOption2 : REventType(11, 2)

/** Remarks the driver or the app writes to the log. */
object Remark : REventType()
/**
 * Every type from here on has type 0 and code 0, so only strName tells them apart.
 */
object StartOfDayOdo : REventType()
object BorderCrossing : REventType()
object AddedException : REventType()
object RemovedException : REventType()
object AgriculturalOperations : REventType()
object StateOfEmergency : REventType()
object AsphaltBeginBreak : REventType()
object AsphaltEndBreak : REventType()
object HazMatBeginBreak : REventType()
object HazMatEndBreak : REventType()
object CargoSecurement : REventType()
object TollRoadBegin : REventType()
object TollRoadEnd : REventType()
object OnRoad : REventType()
object OffRoad : REventType()
object DvirCompleted : REventType()
object PreTripDvirNotPerformed : REventType()
object ShippingDocChanged : REventType()
object SwitchTrailer : REventType()
object SwitchVehicle : REventType()
/** Marks driving that is not counted, e.g. unassigned driving handed back. */
object ExcludeDriveTime : REventType()

/** Internal events, not shown in the driver's log unless asked for. */
sealed class Internal : REventType()
/**
 * These also have type 0; the sealed parent lets callers test for Internal.
 */
object CarrierInformationChanged : Internal()
object CoDriverAdded : Internal()
object CoDriverRemoved : Internal()
object AssumeRoleAsActiveDriver : Internal()
object RemoveRoleAsActiveDriver : Internal()
object CycleChanged : Internal()
object StartTimeOfDay : Internal()
object SleeperBerthPairingEnabled : Internal()
object SleeperBerthPairingDisabled : Internal()
object EldIdentifier : Internal()
object VbusConnected : Internal()
object VbusDisconnected : Internal()
object SyncEngine : Internal()
object GpsNoFix : Internal()

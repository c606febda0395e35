/*
 * Maps every rules-engine event type to the string resources the UI shows for it, and adds small
 * helpers for naming and classifying event types. The label and description properties are
 * exhaustive when expressions with one branch per event type. Because of that, the compiler
 * rejects the file when a new event type lacks a branch in either table. getDescription resolves
 * the description through a Context and may append a note, and getName returns strName.
 * isEldEventType and isInternalRemark classify a type by its numeric type field, with ZoneMex kept
 * out of the internal remarks.
 */
package com.solnonia.hos.util

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.DiagClear
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.MalClear
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SleeperBerthPairingDisabled
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.ZoneCanNorth
import com.solnonia.hosrules.model.ZoneCanSouth
import com.solnonia.hosrules.model.ZoneMex
import com.solnonia.hosrules.model.ZoneUSA
import com.solnonia.hosrules.model.REventType
import com.solnonia.vtlib.R

/** The string resource of the event type's short label. */
val REventType.label: Int
    /**
     * The when matches on the singleton event objects. It has no else branch and is used as a
     * value, so it compiles only while it names every REventType subtype. Each id returned must
     * exist as an event_label resource named after the type, or the build fails. Both tables list
     * the types in the same order, so a new type is easiest to check when it is added at the same
     * place in each.
     */
    @StringRes get() = when (this) {
        // These five branches open both tables in the same order, so the label and description
        // tables can be compared line by line.
        OffDuty -> R.string.event_label_OffDuty
        Sleeper -> R.string.event_label_Sleeper
        Driving -> R.string.event_label_Driving
        OnDuty -> R.string.event_label_OnDuty
        WaitingAtSite -> R.string.event_label_WaitingAtSite
        // ClearPC and ClearYM have branches and resources of their own, separate from
        // PersonalConveyance and YardMoves. Changing the text of one therefore leaves the other as
        // it is.
        PersonalConveyance -> R.string.event_label_PersonalConveyance
        ClearPC -> R.string.event_label_ClearPC
        YardMoves -> R.string.event_label_YardMoves
        ClearYM -> R.string.event_label_ClearYM
        // Inter and InterRP, like the PowerOn and PowerOff pairs below, are distinct types with
        // distinct resources; an RP variant never borrows its base type's text here.
        Inter -> R.string.event_label_Inter
        InterRP -> R.string.event_label_InterRP
        Certify -> R.string.event_label_Certify
        Login -> R.string.event_label_Login
        Logout -> R.string.event_label_Logout
        PowerOn -> R.string.event_label_PowerOn
        PowerOnRP -> R.string.event_label_PowerOnRP
        PowerOff -> R.string.event_label_PowerOff
        PowerOffRP -> R.string.event_label_PowerOffRP
        // The Mal-prefixed types run through MalClear and the Diag-prefixed ones through
        // DiagClear. Each group ends with its Clear type, in the same order as in the description
        // table.
        MalPower -> R.string.event_label_MalPower
        MalSync -> R.string.event_label_MalSync
        MalTime -> R.string.event_label_MalTime
        MalPos -> R.string.event_label_MalPos
        MalRecord -> R.string.event_label_MalRecord
        MalTransfer -> R.string.event_label_MalTransfer
        MalOther -> R.string.event_label_MalOther
        MalClear -> R.string.event_label_MalClear
        DiagPower -> R.string.event_label_DiagPower
        DiagSync -> R.string.event_label_DiagSync
        DiagMissing -> R.string.event_label_DiagMissing
        DiagTransfer -> R.string.event_label_DiagTransfer
        DiagUnidentified -> R.string.event_label_DiagUnidentified
        DiagOther -> R.string.event_label_DiagOther
        DiagClear -> R.string.event_label_DiagClear
        CanOffDutyDeferNone -> R.string.event_label_CanOffDutyDeferNone
        CanOffDutyDeferDay1 -> R.string.event_label_CanOffDutyDeferDay1
        CanOffDutyDeferDay2 -> R.string.event_label_CanOffDutyDeferDay2
        CanCycle1 -> R.string.event_label_CanCycle1
        CanCycle2 -> R.string.event_label_CanCycle2
        ZoneCanSouth -> R.string.event_label_ZoneCanSouth
        ZoneCanNorth -> R.string.event_label_ZoneCanNorth
        ZoneUSA -> R.string.event_label_ZoneUSA
        // ZoneMex has a label and description like the other Zone types; only isInternalRemark at
        // the end of the file singles it out.
        ZoneMex -> R.string.event_label_ZoneMex
        CanAdlHoursOption1 -> R.string.event_label_CanAdlHoursOption1
        CanAdlHoursOption2 -> R.string.event_label_CanAdlHoursOption2
        // Remark and the types after it map the same way. Whether isEldEventType counts any of
        // them as an ELD event depends on its type field, not on its place in this table.
        Remark -> R.string.event_label_Remark
        StartOfDayOdo -> R.string.event_label_StartOfDayOdo
        BorderCrossing -> R.string.event_label_BorderCrossing
        AddedException -> R.string.event_label_AddedException
        RemovedException -> R.string.event_label_RemovedException
        AgriculturalOperations -> R.string.event_label_AgriculturalOperations
        StateOfEmergency -> R.string.event_label_StateOfEmergency
        AsphaltBeginBreak -> R.string.event_label_AsphaltBeginBreak
        AsphaltEndBreak -> R.string.event_label_AsphaltEndBreak
        HazMatBeginBreak -> R.string.event_label_HazMatBeginBreak
        HazMatEndBreak -> R.string.event_label_HazMatEndBreak
        CargoSecurement -> R.string.event_label_CargoSecurement
        TollRoadBegin -> R.string.event_label_TollRoadBegin
        TollRoadEnd -> R.string.event_label_TollRoadEnd
        OnRoad -> R.string.event_label_OnRoad
        OffRoad -> R.string.event_label_OffRoad
        DvirCompleted -> R.string.event_label_DvirCompleted
        PreTripDvirNotPerformed -> R.string.event_label_PreTripDvirNotPerformed
        ShippingDocChanged -> R.string.event_label_ShippingDocChanged
        SwitchTrailer -> R.string.event_label_SwitchTrailer
        SwitchVehicle -> R.string.event_label_SwitchVehicle
        ExcludeDriveTime -> R.string.event_label_ExcludeDriveTime
        CarrierInformationChanged -> R.string.event_label_CarrierInformationChanged
        CoDriverAdded -> R.string.event_label_CoDriverAdded
        CoDriverRemoved -> R.string.event_label_CoDriverRemoved
        AssumeRoleAsActiveDriver -> R.string.event_label_AssumeRoleAsActiveDriver
        RemoveRoleAsActiveDriver -> R.string.event_label_RemoveRoleAsActiveDriver
        CycleChanged -> R.string.event_label_CycleChanged
        StartTimeOfDay -> R.string.event_label_StartTimeOfDay
        SleeperBerthPairingEnabled -> R.string.event_label_SleeperBerthPairingEnabled
        SleeperBerthPairingDisabled -> R.string.event_label_SleeperBerthPairingDisabled
        EldIdentifier -> R.string.event_label_EldIdentifier
        VbusConnected -> R.string.event_label_VbusConnected
        VbusDisconnected -> R.string.event_label_VbusDisconnected
        SyncEngine -> R.string.event_label_SyncEngine
        // GpsNoFix is the last branch. Any type added to REventType needs a branch here and in
        // description, plus both string resources.
        GpsNoFix -> R.string.event_label_GpsNoFix
    }

/** The string resource of the event type's description (the ELD event code's meaning). */
val REventType.description: Int
    /**
     * Mirrors label branch for branch but returns event_desc ids; getDescription is the usual way
     * to turn one into text. The when is exhaustive for the same reason as in label. The two
     * tables can therefore drift apart only in order or in which resource a branch names, never in
     * which types they cover.
     */
    @StringRes get() = when (this) {
        // A branch that names another type's resource would still compile, so each branch must
        // point at the event_desc resource of its own type.
        OffDuty -> R.string.event_desc_OffDuty
        Sleeper -> R.string.event_desc_Sleeper
        Driving -> R.string.event_desc_Driving
        OnDuty -> R.string.event_desc_OnDuty
        WaitingAtSite -> R.string.event_desc_WaitingAtSite
        PersonalConveyance -> R.string.event_desc_PersonalConveyance
        ClearPC -> R.string.event_desc_ClearPC
        YardMoves -> R.string.event_desc_YardMoves
        ClearYM -> R.string.event_desc_ClearYM
        Inter -> R.string.event_desc_Inter
        InterRP -> R.string.event_desc_InterRP
        Certify -> R.string.event_desc_Certify
        Login -> R.string.event_desc_Login
        Logout -> R.string.event_desc_Logout
        PowerOn -> R.string.event_desc_PowerOn
        PowerOnRP -> R.string.event_desc_PowerOnRP
        PowerOff -> R.string.event_desc_PowerOff
        PowerOffRP -> R.string.event_desc_PowerOffRP
        MalPower -> R.string.event_desc_MalPower
        MalSync -> R.string.event_desc_MalSync
        MalTime -> R.string.event_desc_MalTime
        MalPos -> R.string.event_desc_MalPos
        MalRecord -> R.string.event_desc_MalRecord
        MalTransfer -> R.string.event_desc_MalTransfer
        MalOther -> R.string.event_desc_MalOther
        MalClear -> R.string.event_desc_MalClear
        DiagPower -> R.string.event_desc_DiagPower
        DiagSync -> R.string.event_desc_DiagSync
        DiagMissing -> R.string.event_desc_DiagMissing
        DiagTransfer -> R.string.event_desc_DiagTransfer
        DiagUnidentified -> R.string.event_desc_DiagUnidentified
        DiagOther -> R.string.event_desc_DiagOther
        DiagClear -> R.string.event_desc_DiagClear
        CanOffDutyDeferNone -> R.string.event_desc_CanOffDutyDeferNone
        CanOffDutyDeferDay1 -> R.string.event_desc_CanOffDutyDeferDay1
        CanOffDutyDeferDay2 -> R.string.event_desc_CanOffDutyDeferDay2
        CanCycle1 -> R.string.event_desc_CanCycle1
        CanCycle2 -> R.string.event_desc_CanCycle2
        ZoneCanSouth -> R.string.event_desc_ZoneCanSouth
        ZoneCanNorth -> R.string.event_desc_ZoneCanNorth
        ZoneUSA -> R.string.event_desc_ZoneUSA
        ZoneMex -> R.string.event_desc_ZoneMex
        CanAdlHoursOption1 -> R.string.event_desc_CanAdlHoursOption1
        CanAdlHoursOption2 -> R.string.event_desc_CanAdlHoursOption2
        Remark -> R.string.event_desc_Remark
        StartOfDayOdo -> R.string.event_desc_StartOfDayOdo
        BorderCrossing -> R.string.event_desc_BorderCrossing
        AddedException -> R.string.event_desc_AddedException
        RemovedException -> R.string.event_desc_RemovedException
        AgriculturalOperations -> R.string.event_desc_AgriculturalOperations
        StateOfEmergency -> R.string.event_desc_StateOfEmergency
        AsphaltBeginBreak -> R.string.event_desc_AsphaltBeginBreak
        AsphaltEndBreak -> R.string.event_desc_AsphaltEndBreak
        HazMatBeginBreak -> R.string.event_desc_HazMatBeginBreak
        HazMatEndBreak -> R.string.event_desc_HazMatEndBreak
        CargoSecurement -> R.string.event_desc_CargoSecurement
        TollRoadBegin -> R.string.event_desc_TollRoadBegin
        TollRoadEnd -> R.string.event_desc_TollRoadEnd
        OnRoad -> R.string.event_desc_OnRoad
        OffRoad -> R.string.event_desc_OffRoad
        DvirCompleted -> R.string.event_desc_DvirCompleted
        PreTripDvirNotPerformed -> R.string.event_desc_PreTripDvirNotPerformed
        ShippingDocChanged -> R.string.event_desc_ShippingDocChanged
        SwitchTrailer -> R.string.event_desc_SwitchTrailer
        SwitchVehicle -> R.string.event_desc_SwitchVehicle
        ExcludeDriveTime -> R.string.event_desc_ExcludeDriveTime
        CarrierInformationChanged -> R.string.event_desc_CarrierInformationChanged
        CoDriverAdded -> R.string.event_desc_CoDriverAdded
        CoDriverRemoved -> R.string.event_desc_CoDriverRemoved
        AssumeRoleAsActiveDriver -> R.string.event_desc_AssumeRoleAsActiveDriver
        RemoveRoleAsActiveDriver -> R.string.event_desc_RemoveRoleAsActiveDriver
        CycleChanged -> R.string.event_desc_CycleChanged
        StartTimeOfDay -> R.string.event_desc_StartTimeOfDay
        SleeperBerthPairingEnabled -> R.string.event_desc_SleeperBerthPairingEnabled
        SleeperBerthPairingDisabled -> R.string.event_desc_SleeperBerthPairingDisabled
        EldIdentifier -> R.string.event_desc_EldIdentifier
        VbusConnected -> R.string.event_desc_VbusConnected
        VbusDisconnected -> R.string.event_desc_VbusDisconnected
        SyncEngine -> R.string.event_desc_SyncEngine
        GpsNoFix -> R.string.event_desc_GpsNoFix
    }

/**
 * The label property's getter already compiles to a static getLabel(REventType) on the JVM, so
 * this function would clash with it. The JvmName gives Java callers getLabelCall instead, while
 * Kotlin callers still write getLabel().
 */
@JvmName("getLabelCall")
@StringRes
fun REventType.getLabel(): Int = label

/**
 * The event type's description; a note other than the description itself follows it in
 * parentheses.
 */
fun REventType.getDescription(context: Context, note: String? = null): String {
    // The text comes from the Context's resources, so it follows that context's locale. An id with
    // no matching resource makes getString throw Resources.NotFoundException.
    val desc = context.getString(description)
    // A null, empty or whitespace-only note, or one equal to the description, yields the
    // description alone, so a note that only repeats the description is never shown twice.
    // Example: with a description of Off-duty, a note of Lunch gives Off-duty (Lunch), three
    // spaces give Off-duty, and Off-duty gives Off-duty. The comparison is exact, so a note that
    // differs only in case is still appended.
    return if (note.isNullOrBlank() || note == desc) desc else "$desc ($note)"
}

/** The name the event type is stored and sent under. */
fun REventType.getName(): String = strName

/** Events the ELD records with an ELD event type (and so with a sequence id). */
val REventType.isEldEventType: Boolean get() = type != 0

/** Records that are neither ELD events nor an operating zone: remarks and internal markers. */
fun REventType.isInternalRemark(): Boolean = type == 0 && this != ZoneMex

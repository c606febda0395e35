/*
 * Builds driver-history records on the IO dispatcher. Each public suspend function calls
 * withContext(dispatcherProvider.io), passes its arguments to the create…Block function of
 * matching name, and returns that call's nullable IDriverHistory unchanged. The wrappers add no
 * logic, so what a record holds, and when null comes back, is decided inside the block calls. The
 * constructor holds a scope, the dispatcher source, the driver event stream and two StateFlows
 * with the latest vehicle-bus connection and data changes; of these, the wrapper bodies read only
 * dispatcherProvider. Several wrappers reorder arguments before delegating, so any edit must match
 * arguments by meaning, not by position.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.util.DriverDailyUtil

import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/**
 * A caller needs only a coroutine context. Each method suspends the caller until the block returns
 * and rethrows anything the block throws. Because withContext checks for cancellation when it
 * resumes, a caller that is cancelled while a block runs gets a CancellationException even if the
 * block already built a record. driverEvents and both StateFlows are internal, so only code in
 * this module can reach them.
 */
class EventFactory constructor(
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    internal val driverEvents: DriverEvents,
    internal val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    internal val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * certifiedSegments defaults to an empty list, so callers with no certified segments can leave
     * it out. Here it is a List<String>, while the manual status methods further down take a
     * single String under the same name.
     */
    suspend fun createAutoDrivingEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        certifiedSegments: List<String> = listOf(),
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // The blocks are EventFactory extensions; inside withContext this factory stays their
        // implicit receiver.
        createAutoDrivingEventBlock(
            userSession,
            vbusData,
            localTime,
            certifiedSegments
        )
    }

    /**
     * Unlike most methods here, the vehicle data is non-null and is named position. The caller
     * must already hold a VbusData, and there is no certifiedSegments argument.
     */
    suspend fun createAutoIntermediateEvent(
        userSession: IUserSession,
        position: VbusData,
        timestamp: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createAutoIntermediateEventBlock(
            userSession,
            position,
            timestamp
        )
    }

    /**
     * Besides the nullable vehicle data, this takes an EldPos. Both go to the block separately,
     * with eldPos last, so a null vbusData does not stop the position from being passed.
     */
    suspend fun createHistoricalIntermediateEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        timestamp: DateTime,
        eldPos: EldPos
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createHistoricalIntermediateEventBlock(
            userSession,
            vbusData,
            timestamp,
            eldPos
        )
    }

    /**
     * Has the same shape and default as the automatic driving method above: session, nullable
     * data, time, and an optional segment list passed in that order.
     */
    suspend fun createAutoOnDutyEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        certifiedSegments: List<String> = listOf(),
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createAutoOnDutyEventBlock(
            userSession,
            vbusData,
            localTime,
            certifiedSegments
        )
    }


    /**
     * The factory keeps no asset database of its own, so the caller supplies an AssetDbHelper on
     * every call and it is passed through as given.
     */
    suspend fun createAutoPowerEvent(
        userSession: IUserSession,
        powerState: Power,
        vbusData: VbusData?,
        assetDb: AssetDbHelper,
        timestamp: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // The block takes powerState right after userSession. Keep this order when editing.
        createAutoPowerEventBlock(
            userSession,
            powerState,
            vbusData,
            assetDb,
            timestamp
        )

    }

    /**
     * The edit reason and the note are both Strings, so positional mistakes still compile.
     */
    suspend fun createExcludeDriveTimeEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        eventTime: DateTime,
        editReason: String,
        note: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // editReason goes to the block before note, the same order as in the signature.
        createExcludeDriveTimeEventBlock(
            userSession,
            vbusData,
            eventTime,
            editReason,
            note,
        )
    }

    /**
     * localDate and timestamp have different types, so swapping them fails to compile, unlike the
     * String pairs elsewhere in this class.
     */
    suspend fun createDriverCertifyEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localDate: LocalDate,
        timestamp: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverCertifyEventBlock(userSession, vbusData, localDate, timestamp)
    }

    /**
     * comment defaults to empty and fromDriver to true, so a call that gives neither records
     * fromDriver = true with an empty comment. Pass false explicitly for any other origin.
     */
    suspend fun createDriverClearPersonalConveyanceEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        timestamp: DateTime,
        comment: String = "",
        fromDriver: Boolean = true
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverClearPersonalConveyanceEventBlock(
            userSession,
            vbusData,
            timestamp,
            comment,
            fromDriver
        )
    }

    /**
     * Uses the same argument shape and defaults as the personal-conveyance clear above, and passes
     * them in the same order. Changing one without the other gives the two paired calls different
     * defaults.
     */
    suspend fun createDriverClearYardMovesEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        timestamp: DateTime,
        comment: String = "",
        fromDriver: Boolean = true
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverClearYardMovesEventBlock(
            userSession,
            vbusData,
            timestamp,
            comment,
            fromDriver
        )
    }

    /**
     * fromDevice has no default here, unlike fromDriver on the clear methods, so every caller must
     * state it.
     */
    suspend fun createDriverEldLoginEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        fromDevice: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverEldLoginEventBlock(
            userSession,
            vbusData,
            localTime,
            fromDevice
        )
    }

    /**
     * Mirrors the login method: same four arguments, the required fromDevice flag, and the same
     * order when passed to the block.
     */
    suspend fun createDriverEldLogoutEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        fromDevice: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverEldLogoutEventBlock(
            userSession,
            vbusData,
            localTime,
            fromDevice
        )
    }

    /**
     * Manual records carry the largest argument set. driveDistance and odometerKm default to 0.0,
     * so omitting them records zero rather than an unknown value.
     */
    suspend fun createDriverManualEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        driverEdited: Boolean,
        eventType: REventType,
        editReason: String = "",
        latitude: Double,
        longitude: Double,
        location: String,
        note: String,
        note2: List<String>,
        odometerSource: OdometerSource,
        eventTime: DateTime,
        driveDistance: Double = 0.0,
        odometerKm: Double = 0.0,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // The block receives odometerKm before driveDistance, the reverse of the
        // signature order. Both are Doubles, so swapping them compiles silently. Match names, not
        // positions, when editing.
        createDriverManualEventBlock(
            userSession,
            vbusData,
            driverEdited,
            eventType,
            editReason,
            latitude,
            longitude,
            location,
            note,
            note2,
            odometerKm,
            driveDistance,
            odometerSource,
            eventTime,
        )
    }

    /**
     * certifiedSegments has a default but comes before the required origTimestamp. A caller that
     * leaves out certifiedSegments must therefore pass origTimestamp by name, or the call will not
     * compile.
     */
    suspend fun createDriverOffDutyEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        certifiedSegments: String = "",
        origTimestamp: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverOffDutyEventBlock(
            userSession,
            vbusData,
            certifiedSegments,
            origTimestamp
        )
    }

    /**
     * The same shape as the off-duty method, except that certifiedSegments is required here.
     */
    suspend fun createDriverOnDutyEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        certifiedSegments: String,
        origTimestamp: DateTime
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverOnDutyEventBlock(
            userSession,
            vbusData,
            certifiedSegments,
            origTimestamp
        )
    }

    /**
     * origTimestamp comes before certifiedSegments, the reverse of the off-duty, on-duty and
     * sleeper methods. The two have different types, so a positional swap fails to compile rather
     * than slipping through.
     */
    suspend fun createDriverPersonalConveyanceEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        origTimestamp: DateTime,
        certifiedSegments: String,
        comment: String = "",
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverPersonalConveyanceEventBlock(
            userSession,
            vbusData,
            origTimestamp,
            certifiedSegments,
            comment,
        )
    }

    /**
     * Uses the certifiedSegments-then-origTimestamp order of the off-duty and on-duty methods,
     * with both required.
     */
    suspend fun createDriverSleeperEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        certifiedSegments: String,
        origTimestamp: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverSleeperEventBlock(
            userSession,
            vbusData,
            certifiedSegments,
            origTimestamp
        )
    }

    /**
     * Matches the personal-conveyance method: timestamp before segments, and an optional comment
     * defaulting to empty.
     */
    suspend fun createDriverYardMovesEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        origTimestamp: DateTime,
        certifiedSegments: String,
        comment: String = "",
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDriverYardMovesEventBlock(
            userSession,
            vbusData,
            origTimestamp,
            certifiedSegments,
            comment,
        )
    }

    /**
     * isNullVBus is passed alongside vbusData as a separate flag. Nothing here checks that it
     * agrees with whether vbusData is actually null, so the caller must keep the two consistent.
     */
    suspend fun createEldIdentifierRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        isNullVBus: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createEldIdentifierRemarkEventBlock(
            userSession,
            vbusData,
            localTime,
            isNullVBus
        )
    }

    /**
     * id defaults to empty, and remedyTime and driverHistoryUuid default to null. Because the
     * defaulted id comes before the required localTime, a caller that leaves out id must name
     * localTime.
     */
    suspend fun createDiagMalfunctionEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        type: MalDiag,
        id: String = "",
        localTime: DateTime,
        remedyTime: DateTime? = null,
        driverHistoryUuid: UUID? = null
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createDiagMalfunctionEventBlock(
            userSession,
            vbusData,
            type,
            id,
            localTime,
            remedyTime,
            driverHistoryUuid
        )
    }

    /**
     * Takes a whole EldMalfunction instead of a type, id and time, and has no timestamp parameter,
     * so any time value must come from the malfunction or the block.
     */
    suspend fun createClearMalfunctionEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        malfunction: EldMalfunction
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createClearMalfunctionEventBlock(userSession, vbusData, malfunction)
    }

    /**
     * Begin and end break remarks are separate calls with the same arguments. Nothing here pairs
     * them, so matching a begin with an end is up to the caller.
     */
    suspend fun createAsphaltBeginBreakRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createAsphaltBeginBreakRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createAsphaltEndBreakRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createAsphaltEndBreakRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * bestLocation and exceptions are last in the signature but first when passed to the block.
     * The session and vehicle data go last.
     */
    suspend fun createAddedExceptionRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        exceptions: Set<RHosException>,
        bestLocation: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // Every argument has a different type, so a wrong position here fails to compile. An empty
        // exceptions set is passed on unchanged.
        createAddedExceptionRemarkEventBlock(
            bestLocation,
            exceptions,
            localTime,
            userSession,
            vbusData
        )
    }

    /**
     * flag comes last in the signature but is passed first to the block. shippingId stays last.
     */
    suspend fun createAgriculturalOperationsRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        shippingId: String,
        flag: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createAgriculturalOperationsRemarkEventBlock(
            flag,
            userSession,
            vbusData,
            localTime,
            shippingId
        )
    }

    /**
     * odom and odoSrc reach the block in signature order, after shippingId.
     */
    suspend fun createCargoSecurementRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        shippingId: String,
        odom: Double,
        odoSrc: OdometerSource,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCargoSecurementRemarkEventBlock(
            userSession,
            vbusData,
            localTime,
            shippingId,
            odom,
            odoSrc
        )
    }

    /**
     * removedExceptions is passed as given, so an empty set still reaches the block.
     */
    suspend fun createRemovedExceptionRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        removedExceptions: Set<RHosException>,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createRemovedExceptionRemarkEventBlock(
            userSession,
            vbusData,
            localTime,
            removedExceptions
        )
    }

    /**
     * isErrand is passed first and message last. The session, vehicle data and time keep their
     * relative order.
     */
    suspend fun createStateOfEmergencyRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        message: String,
        isErrand: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createStateOfEmergencyRemarkEventBlock(
            isErrand,
            userSession,
            vbusData,
            localTime,
            message
        )
    }

    /**
     * Both country arguments are RStateCountry. Swapping them compiles silently, so keep travel
     * country before carrier country.
     */
    suspend fun createBorderCrossingRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        eldCountryOfTravel: RStateCountry,
        motorCarrierCountry: RStateCountry,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createBorderCrossingRemarkEventBlock(
            userSession,
            vbusData,
            localTime,
            eldCountryOfTravel,
            motorCarrierCountry
        )
    }

    suspend fun createCarrierInformationChangedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCarrierInformationChangedRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * oldCycle and newCycle share the RCycle type, so a positional swap compiles. They reach the
     * block old first, then new.
     */
    suspend fun createCycleChangedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        oldCycle: RCycle,
        newCycle: RCycle,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCycleChangedRemarkEventBlock(
            userSession,
            vbusData,
            localTime,
            oldCycle,
            newCycle
        )
    }

    /**
     * There is no DateTime parameter; the block receives a DriverDailyUtil instead. authType moves
     * to the front of the argument list.
     */
    suspend fun createEldAuthenticationRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        authType: EldAuthenticationRemarkEvent.ActionType,
        dailyUtil: DriverDailyUtil
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createEldAuthenticationRemarkEventBlock(
            authType,
            userSession,
            vbusData,
            dailyUtil
        )
    }

    /**
     * Removing the roles and assuming the role are separate methods with the same arguments. Which
     * one to call is the caller's decision.
     */
    suspend fun createRemoveRolesAsActiveDriverRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createRemoveRolesAsActiveDriverRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createAssumeRoleAsActiveDriverEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createAssumeRoleAsActiveDriverEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * codriverLogin is passed to the block before localTime, the reverse of the signature. The
     * types differ, so a swap fails to compile.
     */
    suspend fun createCoDriverAddedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        codriverLogin: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCoDriverAddedRemarkEventBlock(
            userSession,
            vbusData,
            codriverLogin,
            localTime
        )
    }

    /**
     * Uses the same reordering as the co-driver added remark: the login string goes before the
     * time when passed on.
     */
    suspend fun createCoDriverRemovedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        codriverLogin: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCoDriverRemovedRemarkEventBlock(
            userSession,
            vbusData,
            codriverLogin,
            localTime
        )
    }

    /**
     * Enabled and disabled pairing are separate calls with identical arguments. The remark type is
     * chosen only by which method is called.
     */
    suspend fun createSleeperBerthPairingEnabledRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createSleeperBerthPairingEnabledRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createSleeperBerthPairingDisabledRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createSleeperBerthPairingDisabledRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * The begin and end HazMat break methods take the same three arguments, like the asphalt break
     * pair above.
     */
    suspend fun createHazMatBeginBreakRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createHazMatBeginBreakRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createHazMatEndBreakRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createHazMatEndBreakRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * The off-road and on-road methods differ only in the block they call.
     */
    suspend fun createOffRoadRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createOffRoadRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createOnRoadRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createOnRoadRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * location is a required String here and is passed before localTime, matching the signature.
     */
    suspend fun createPreTripDvirNotPerformedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        location: String,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createPreTripDvirNotPerformedRemarkEventBlock(
            userSession,
            vbusData,
            location,
            localTime
        )
    }

    /**
     * remark and location are both Strings defaulting to empty. The signature lists location
     * first, but remark is passed to the block first, so a positional swap would compile without
     * error.
     */
    suspend fun createRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        location: String = "",
        remark: String = "",
        localTime: DateTime,
        regulationMode: RegulationMode? = null,
        recordOrigin: RecordOrigin? = null
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // regulationMode and recordOrigin default to null and are passed on as given, so a call
        // without them sends null to the block.
        createRemarkEventBlock(
            userSession,
            vbusData,
            remark,
            location,
            localTime,
            regulationMode,
            recordOrigin
        )
    }

    suspend fun createStartOfDayOdoRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createStartOfDayOdoRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * assetFrom and assetTo are both IAsset, so swapping them compiles. There is no time
     * parameter.
     */
    suspend fun createSwitchVehicleRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        assetFrom: IAsset,
        assetTo: IAsset
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createSwitchVehicleRemarkEventBlock(
            userSession,
            vbusData,
            assetFrom,
            assetTo
        )
    }

    /**
     * There is no time parameter here, while the unlisted-trailer method below takes localTime. An
     * empty trailers list is passed through unchanged.
     */
    suspend fun createSwitchTrailerRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        trailers: List<IAsset>,
        isAttached: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createSwitchTrailerRemarkEventBlock(
            userSession,
            vbusData,
            trailers,
            isAttached
        )
    }

    /**
     * Takes UnlistedTrailer entries instead of IAsset, and passes localTime before trailers and
     * isAttached.
     */
    suspend fun createSwitchUnlistedTrailerRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        trailers: List<UnlistedTrailer>,
        isAttached: Boolean
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createSwitchUnlistedTrailerRemarkEventBlock(
            userSession,
            vbusData,
            localTime,
            trailers,
            isAttached
        )
    }

    /**
     * The toll road begin and end methods share one shape, and nothing here enforces their order.
     */
    suspend fun createTollRoadBeginRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createTollRoadBeginRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createTollRoadEndRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createTollRoadEndRemarkEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * The connected and disconnected methods take the same arguments. vbusData may be null for
     * either.
     */
    suspend fun createVbusConnectedEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createVbusConnectedEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createVbusDisconnectedEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createVbusDisconnectedEventBlock(
            userSession,
            vbusData,
            localTime
        )
        
    }

    /**
     * There is one method per operating zone (USA, Canada north, Canada south, Mexico). Each
     * passes the same three arguments to its own block.
     */
    suspend fun createOperatingZoneUSAEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createOperatingZoneUSAEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createOperatingZoneCanNorthEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createOperatingZoneCanNorthEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createOperatingZoneCanSouthEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createOperatingZoneCanSouthEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createOperatingZoneMexEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createOperatingZoneMexEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * The defer-none method needs no duration, while the day 1 and day 2 methods below each add a
     * Duration as their last argument.
     */
    suspend fun createCanOffDutyDeferNoneEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCanOffDutyDeferNoneEventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * day1Hours is passed last, after localTime.
     */
    suspend fun createCanOffDutyDeferDay1Event(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        day1Hours: Duration,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCanOffDutyDeferDay1EventBlock(
            userSession,
            vbusData,
            localTime,
            day1Hours
        )
    }

    /**
     * day2Hours is passed last, like day1Hours in the method above.
     */
    suspend fun createCanOffDutyDeferDay2Event(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        day2Hours: Duration,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCanOffDutyDeferDay2EventBlock(
            userSession,
            vbusData,
            localTime,
            day2Hours
        )
    }

    /**
     * Cycle 1 and cycle 2 differ only in the block they call. Neither takes a cycle value.
     */
    suspend fun createCanCycle1Event(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCanCycle1EventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    suspend fun createCanCycle2Event(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCanCycle2EventBlock(
            userSession,
            vbusData,
            localTime
        )
    }

    /**
     * Takes one start/end time pair and two off-duty/drive Duration pairs. The four Durations
     * share a type, so a positional mix-up compiles silently.
     */
    suspend fun createCanAdlHoursOption1(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        startTime1: DateTime,
        endTime1: DateTime,
        minimumOffDuty1: Duration,
        driveDuration1: Duration,
        minimumOffDuty2: Duration,
        driveDuration2: Duration,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // All nine arguments reach the block in signature order.
        createCanAdlHoursOption1Block(
            userSession,
            vbusData,
            localTime,
            startTime1,
            endTime1,
            minimumOffDuty1,
            driveDuration1,
            minimumOffDuty2,
            driveDuration2
        )
    }

    /**
     * Same as option 1 but with a single off-duty/drive Duration pair, passed on in order.
     */
    suspend fun createCanAdlHoursOption2(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        startTime1: DateTime,
        endTime1: DateTime,
        minimumOffDuty1: Duration,
        driveDuration1: Duration,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createCanAdlHoursOption2Block(
            userSession,
            vbusData,
            localTime,
            startTime1,
            endTime1,
            minimumOffDuty1,
            driveDuration1,
        )
    }

    /**
     * Takes a DriverDailyUtil and the ShippingDoc list after the time. An empty list is passed on
     * as is.
     */
    suspend fun createShippingDocChangedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        driverDailyUtil: DriverDailyUtil,
        shippingDocs: List<ShippingDoc>
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createShippingDocChangedRemarkEventBlock(
            userSession,
            vbusData,
            localTime,
            driverDailyUtil,
            shippingDocs
        )
    }

    /**
     * regionStartTimeOfDay is a LocalTime, not a DateTime, so it cannot be swapped with localTime
     * by mistake.
     */
    suspend fun createStartTimeOfDayRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        localTime: DateTime,
        regionStartTimeOfDay: LocalTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        createStartTimeOfDayRemarkEventBlock(
            userSession,
            vbusData,
            localTime,
            regionStartTimeOfDay
        )
    }

    /**
     * The block takes moduleId, countryCode, timestamp and eventType first, with the session and
     * vehicle data last. Three of these arguments are Strings, so positional mistakes still compile.
     */
    suspend fun createHosIntegrationEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        eventType: REventType,
        timestamp: DateTime,
        countryCode: String,
        moduleId: String,
        transactionId: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // transactionId sits between eventType and userSession in this call, and is the last of
        // the three String arguments.
        createHosIntegrationEventBlock(
            moduleId,
            countryCode,
            timestamp,
            eventType,
            transactionId,
            userSession,
            vbusData
        )
    }

}

/*
 * Checks, for one moment, which of the driver's current assets lack a pre-trip DVIR in the current
 * shift, and records them in a remark event. checkPreTripDvirPerformed gathers the attached
 * trailers and the selected vehicle. For each, it searches the driver's HOS history through the
 * private lookups and asks DvirUtil only when the history holds neither kind of remark. The assets
 * still missing are joined into one note. That note is posted on a coroutine unless an active
 * remark already covers them, and a warning dialog may follow.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findTheLastShiftReset
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * All fields are vals set at construction, so each check is rebuilt from the history and session
 * passed in.
 */
class VbusProcessingDvirHelper(
    private val acctPropUtil: AccountPropertyUtil,
    val appContext: Context,
    private val applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory
) {


    /**
     * instant defaults to now and is used both to find the daily record and as the end of the
     * search window.
     */
    fun checkPreTripDvirPerformed(
        userSession: IUserSession,
        rHosAlg: RHosAlg<IDriverHistory>,
        dvirUtil: DvirUtil,
        vbusData: VbusData,
        instant: DateTime = DateTime.now()
    ) {
        val daily = userSession.driverDailyCache.getDaily(instant)
        val assetsWithPreTripReminder = mutableListOf<IAsset>()
        val userPrefUtil = userSession.userPrefs
        val localDayInterval = Interval(daily.toStartOfDay(), instant)
        // The window starts at the shift reset timestamp computed for the last reset, or else at
        // that reset's own event time, or else at the start of the local day when no reset is
        // found; it always ends at instant.
        val lastShiftReset = rHosAlg.hosList.findTheLastShiftReset(instant)
        val preTripInstance = lastShiftReset?.driverCalc?.shiftResetTs?.let {
            Interval(
                it,
                instant
            )
        } ?: if (lastShiftReset != null)
            Interval(lastShiftReset.eventTime, instant)
        else
            localDayInterval
        // Assets without a pre-trip DVIR that have no "not performed" remark yet
        val assetsNoVehTrl = buildList {
            // Trailers and the selected vehicle are checked alike, and nulls are dropped, so
            // having no selected vehicle only skips that entry.
            daily.trailersAttached.plus(applicationState.getSelectedVehicle())
                .filterNotNull()
                .forEach {
                    val hasCompletionRemark = hasPreTripDvirCompletionRemark(
                        start = preTripInstance.start,
                        end = preTripInstance.end,
                        assetName = it.name,
                        context = appContext,
                        rHosAlg = rHosAlg
                    )
                    val hasNotPerformedRemark = hasPreTripDvirNotPerformedRemark(
                        start = preTripInstance.start,
                        end = preTripInstance.end,
                        asset = it,
                        rHosAlg = rHosAlg
                    )
                    // DvirUtil is queried only when the history has neither remark. With a
                    // not-performed remark but no completion remark the result is false: the asset
                    // still needs a reminder, but it is not named in a new note.
                    val preInspectionDone = if (!hasCompletionRemark && !hasNotPerformedRemark) {
                        dvirUtil.didPerformedDvirForInspectionType(
                            it.id,
                            userPrefUtil.userServerId,
                            preTripInstance,
                            InspectionType.PRE_TRIP
                        )
                    } else {
                        hasCompletionRemark
                    }
                    if (!preInspectionDone) {
                        assetsWithPreTripReminder.add(it)
                    }

                    // Assets already covered by a not-performed remark are left out, so they are
                    // not reported twice.
                    if (!preInspectionDone && !hasNotPerformedRemark) {
                        add(it)
                    }
                }
        }
        var preTripNotePosted = false
        // The prefix must match the literal that hasPreTripDvirNotPerformedRemark searches for, or
        // later calls would not recognise the remark posted here.
        val note = assetsNoVehTrl.joinToString(
            separator = ",",
            prefix = "Pre-trip DVIR not performed for ",
            transform = { "${it.assetType.name} ${it.name}" }
        )
        // This is the same list without the prefix. For two assets it is both "type name" entries
        // joined by a comma with no space.
        val assetsNoVehTrlNoNote = assetsNoVehTrl.joinToString(
            separator = ",",
            transform = { "${it.assetType.name} ${it.name}" }
        )
        if (assetsNoVehTrl.isNotEmpty() &&
            !preTripNoteMatchesRemark(
                preTripInstance.start,
                preTripInstance.end,
                assetsNoVehTrlNoNote,
                rHosAlg
            )
        ) {
            // The event is created asynchronously, so the remark may not be in the history yet
            // when this method returns. preTripNotePosted only means the launch happened.
            GlobalScope.launch {
                eventFactory.createPreTripDvirNotPerformedRemarkEvent(
                    userSession,
                    vbusData,
                    note,
                    instant
                )
            }
            preTripNotePosted = true
        }

        if ((assetsWithPreTripReminder.isNotEmpty() && preTripNotePosted)) {
            // The dialog is an account-level option. It is shown only in a call that posted a new
            // remark.
            if (acctPropUtil.dvirPreTripReminderDialogWarning) {
                activityInitializerFactory.create(userSession).sendPreTripDvirWarn()
            }
        }
    }

    private fun hasPreTripDvirCompletionRemark(
        start: DateTime,
        end: DateTime,
        assetName: String,
        context: Context,
        rHosAlg: RHosAlg<IDriverHistory>
    ): Boolean {
        // Builds the localized completion note for a pre-trip inspection of this asset. Matching
        // uses the asset name only, not its type.
        val matchedNote = String.format(
            context.getString(R.string.dvir_completion_note),
            InspectionType.PRE_TRIP.getLabel(context),
            assetName
        )

        // Unidentified-driver data is included in the search, and only records with Active status
        // count.
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            start,
            end,
            processingUnidentifiedData = true
        ).any { record ->
            (record.eventType == Remark || record.eventType == DvirCompleted) &&
                    record.recordStatus == RecordStatus.Active &&
                    record.note.contains(matchedNote)
        }
    }

    private fun hasPreTripDvirNotPerformedRemark(
        start: DateTime,
        end: DateTime,
        asset: IAsset,
        rHosAlg: RHosAlg<IDriverHistory>
    ): Boolean {

        // An asset counts as reported if any active note with the fixed prefix contains its type
        // and name, so one multi-asset note covers every asset it lists.
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            start,
            end,
            processingUnidentifiedData = true
        ).any { record ->
            (record.eventType == Remark || record.eventType == PreTripDvirNotPerformed) &&
                    record.recordStatus == RecordStatus.Active &&
                    record.note.startsWith("Pre-trip DVIR not performed for ") &&
                    record.note.contains("${asset.assetType.name} ${asset.name}")
        }
    }

    /**
     * True when an active remark's note contains the whole comma-joined list, so a remark naming
     * these assets in the same order suppresses a new one. A note naming only some of them does
     * not.
     */
    private fun preTripNoteMatchesRemark(start: DateTime, end: DateTime, assetsNoVehTrlNoNote: String, rHosAlg: RHosAlg<IDriverHistory>): Boolean {
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            start,
            end,
            processingUnidentifiedData = true
        ).any { record ->
            (record.eventType == Remark || record.eventType == PreTripDvirNotPerformed) &&
                    record.recordStatus == RecordStatus.Active &&
                    record.note.contains(assetsNoVehTrlNoNote)
        }
    }
}

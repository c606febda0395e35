/*
 * Supplies the missing-location dialog with duty-status histories that have no location, and saves
 * the ones the driver edits. setCycleDays must be called before missingLocHistories is first read,
 * because the lazy list is built once from whatever cycle-days value exists then. updateHistory
 * clears the diagnostic for each history, saves it, requests incremental syncs and shows a toast.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType

import kotlinx.coroutines.CoroutineScope

class EventMissingLocationViewModel(
	private val appContext: Context,
	private val appComp: ApplicationComponent,
	private val eldEventActions: EldEventActions,
	userSession: IUserSession,
	applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

	/**
	 * Only read inside setUpMissingHistories, where an unset value counts as 0 days.
	 */
	private var cycleDays = MutableLiveData<Int>()

	val missingLocHistories by lazy {
		setUpMissingHistories()
	}

	fun setCycleDays(days: Int) {
		cycleDays.value = days
	}

	private fun setUpMissingHistories(): List<IDriverHistory> {
		val daily = userSession.driverDailyCache.getDaily(DateTime.now())
		// With 7 cycle days, the window runs from the start of the day seven days before today's
		// daily to the end of today's daily; 0 means today only.
		val daysAgo = daily.toStartOfDay().minusDays(cycleDays.value ?: 0)
		val interval = Interval(daysAgo, daily.toEndOfDay())
		// Only duty-status events whose time falls inside the window are kept.
		return rHosAlg.getMissingLocationHistories()
			.filter { it.eventType.isDutyStatusType() }
			.filter { interval.contains(it.eventTime) }
	}

	fun updateHistory(updatedHistories: List<IDriverHistory>) {
		for (history in updatedHistories) {
			// The diagnostic is cleared for each history before that history is saved.
			eldEventActions.handleClearMissingLocDiagnostic(userSession, "", history)
			eldEventActions.updateHistory(userSession, history)
		}
		// Syncs are requested once after the loop, not per history, and still run when the list is
		// empty.
		appComp.syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
		appComp.syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)

		Toast.makeText(appContext, appComp.resources.getString(R.string.changes_saved), Toast.LENGTH_LONG).show()
	}
}

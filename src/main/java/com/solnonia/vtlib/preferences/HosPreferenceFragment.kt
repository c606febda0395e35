/*
 * Builds its preference screen in code from the foreground session's user preferences and the
 * device preferences. The cycle, odometer and logging entries are not stored by the framework:
 * each change listener writes the new value itself and reads the summary back from what was
 * stored. Each of the three review entries carries an intent back to HosPreferenceActivity with
 * its review name. A cycle change updates the preferences at once and records the remark later, in
 * the application scope.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserSession
import dagger.android.AndroidInjection
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The driver's hours-of-service settings: the cycle (of the driver's country, when the carrier
 * allows changing it; a change is recorded as a cycle-changed remark) and the odometer units.
 * The values live in the driver's user preferences, not in shared preferences. It also opens the
 * reviews of malfunctions, vehicle-bus connectivity and data usage, and switches data-usage logging.
 */
@Suppress("DEPRECATION")
class HosPreferenceFragment : PreferenceFragment() {

    @Inject
    lateinit var eventFactory: EventFactory

    /**
     * The session is looked up on each access, so it is whichever session is in the foreground at
     * that moment.
     */
    private val appComponent get() = VtApplication.instance.appComponent
    private val userSession: IUserSession get() = appComponent.applicationState.foregroundSession

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so eventFactory is set before any later callback
        // uses it.
        AndroidInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userPrefs = userSession.userPrefs
        val screen = preferenceManager.createPreferenceScreen(activity)

        // Only cycles of the user's country are listed. The entry values are enum names, so
        // valueOf can turn the chosen value back into a cycle.
        val cycles = RCycle.values().filter { it.country == userPrefs.country }
        screen.addPreference(ListPreference(activity).apply {
            key = KEY_CYCLE
            isPersistent = false
            setTitle(R.string.hos_preference_cycle)
            entries = cycles.map { it.desc }.toTypedArray()
            entryValues = cycles.map { it.name }.toTypedArray()
            value = userPrefs.cycle.name
            summary = userPrefs.cycle.desc
            // When the carrier forbids changes, the entry is disabled but not hidden, so the
            // current cycle stays visible.
            isEnabled = userPrefs.allowCycleChange
            setOnPreferenceChangeListener { _, newValue ->
                changeCycle(RCycle.valueOf(newValue as String))
                // The summary is read back from the preferences after changeCycle, and returning
                // true lets the list show the new value.
                summary = userSession.userPrefs.cycle.desc
                true
            }
        })

        screen.addPreference(ListPreference(activity).apply {
            key = KEY_ODOMETER_UNITS
            isPersistent = false
            setTitle(R.string.hos_preference_odometer_units)
            entries = OdometerUnits.values().map { it.label }.toTypedArray()
            entryValues = OdometerUnits.values().map { it.name }.toTypedArray()
            value = userPrefs.odometerUnits.name
            summary = userPrefs.odometerUnits.label
            setOnPreferenceChangeListener { _, newValue ->
                userSession.userPrefs.odometerUnits = OdometerUnits.valueOf(newValue as String)
                summary = userSession.userPrefs.odometerUnits.label
                true
            }
        })

        for ((review, title) in listOf(
            HosPreferenceActivity.REVIEW_MALFUNCTIONS to R.string.hos_preference_malfunction_review,
            HosPreferenceActivity.REVIEW_VBUS_CONNECTIVITY to R.string.hos_preference_vbus_connectivity_review,
            HosPreferenceActivity.REVIEW_DATA_USAGE to R.string.hos_preference_data_usage_review
        )) {
            screen.addPreference(Preference(activity).apply {
                key = review
                setTitle(title)
                // Each entry opens another HosPreferenceActivity on top of this one, showing that
                // review.
                intent = HosPreferenceActivity.intent(activity, review)
            })
        }

        screen.addPreference(SwitchPreference(activity).apply {
            key = KEY_LOG_DATA_USAGE
            isPersistent = false
            setTitle(R.string.hos_preference_log_data_usage)
            isChecked = appComponent.devicePrefs.isLogDataUsage
            setOnPreferenceChangeListener { _, newValue ->
                appComponent.devicePrefs.isLogDataUsage = newValue as Boolean
                true
            }
        })

        preferenceScreen = screen
    }

    private fun changeCycle(newCycle: RCycle) {
        val session = userSession
        val oldCycle = session.userPrefs.cycle
        // Choosing the current cycle again records no remark.
        if (oldCycle == newCycle) return
        session.userPrefs.cycle = newCycle
        // The bus data and the session are taken now, before the launch, so the remark carries the
        // vehicle state at the moment of the change and stays with this driver even if the
        // foreground session changes.
        val vbusData = appComponent.vbusEvents.vbusChangedEvents.value.vbusData
        appComponent.applicationScope.launch {
            eventFactory.createCycleChangedRemarkEvent(session, vbusData, DateTime.now(), oldCycle, newCycle)
        }
    }

    companion object {
        const val KEY_CYCLE = "cycle"
        const val KEY_ODOMETER_UNITS = "odometerUnits"
        const val KEY_LOG_DATA_USAGE = "logDataUsage"

        fun newInstance(): HosPreferenceFragment = HosPreferenceFragment()
    }
}

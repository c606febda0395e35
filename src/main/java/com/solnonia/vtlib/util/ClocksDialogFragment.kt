/*
 * Dialog base class that refreshes its content on a repeating timer and colors arc-shaped
 * countdown clocks. A Handler built on the fragment itself re-sends one message id, calling the
 * overridable updateUI() each interval. The loop starts once the activity is created and again on
 * resume, and is cleared on pause, cancel and dismiss. While resumed, a preference listener also
 * queues updateUI() when the country preference changes. The companion applyClockColor() is a
 * stateless helper that fills an ArcProgress from a maximum and a remaining Duration.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message

import androidx.core.content.ContextCompat

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.time.getSeconds
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener

open class ClocksDialogFragment : VtDialogFragment(), Handler.Callback {

    /**
     * Message 'what' code for the refresh tick; stopTimer() clears every message on the handler,
     * not only this one.
     */
    private var TIMER_ID_UI_UPDATE: Int = 0
    /**
     * Delay between refreshes, 60 seconds unless a subclass calls setTimerInterval().
     */
    private var timerIntervalUIUpdate = getSeconds(60)
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment and routes
     * messages to handleMessage() below.
     */
    private val handler = Handler(this)

    /**
     * Changes the period and restarts the countdown, so the next refresh comes one full new
     * interval from now.
     */
    protected fun setTimerInterval(timerInterval: Duration) {
        timerIntervalUIUpdate = timerInterval
        startTimer()
    }

    private fun startTimer() {
        // Removing any queued tick first keeps at most one pending, so onActivityCreated followed
        // by onResume does not make refreshes run twice per interval.
        handler.removeMessages(TIMER_ID_UI_UPDATE)
        handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
    }

    private fun stopTimer() {
        // Passing null removes all pending messages and posted runnables, including a refresh
        // queued by the preference listener.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Draws once at once, since the first timer tick arrives only after a full interval.
        updateUI()
        startTimer()
    }

    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, so preference changes made while paused
        // trigger no redraw.
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        stopTimer()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        stopTimer()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        stopTimer()
    }

    override fun handleMessage(msg: Message): Boolean {
        // Each tick redraws and schedules the next, a loop that runs until stopTimer() or
        // startTimer() removes the pending message.
        if (msg.what == TIMER_ID_UI_UPDATE) {
            updateUI()
            handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
        }

        return false
    }

    /**
     * Empty hook for subclasses to redraw in; it runs on the handler's thread.
     */
    open fun updateUI() {
    }

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            // Only the country preference triggers a redraw, and it is posted through the handler
            // rather than run inside this callback.
            if (key == appContext.getString(R.string.key_prefs_country)) {
                handler.post {
                    updateUI()
                }
            }
        }
    }

    companion object {

        private val disabledStateColor = R.color.time_remaining_material_stopped
        /**
         * colorSet is indexed in step with percentageStepSet and timeStepSet: the first threshold
         * the remaining amount does not exceed picks red, amber or green.
         */
        private val colorSet = listOf(R.color.time_remaining_red, R.color.time_remaining_amber, R.color.time_remaining_green)
        private val percentageStepSet = listOf(0, 50, 100)
        private val timeStepSet = listOf(Duration.ZERO, getHours(3), Duration.standardDays(1000))

        /**
         * Sets the arc's max, progress, colors, value text, subtext and suffix from the total and
         * remaining time, and returns a color int; durations are cut to whole seconds as Int.
         */
        fun applyClockColor(
            appContext: Context,
            arcProgressClock: ArcProgress,
            timeMax: Duration,
            timeLeft: Duration,
            bottomSubText: String,
            usePercentage: Boolean
        ): Int {
            val maxProgress = timeMax.standardSeconds.toInt()
            val progress = timeLeft.standardSeconds.toInt()

            var progressColorResId = disabledStateColor

            // Only state 1 gets a threshold color; any other state keeps disabledStateColor.
            if (arcProgressClock.state == 1) {
                if (usePercentage) {
                    // Equals progress / max * 100: max 3600 s with 1800 s left gives 50, which
                    // picks amber; 0 s left gives 0, red. Above 100, or max 0 (NaN or infinity),
                    // matches no step and keeps the disabled color.
                    val percentAvail = 100f - ((maxProgress * 1f - progress) / maxProgress) * 100
                    val stepSize = percentageStepSet.size - 1

                    for (i in 0..stepSize) {
                        if (percentAvail <= percentageStepSet[i]) {
                            progressColorResId = colorSet[i]
                            break
                        }
                    }
                } else {
                    val stepSize = timeStepSet.size - 1

                    for (i in 0..stepSize) {
                        // Zero or less is red, up to 3 hours amber, up to 1000 days green; 2 h
                        // left picks amber.
                        if (timeLeft <= timeStepSet[i]) {
                            progressColorResId = colorSet[i]
                            break
                        }
                    }
                }
            }

            // When time is used up the arc is drawn full rather than empty.
            val clockProgress = if (timeLeft > Duration.ZERO) progress else maxProgress
            val progressColor = ContextCompat.getColor(appContext, progressColorResId)

            arcProgressClock.max = maxProgress
            arcProgressClock.progress = clockProgress
            arcProgressClock.finishedStrokeColor = progressColor
            arcProgressClock.valueText = DateTimeUtil.format(timeLeft)
            arcProgressClock.bottomSubtext = bottomSubText
            arcProgressClock.suffixDisplay = false

            // In state 0 progressColorResId is still the disabled color, so the text takes that
            // color.
            if (arcProgressClock.state == 0) {
                arcProgressClock.textColor = ContextCompat.getColor(appContext, progressColorResId)
            }

            // Under a minute the value text becomes bare seconds, at least two digits: 7 s left
            // shows "07" with suffix S.
            if (Duration.ZERO < timeLeft && timeLeft < Duration.standardMinutes(1)) {
                arcProgressClock.valueText = PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendSeconds()
                    .toFormatter()
                    .print(timeLeft.toPeriod())
                arcProgressClock.suffixDisplay = true
                arcProgressClock.suffixText = "S"
            }

            // The material stopped color is swapped for the duty-status stopped color in the
            // return value only; the arc keeps the former.
            return if (progressColorResId == R.color.time_remaining_material_stopped)
                ContextCompat.getColor(appContext, R.color.duty_status_stopped)
            else
                ContextCompat.getColor(appContext, progressColorResId)

        }
    }
}

package com.solnonia.drivertraq.util

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores clicks coming within [MIN_CLICK_INTERVAL_MS] of the last one it
 * passed on, so a double tap acts once.
 */
abstract class OnSingleClickListener : View.OnClickListener {

    /**
     * 0 means nothing has passed yet, so the very first click is never dropped.
     */
    private var lastClickTime = 0L

    abstract fun onSingleClick(v: View)

    final override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // The interval is measured from the last click passed on, not the last click received. The
        // listener uses elapsedRealtime, so changing the wall clock has no effect.
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL_MS) return
        lastClickTime = now
        onSingleClick(v)
    }

    companion object {
        const val MIN_CLICK_INTERVAL_MS = 600L
    }
}

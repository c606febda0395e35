package com.solnonia.vtlib.services.service_vbus

/**
 * Debounces a stream of readings against a threshold: a state (over, under, zero, not zero) holds
 * only once that many readings in a row have shown it.
 */
class OverUnderDebounce(private var threshold: Double, private val debounceCount: Int) {

    private var overCount = 0
    private var underCount = 0
    private var zeroCount = 0
    private var notZeroCount = 0

    /**
     * The counts are kept, so readings taken under the old threshold still count toward the new
     * one.
     */
    fun setThreshold(threshold: Double) {
        this.threshold = threshold
    }

    /**
     * A value equal to the threshold counts as under. Each reading resets the opposite count, so
     * only readings in a row add up.
     */
    fun processValue(value: Double) {
        if (value > threshold) {
            overCount++
            underCount = 0
        } else {
            underCount++
            overCount = 0
        }
        if (value == 0.0) {
            zeroCount++
            notZeroCount = 0
        } else {
            notZeroCount++
            zeroCount = 0
        }
    }

    fun isOver() = overCount >= debounceCount

    fun isUnder() = underCount >= debounceCount

    fun isZero() = zeroCount >= debounceCount

    fun isNotZero() = notZeroCount >= debounceCount
}

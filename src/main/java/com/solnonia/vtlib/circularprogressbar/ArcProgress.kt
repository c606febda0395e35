/*
 * Draws a progress clock inside a View. Setting any property repaints it. Each onDraw takes a
 * square from the shorter side, paints the full track, then the finished sweep over it, then the
 * centred text, all scaled to that square.
 */
package com.solnonia.vtlib.circularprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A clock drawn as a 270-degree arc: the finished part shows progress out of max, with the value
 * text (and an optional suffix) in the middle and a subtext under the arc.
 * [state] 1 means the clock is counting; other values mean it is stopped.
 */
class ArcProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Each setter stores the value and calls invalidate(), so a change after layout brings a new
     * onDraw with no further call.
     */
    var max = 100
        set(value) { field = value; invalidate() }
    var progress = 0
        set(value) { field = value; invalidate() }
    var state = 1
        set(value) { field = value; invalidate() }
    var finishedStrokeColor = Color.GREEN
        set(value) { field = value; invalidate() }
    var unfinishedStrokeColor = Color.LTGRAY
        set(value) { field = value; invalidate() }
    var textColor = Color.DKGRAY
        set(value) { field = value; invalidate() }
    var valueText: String? = null
        set(value) { field = value; invalidate() }
    var suffixText: String = ""
        set(value) { field = value; invalidate() }
    var suffixDisplay = false
        set(value) { field = value; invalidate() }
    var bottomSubtext: String? = null
        set(value) { field = value; invalidate() }

    private val density = resources.displayMetrics.density
    /**
     * Eight density-independent pixels in screen pixels, e.g. 16 px at density 2. It is declared
     * after density and before arcPaint because property initializers run in order.
     */
    private val strokeWidth = 8 * density
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // Inside apply the bare name means the Paint's own strokeWidth, so the label picks the
        // view's value.
        strokeWidth = this@ArcProgress.strokeWidth
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        // Insetting by half the stroke keeps the round-capped stroke inside the size-by-size
        // square at the view's top-left.
        rect.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2)
        // Progress is clamped to 0..max and scaled in floats, e.g. 30 of 120 gives 270 × 30 / 120
        // = 67.5 degrees. A max of zero or less draws no finished arc.
        val sweep = if (max > 0) ARC_ANGLE * progress.coerceIn(0, max) / max else 0f

        arcPaint.color = unfinishedStrokeColor
        canvas.drawArc(rect, START_ANGLE, ARC_ANGLE, false, arcPaint)
        arcPaint.color = finishedStrokeColor
        canvas.drawArc(rect, START_ANGLE, sweep, false, arcPaint)

        textPaint.color = textColor
        textPaint.textSize = size / 5
        val text = valueText ?: progress.toString()
        val shown = if (suffixDisplay) text + suffixText else text
        // Adding a third of the text size to the centre lowers the baseline so the text sits
        // roughly centred.
        canvas.drawText(shown, rect.centerX(), rect.centerY() + textPaint.textSize / 3, textPaint)
        bottomSubtext?.let {
            textPaint.textSize = size / 10
            canvas.drawText(it, rect.centerX(), rect.bottom - textPaint.textSize / 2, textPaint)
        }
    }

    private companion object {
        /**
         * Canvas angles run clockwise from three o'clock, so starting at 135 and sweeping 270
         * leaves a 90-degree gap at the bottom.
         */
        const val START_ANGLE = 135f
        const val ARC_ANGLE = 270f
    }
}

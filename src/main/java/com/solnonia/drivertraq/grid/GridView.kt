/*
 * Draws one driver daily as a log grid: one row per duty status (four rows, or five when a
 * waiting-at-site row is needed) across the hour columns of the day, with the status line stepping
 * between rows, durations above segments, per-row totals on the right and event numbers below. A
 * caller first runs set, which loads the daily, its drawn time range and its filtered events from
 * the user session. onMeasure then sizes the view and compute lays out the chart rectangle; onDraw
 * chooses the row labels, and drawLogView paints background, labels, totals, selection shading,
 * status line and edit handles in that order. xHelper and timeHelper convert between timestamps
 * and x pixels, and calculateX splits each segment into pieces around agriculture gaps, vbus
 * connection spans and personal conveyance or yard moves spans. Touches either select an event or
 * drag two edit handles, and each outcome is reported through IGridViewListener.
 */
package com.solnonia.drivertraq.grid

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.getStartOffDutyFromTimestamp
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getCycleResetLimit
import com.solnonia.hos.util.getShiftResetLimit
import com.solnonia.hos.util.isBreakCompPoint
import com.solnonia.hos.util.isCycleCompPoint
import com.solnonia.hos.util.isInternalRemark
import com.solnonia.hos.util.isShiftCompPoint
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.country
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Hours
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

import org.joda.time.DateTimeZone

import kotlin.math.abs

/**
 * set must run before the first draw, because onDraw and the drawing helpers read the lateinit
 * daily, beginTime, endTime and drivingRuleUtil. The builder-style methods at the end return this,
 * so they can be chained after set.
 */
@Suppress("TooManyFunctions")
class GridView : View {

    /**
     * One horizontal piece of a segment in pixels, from start to end at strokeWidth.
     * drawHorSegment strokes each piece as its own path, using paintColor when it is set and the
     * segment's color when it is null. The default effect with all-zero intervals is the one plain
     * pieces are drawn with; personal conveyance and yard moves pieces replace it with 10/5 and
     * 3/5 dashes.
     */
    private class XPoint(val start: Float, val end: Float, val strokeWidth: Float) {
        var paintColor: Int? = null
        var paintPathEffect: DashPathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
    }

    /**
     * Read at the start of every onDraw for the debug flag that turns on the reset and
     * compensation markers.
     */
    private val devicePrefs: VtDevicePreferences
    /**
     * Its driverEditingEnabled must be true, together with the user preference, before handles can
     * be dragged or their tabs drawn.
     */
    private val acctPropUtils: AccountPropertyUtil

    /**
     * Host callbacks. The view reads selectedHistory to shade the selected event and to find the
     * event behind the edit button, and it reports taps and handle drags through the other
     * methods.
     */
    interface IGridViewListener {
        val selectedHistory: IDriverHistory?

        fun onSelectedHistoryChanged(history: IDriverHistory)

        fun onEditingHistory(history: IDriverHistory)

        /**
         * Called after each drag step, with the handle times already snapped and clamped by
         * doingDragging.
         */
        fun onEditingHandlesChanged(isShowHandles: Boolean, leftHandleTs: DateTime, rightHandleTs: DateTime)

        /**
         * Called when a tap lands inside the chart after endTime but before the end of the daily,
         * the stretch the current status has not reached yet.
         */
        fun onCreatingCurrentEvent()

        /**
         * Compares by identity, so a different instance describing the same event does not count
         * as selected.
         */
        fun isSelected(history: IDriverHistory): Boolean {
            return selectedHistory === history
        }
    }

    /**
     * Alpha out of 255, used for the grey selection shading and for fading the segments that lie
     * between the edit handles.
     */
    private val ALPHA_LEVEL_FOR_TRANSARENCY = 55
    /**
     * When autoAdjustStrokeAndTextSizes is true, compute multiplies the base sizes below by the
     * screen density through getActualSize; otherwise they are used as raw pixels.
     */
    private val CIRCLE_MARKER_DIAMETER = 3f
    private val INTERIOR_STROKE_WIDTH = 1f
    private val LINE_STROKE_WIDTH = 1f
    private val OUTLINE_STROKE_WIDTH = 1f
    private val REMARK_STROKE_WIDTH = 2f
    private val RESET_STROKE_WIDTH = 3f
    private val SELECTED_STROKE_WIDTH = 5f
    private val TEXT_SIZE = 16f
    private val TEXT_SIZE_SMALL = 10f
    private val VBUS_CONNECTED_LINE_STROKE_WIDTH = 3f

    /**
     * Assigned at the start of every onDraw. Its size, 4 or 5, is the row count by which the
     * labels, horizontal grid lines, tick marks and right-hand totals divide chartHeight.
     */
    private lateinit var historyLabels: Array<String>
    /**
     * The order matches the rows yHelper puts each type on: off duty, sleeper, driving, on duty,
     * and then waiting at site in the five-row layout.
     */
    private val historyLabelsNoException = arrayOf("OFF", "SB", "D", "ON")
    private val historyLabelsOilFieldServiceException = arrayOf("OFF", "SB", "D", "ON", "WT")

    /**
     * Read once when the view is created, so changing the system setting later does not change the
     * hour labels of an existing view.
     */
    private val is24HoursFormat: Boolean
    /**
     * A single Paint shared by every drawing helper and changed in place. A helper that does not
     * set color, stroke width, text size or path effect inherits whatever the previous helper
     * left.
     */
    private val paint = Paint()
    /**
     * compute fills this with the bounds of a single 0, and drawRightTimeTotals overwrites it with
     * the bounds of 00:00. Totals are drawn before the status line, so the markers and duration
     * labels use the 00:00 bounds; their negative top serves as a text-height offset.
     */
    private val textBounds = Rect()

    private val violationColorCanada: Int = ContextCompat.getColor(context, R.color.violation_color_canada)
    private val violationColorUsa: Int = ContextCompat.getColor(context, R.color.violation_color_usa)
    /**
     * Fill color of the vbus connect and disconnect circles drawn after the status line.
     */
    private val circleMarkerColor: Int = Color.parseColor("#143e43")
    private val chartBackgroundColor: Int = Color.WHITE
    private val chartColor: Int = ContextCompat.getColor(context, R.color.chartColor)
    private val chartTextColor: Int = ContextCompat.getColor(context, R.color.chartTextColor)
    private val cycleCompPointColor: Int = Color.MAGENTA
    private val excludeDriveTimeColor: Int = Color.GRAY
    private val personalConveyanceYardMovesColor: Int = ContextCompat.getColor(context, R.color.Orange)
    private val remarkColor: Int = ContextCompat.getColor(context, R.color.Black)

    /**
     * Color of the debug break reset marker. The shift reset and shift compensation markers share
     * resetShiftColor, and resetCycleColor marks cycle resets.
     */
    private val resetBreakColor: Int = Color.CYAN
    private val resetShiftColor: Int = Color.YELLOW
    private val resetCycleColor: Int = Color.BLUE
    private val selectionBackgroundColor: Int = Color.GRAY

    /**
     * With no listener, onTouchEvent falls back to the default View handling, so neither selection
     * nor dragging happens.
     */
    var gridViewListener: IGridViewListener? = null

    /**
     * This field and the next three lateinit fields are assigned only by set. Reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var drivingRuleUtil: DrivingRuleUtil
    private lateinit var daily: IDriverDaily
    private lateinit var beginTime: DateTime
    /**
     * Initial value only: compute replaces it with the density-scaled
     * VBUS_CONNECTED_LINE_STROKE_WIDTH. It is used for pieces and vertical connectors inside vbus
     * connection spans.
     */
    private var lineStrokeWidthOnVbusConnected: Float = 4f
    /**
     * Width of the ordinary pieces built by calculateX. Unlike the other widths, compute does not
     * recompute it, so it is not scaled by density.
     */
    private var statusLineStrokeWidth: Float = 4f
    /**
     * End of the drawn range. set makes it the current time for an uncertified current day and the
     * end of the daily otherwise, capped at the end of the daily; forceDrawLineToEnd moves it to
     * the end of the daily. xHelper clamps every time to it.
     */
    lateinit var endTime: DateTime
        private set

    /**
     * Chart rectangle in view pixels, recomputed by compute on every onMeasure. chartHeight is
     * bottom minus top and chartWidth is right minus left.
     */
    private var chartTop: Float = 0f
    private var chartBottom: Float = 0f
    private var chartLeft: Float = 0f
    private var chartRight: Float = 0f
    private var chartHeight: Float = 0f
    private var chartWidth: Float = 0f
    /**
     * Cleared at the start of drawHosLineOnChart and filled while it walks the events. The circles
     * are drawn last so they sit on top of the status line.
     */
    private val vbusConnectionMarkerCoordinates: MutableList<Point> = mutableListOf()
    /**
     * compute sets this text size and the stroke widths below; they stay 0 until the first
     * measure.
     */
    private var textSizeMedium: Float = 0f
    private var textSizeSmall: Float = 0f
    private var lineStrokeWidth: Float = 0f
    private var interiorStrokeWidth: Float = 0f
    private var outlineStrokeWidth: Float = 0f
    private var remarkStrokeWidth: Float = 0f
    private var resetStrokeWidth: Float = 0f
    private var selectedStrokeWidth: Float = 0f

    /**
     * Records which handle the current gesture moves. doingDragging sets one when a touch first
     * arrives, and onTouchEvent clears both on ACTION_UP.
     */
    private var isDraggingLeftHandle: Boolean = false
    private var isDraggingRightHandle: Boolean = false
    /**
     * A quarter of the content height while handles are shown, otherwise 0. compute reserves at
     * least this much below the chart for the handle tabs.
     */
    private var sliderHeight: Float = 0f
    private var primaryColor: Int = 0
    private var primaryColorDark: Int = 0

    /**
     * Handle timestamps, public so the host can read where the user dragged them. They hold the
     * creation time until setEditingHandles or a restore replaces them.
     */
    var leftHandleTs = DateTime.now()
    var rightHandleTs = DateTime.now()
    /**
     * Touch time of the previous drag step. A handle moves by the difference between the current
     * touch time and this value, so doingDragging refreshes it at the end of every step that gets
     * that far.
     */
    private var prevTs = DateTime.now()

    // Whether the right handle can be dragged freely
    private var rightHandleEditable: Boolean = true

    /**
     * Area of the edit button last drawn by drawSelectedBackground. doingSelection tests taps
     * outside the chart against it, and it keeps its last value after the button is no longer
     * drawn.
     */
    private var editBtnRect = RectF()

    /**
     * Passed to getFilteredHistoryForDriver in set. It is read once, at creation, from account
     * properties.
     */
    private val hideBorderCrossingRemarks: Boolean
    /**
     * Events of the drawn range as filtered by set. The status line, selection hit tests,
     * waiting-at-site detection and exclude-drive-time totals all read this list.
     */
    private var drawHistoryList: List<IDriverHistory> = emptyList()

    /**
     * Active, automatically recorded Driving events. When the right handle is not editable,
     * doingDragging snaps it to the end of one of these.
     */
    var listOfDrivingEvents: List<IDriverHistory> = emptyList()

    private var isDebug: Boolean = false
    private var isShowHandles: Boolean = false
    /**
     * Decided in onDraw. yHelper and drawRightTimeTotals read it to switch between the four-row
     * and five-row layout.
     */
    private var isOilFieldException: Boolean = false
    /**
     * This flag and the next three are set to true only by the builder methods at the bottom, and
     * nothing in this class clears them.
     */
    private var omitEventNumbersAtBottom: Boolean = false
    private var omitVbusConnectionMarkers: Boolean = false
    private var omitExcludeDriveTimeEvents: Boolean = false
    private var omitViolations: Boolean = false
    /**
     * True scales sizes by screen density and takes the medium text size from the chartTextSize
     * dimension.
     */
    private var autoAdjustStrokeAndTextSizes: Boolean = true
    /**
     * Type of the preview line drawn between the handles; null draws no preview.
     */
    private var editEventType: REventType? = null
    /**
     * Starts as the application's foreground session and is replaced by the session passed to set.
     */
    private var userSession: IUserSession

    private val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Full status history of the session's HOS algorithm. drawHosLineOnChart indexes it to find
     * the status in effect at beginTime.
     */
    private val hosList: List<IDriverHistory>
        get() = userSession.rHosAlg.hosList

    /**
     * Both constructors first run the property initializers and the init block, then load the
     * theme colors.
     */
    constructor(context: Context) : super(context) {
        setupThemeColors()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val a: TypedArray = context.obtainStyledAttributes(
                attrs, R.styleable.GridView, 0, 0)
        a.recycle()

        setupThemeColors()
    }

    /**
     * Runs before either constructor body, so the paint, session and app-wide preferences exist
     * before setupThemeColors reads the theme.
     */
    init {
        with(paint) {
            flags = Paint.ANTI_ALIAS_FLAG
            typeface = Typeface.create("monospace", Typeface.BOLD)
        }

        val applicationState = VtApplication.getApplicationState(context)
        userSession = applicationState.foregroundSession

        applicationState.selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK

        val appComponent = VtApplication.instance.appComponent
        hideBorderCrossingRemarks = appComponent.accountPropertyUtil.hideBorderCrossingRemarks

        devicePrefs = appComponent.devicePrefs
        acctPropUtils = appComponent.accountPropertyUtil
        is24HoursFormat = DateFormat.is24HourFormat(context)
    }

    /**
     * Builds one label per hour boundary from beginTime, getHoursCount plus one in all, so the
     * last label marks the end of the day; drawLogChartBackground indexes it over the same
     * 0..hoursCount range. Midnight is M, noon is N, and other hours are hourOfDay modulo 12, so
     * 13:00 becomes 1.
     */
    private fun getHourLabels(): List<String> {
        val lbls = mutableListOf<String>()

        // Joda-Time's nextTransition gives the first time-zone transition after beginTime, or
        // beginTime itself when the zone has none. The hour equal to it is the candidate for the
        // DST label.
        val dstDateTime = DateTime(
                DateTimeZone.forID(TimeZone.getDefault().id).
                        nextTransition(this.beginTime.millis))

        for (hourOffset in 0..getHoursCount()) {
            when (this.beginTime.plusHours(hourOffset).hourOfDay) {
                0 -> lbls.add("M")
                12 -> lbls.add("N")
                else -> {
                    val label: String
                    val tz = TimeZone.getDefault()
                    // Offset at the start of the day minus the offset at this hour. DST is shown
                    // only when this is positive, meaning the offset has dropped since beginTime:
                    // for a zone going from -4 h to -5 h the difference is +1 h.
                    val tzOffset = tz.getOffset(this.beginTime) -
                            tz.getOffset(this.beginTime.plusHours(hourOffset))
                    val isDst = dstDateTime.equals(this.beginTime.plusHours(hourOffset)) && tzOffset > 0
                    if (isDst) {
                        label = "DST"
                    } else {
                        // Midnight and noon are handled above, so the values reaching this line
                        // run from 1 to 11.
                        label = (this.beginTime.plusHours(hourOffset).hourOfDay % 12).toString()
                    }

                    lbls.add(label)
                }
            }
        }

        return lbls
    }

    /**
     * Same walk as getHourLabels, but with 24-hour labels: midnight is 00 and other hours print
     * hourOfDay unpadded, such as 7 and 19, under the same DST rule.
     */
    private fun getHourLabels24HoursFormat(): List<String> {
        val lbls = mutableListOf<String>()

        val dstDateTime = DateTime(
                DateTimeZone.forID(TimeZone.getDefault().id).
                        nextTransition(this.beginTime.millis))

        for (hourOffset in 0..getHoursCount()) {
            when (this.beginTime.plusHours(hourOffset).hourOfDay) {
                0 -> lbls.add("00")
                else -> {
                    val tz = TimeZone.getDefault()
                    val tzOffset = tz.getOffset(this.beginTime) -
                            tz.getOffset(this.beginTime.plusHours(hourOffset))
                    val isDst = dstDateTime.equals(this.beginTime.plusHours(hourOffset)) && tzOffset > 0
                    if (isDst) {
                        lbls.add("DST")
                    } else {
                        lbls.add(this.beginTime.plusHours(hourOffset).hourOfDay.toString())
                    }
                }
            }
        }

        return lbls
    }

    /**
     * Whole hours from beginTime to the end of the daily: normally 24, and 23 or 25 across a clock
     * change. It is the column count, and in xHelper and timeHelper it is the number of hours that
     * chartWidth stands for.
     */
    private fun getHoursCount(): Int {
        return Hours.hoursBetween(this.beginTime, this.daily.toEndOfDay()).hours
    }

    /**
     * primaryColor paints the handles and the edit button; primaryColorDark paints the status line
     * and the duration labels.
     */
    private fun setupThemeColors() {
        this.primaryColor = AppUtils.getAttrColor(getContext(), R.attr.colorGridHosLine)
        this.primaryColorDark = AppUtils.getAttrColor(getContext(), R.attr.colorGridHosLineDark)
    }

    /**
     * requestLayout runs only on a real change, because compute sizes sliderHeight and the chart
     * bottom from isShowHandles. invalidate always runs, so new handle times are redrawn.
     */
    fun setShowHandles(showHandles: Boolean) {
        if (isShowHandles != showHandles) {
            isShowHandles = showHandles
            requestLayout()
        }
        invalidate()
    }

    /**
     * The fields are stored before setShowHandles, so the redraw it triggers already uses the new
     * times.
     */
    fun setEditingHandles(showHandles: Boolean, leftHandleTs: DateTime, rightHandleTs: DateTime, rightHandleEditable: Boolean) {
        this.leftHandleTs = leftHandleTs
        this.rightHandleTs = rightHandleTs
        this.rightHandleEditable = rightHandleEditable
        setShowHandles(showHandles)
    }

    fun setEditEventType(editEventType: REventType?) {
        this.editEventType = editEventType
        invalidate()
    }

    /**
     * Saves the handle times and their visibility beside the superclass state;
     * onRestoreInstanceState reads the same keys.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val out = Bundle()
        val superState = super.onSaveInstanceState()
        out.putParcelable("superState", superState)
        out.putLong("leftHandleTs", this.leftHandleTs.millis)
        out.putLong("rightHandleTs", this.rightHandleTs.millis)
        out.putBoolean("isShowHandles", this.isShowHandles)
        return out
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // Requires the Bundle built by onSaveInstanceState above.
        val bundle = parcelable as Bundle
        super.onRestoreInstanceState(bundle.getParcelable("superState"))
        // A missing key yields 0, the epoch. That lies before any daily, so doingDragging treats
        // this handle as outside the range until it is set again.
        this.leftHandleTs = DateTime(bundle.getLong("leftHandleTs", 0))
        this.rightHandleTs = DateTime(bundle.getLong("rightHandleTs", 0))
        // Restored without requestLayout, so sliderHeight follows it only at the next measure.
        this.isShowHandles = bundle.getBoolean("isShowHandles", false)
    }

    /**
     * EXACTLY keeps the given size, AT_MOST caps it at 1000 by 200, and UNSPECIFIED uses 1000 by
     * 200; for example, an AT_MOST width of 1440 becomes 1000. The chosen size feeds compute, so
     * the chart layout is valid only after a measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        var measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        measuredWidth = when (widthMode) {
            View.MeasureSpec.EXACTLY -> {
                measuredWidth
            }
            View.MeasureSpec.AT_MOST -> {
                Math.min(1000, measuredWidth)
            }
            else -> {
                1000
            }
        }
        measuredHeight = when (heightMode) {
            View.MeasureSpec.EXACTLY -> {
                measuredHeight
            }
            View.MeasureSpec.AT_MOST -> {
                Math.min(200, measuredHeight)
            }
            else -> {
                200
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight)

        compute(measuredWidth, measuredHeight)
    }

    /**
     * Picks the row layout, then draws everything. The choice is made on each draw because it
     * depends on preferences and on the loaded events.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        this.isDebug = this.devicePrefs.isDebugMode
        val country = this.userPrefs.country
        val useFifthLine = this.userPrefs.isUse5thLineForException

        // Five rows when the user wants a fifth line and the rules are US oil field operations.
        // Otherwise there are five rows only if the drawn range holds an active waiting-at-site
        // event.
        if (useFifthLine && drivingRuleUtil.isUsaOilFieldOperations()) {
            isOilFieldException = true
            this.historyLabels = this.historyLabelsOilFieldServiceException
            drawLogView(canvas, country)
        } else {
            // Draw a fifth line only when there is an active waiting-at-site event
            isOilFieldException = drawHistoryList.any {
                it.eventType == WaitingAtSite && it.recordStatus == RecordStatus.Active
            }

            if (isOilFieldException) {
                this.historyLabels = this.historyLabelsOilFieldServiceException
            } else {
                this.historyLabels = this.historyLabelsNoException
            }
            drawLogView(canvas, country)
        }
    }

    /**
     * Order matters. Shading comes after the background and before the status line, so the line
     * stays visible, and the handles come last so they stay on top. drawRightTimeTotals runs
     * before drawHosLineOnChart because it sets the textBounds that later markers use.
     */
    private fun drawLogView(canvas: Canvas, country: RCountry) {
        drawLogChartBackground(canvas)
        drawLeftStatusLabels(canvas)
        drawRightTimeTotals(canvas)
        if (isShowHandles) {
            drawBackgroundBtwHandles(canvas)
        } else {
            drawBackgroundForSelectedHistory(canvas)
        }
        drawHosLineOnChart(canvas, country)
        if (this.isShowHandles) {
            drawEditHandles(canvas)
        }
    }

    /**
     * Row i's label sits on a baseline (i + 0.75) grade heights down and ends a third of a space
     * left of chartLeft. With chartHeight 100 and four rows, SB (i = 1) lands 43.75 below
     * chartTop.
     */
    private fun drawLeftStatusLabels(canvas: Canvas) {
        this.paint.textSize = this.textSizeMedium
        this.paint.strokeWidth = this.outlineStrokeWidth
        this.paint.color = this.chartTextColor

        val gradeHeight = this.chartHeight / this.historyLabels.size

        // Draw regulation status labels
        for (i in 0 until this.historyLabels.size) {
            val y = (i.toFloat() + .75f) * gradeHeight
            val xOffset = this.paint.measureText(this.historyLabels[i]) + this.paint.measureText(" ") / 3
            canvas.drawText(this.historyLabels[i], this.chartLeft - xOffset, y + this.chartTop, this.paint)
        }
    }

    /**
     * Draws the frame, row lines, hour columns with their labels, and quarter-hour ticks. The
     * outer rectangle in chartColor, followed by a white rectangle inset by outlineStrokeWidth,
     * leaves a border of that width.
     */
    private fun drawLogChartBackground(canvas: Canvas) {
        val hoursCount = getHoursCount()

        this.paint.textSize = this.textSizeMedium

        this.paint.strokeWidth = this.outlineStrokeWidth
        this.paint.color = this.chartColor
        this.paint.strokeWidth = 0f
        canvas.drawRect(this.chartLeft, this.chartTop, this.chartRight, this.chartBottom, this.paint)
        this.paint.color = this.chartBackgroundColor
        this.paint.strokeWidth = 0f
        canvas.drawRect(this.chartLeft + this.outlineStrokeWidth,
                this.chartTop + this.outlineStrokeWidth,
                this.chartRight - this.outlineStrokeWidth,
                this.chartBottom - this.outlineStrokeWidth,
                this.paint)

        // Add interior horizontal grid lines
        this.paint.color = this.chartColor
        this.paint.strokeWidth = this.interiorStrokeWidth
        // i runs from 1 to the row count, so the last line falls on chartBottom and the top edge
        // is left to the border.
        for (i in 1..this.historyLabels.size) {
            val y = this.chartHeight * i / this.historyLabels.size + this.chartTop
            canvas.drawLine(this.chartLeft, y, this.chartRight - this.interiorStrokeWidth, y, this.paint)
        }

        // Add interior vertical grid lines
        val hourLbls = if (this.is24HoursFormat) getHourLabels24HoursFormat() else getHourLabels()
        // hoursCount + 1 positions, matching the label list. The last position is the right edge,
        // which gets a label but no column line.
        for (hourOffset in 0..hoursCount) {
            val x = hourOffset * this.chartWidth / (hoursCount) + this.chartLeft
            val xOffset = this.paint.measureText(hourLbls[hourOffset])
            this.paint.color = this.chartColor
            canvas.drawText(hourLbls[hourOffset], x - xOffset / 2, this.chartTop - this.textSizeMedium / 4, this.paint)
            if (hourOffset < hoursCount) {
                this.paint.color = this.chartColor
                canvas.drawLine(x, this.chartTop, x, this.chartBottom, this.paint)
            }
        }

        this.paint.color = this.chartColor
        // Ticks are chartHeight / 16 long. hourOffset below counts quarter hours: odd quarters get
        // a short tick, and even ones (half hours and hours) a tick twice as long, so quarter 2,
        // 00:30, gets a long tick.
        val lnHght = this.chartHeight / 4 * 0.25f
        val halfHourTickLength = lnHght * 2
        // Ticks hang down from the top edges of the first (rows - 2) rows: OFF and SB with four
        // rows, and OFF, SB and D with five.
        for (i in 0 until this.historyLabels.size - 2) {
            val y = this.chartHeight * i / this.historyLabels.size + this.chartTop
            for (hourOffset in 1 until hoursCount * 4) {
                val x = hourOffset * this.chartWidth / (hoursCount * 4) + this.chartLeft
                if (hourOffset % 2 == 1) {
                    canvas.drawLine(x, y, x, y + lnHght, this.paint)
                } else {
                    canvas.drawLine(x, y, x, y + halfHourTickLength, this.paint)
                }
            }
        }

        // Two more rows of ticks point up, from chartBottom and from one row above it, which are
        // the bottom edges of the last two rows.
        for (i in 0..1) {
            val y = this.chartBottom - this.chartHeight * i / this.historyLabels.size
            for (hourOffset in 1 until hoursCount * 4) {
                val x = hourOffset * this.chartWidth / (hoursCount * 4) + this.chartLeft
                this.paint.color = this.chartColor
                if (hourOffset % 2 == 1) {
                    canvas.drawLine(x, y, x, y - lnHght, this.paint)
                } else {
                    canvas.drawLine(x, y, x, y - halfHourTickLength, this.paint)
                }
            }
        }
    }

    /**
     * Returns the centre y of the row for a type. With four rows the centres sit at 0.125, 0.375,
     * 0.625 and 0.875 of chartHeight; with five they run from 0.1 to 0.9 in steps of 0.2. Exclude
     * drive time shares the driving row, and a type matched by no branch is drawn on chartTop.
     * Example: chartTop 40, chartHeight 160, four rows, Driving gives 40 + 20 + 80 = 140.
     */
    private fun yHelper(type: REventType): Float {
        return if (isOilFieldException) {
            when {
                (type.isOffDutyType() && !type.isExcludeDriveTime()) -> this.chartHeight * 0.1f + this.chartTop
                (type.isOnDutyType()) -> this.chartTop + (this.chartHeight * 0.1f + this.chartHeight * 0.6f)
                (type == Sleeper) -> this.chartTop + (this.chartHeight * 0.1f + this.chartHeight * 0.2f)
                (type == Driving || type.isExcludeDriveTime()) -> this.chartTop + (this.chartHeight * 0.1f + this.chartHeight * 0.4f)
                (type == WaitingAtSite) -> this.chartTop + (this.chartHeight * 0.1f + this.chartHeight * 0.8f)
                else -> this.chartTop
            }
        } else {
            when {
                (type.isOffDutyType() && !type.isExcludeDriveTime()) -> this.chartHeight * 0.125f + this.chartTop
                (type.isOnDutyType()) -> this.chartTop + (this.chartHeight * 0.125f + this.chartHeight * 0.75f)
                (type == Sleeper) -> this.chartTop + (this.chartHeight * 0.125f + this.chartHeight * 0.25f)
                (type == Driving || type.isExcludeDriveTime()) -> this.chartTop + (this.chartHeight * 0.125f + this.chartHeight * 0.5f)
                else -> this.chartTop
            }
        }
    }

    /**
     * Clamps time to beginTime..endTime and maps it linearly from chartLeft across chartWidth.
     * With chartLeft 50, chartWidth 960 and 24 hours, 06:00 gives 50 + 960 * 6 / 24 = 290. Times
     * after endTime, such as later hours of the current day, all land on the x of endTime.
     */
    private fun xHelper(time: DateTime): Float {
        var time = time
        if (time < this.beginTime) time = this.beginTime
        if (time > this.endTime) time = this.endTime
        val millisPerHour = 3600000
        return this.chartWidth * Duration(this.beginTime, time).millis /
                (getHoursCount() * millisPerHour) + this.chartLeft
    }

    /**
     * Inverse of xHelper without clamping, so taps left of the chart give times before beginTime
     * and taps to the right of endTime give later times. doingSelection relies on this to tell
     * those cases apart.
     */
    private fun timeHelper(offset: Float): DateTime {
        val millisPerHour = 3600000
        val millis = (getHoursCount() * millisPerHour *
                (offset - this.chartLeft) / this.chartWidth).toDouble()

        return this.beginTime.plus(Duration(millis.toLong()))
    }

    /**
     * Draws one filled circle at each coordinate that drawHosLineOnChart collected.
     */
    private fun drawVbusConnectionCircleMarkers(canvas: Canvas) {
        for (coordinate in vbusConnectionMarkerCoordinates) {
            this.paint.color = this.circleMarkerColor
            canvas.drawCircle(coordinate.x.toFloat(), coordinate.y.toFloat(), CIRCLE_MARKER_DIAMETER, this.paint)
        }
    }

    /**
     * Clamps t0 and t1 to the drawn range, asks calculateX for the pieces, and strokes each piece
     * at the row of type. A piece's own paintColor overrides color, and alpha replaces the alpha
     * of whichever color is used.
     */
    private fun drawHorSegment(
            origHistoryRecord: IDriverHistory,
            canvas: Canvas,
            t0: DateTime,
            t1: DateTime,
            type: REventType,
            color: Int,
            alpha: Int = 255
    ) {
        val t0Trunc =
                if (t0 < this.beginTime)
                    this.beginTime
                else
                    t0

        val t1Trunc =
                if (t1 > this.endTime)
                    this.endTime
                else
                    t1

        val y = yHelper(type)
        var newColor = color

        val xPoints = calculateX(origHistoryRecord, t0Trunc, t1Trunc)

        // Exclude-drive-time segments turn grey unless omitExcludeDriveTimeEvents is set and the
        // country is not Canada. In Canada they are grey regardless of the flag.
        if (type.isExcludeDriveTime() &&
                (!this.omitExcludeDriveTimeEvents || userPrefs.country.isCanada)) {
            newColor = this.excludeDriveTimeColor
        }

        xPoints.forEach {
            val path = Path()
            path.moveTo(it.start, y)
            // The control point equals the start point, so the quadratic curve is a straight
            // horizontal line at y.
            path.quadTo(it.start, y, it.end, y)
            paint.color = addTransparency(alpha, it.paintColor ?: newColor)
            paint.pathEffect = it.paintPathEffect
            paint.strokeWidth = it.strokeWidth
            paint.style = Paint.Style.STROKE
            canvas.drawPath(path, paint)
        }
        // Resets the style to FILL because the same paint later fills rectangles, circles and
        // text. The path effect and stroke width are left as set.
        paint.style = Paint.Style.FILL
    }

    /**
     * Draws the left handle, then the right handle, then the preview line of the new event over
     * them.
     */
    private fun drawEditHandles(canvas: Canvas) {
        drawOneEditingHandle(canvas, leftHandleTs, true)
        drawOneEditingHandle(canvas, rightHandleTs, false)
        drawNewEditingEventLine(canvas)
    }

    /**
     * Draws a vertical handle line, a tab below the chart pointing away from the selection, and a
     * box above the chart holding the handle time formatted with HH:mm.
     */
    private fun drawOneEditingHandle(canvas: Canvas, timestamp: DateTime, leftSide: Boolean) {
        // No need to draw the handle if it's not visible
        if (leftSide && this.beginTime > timestamp) return
        // A left handle before the day or a right handle after endTime is off the chart and is not
        // drawn. A right handle that is not editable is not drawn either.
        if (!leftSide && this.endTime < timestamp) return

        // No need to draw the rightside editing mark if clients cannot change it
        if (!leftSide && !rightHandleEditable) return

        this.paint.strokeWidth = this.lineStrokeWidth
        this.paint.textSize = this.textSizeMedium
        // always use standard "edit" color
        this.paint.color = this.primaryColor

        val x = xHelper(timestamp)
        val timeLabel = timestamp.toString("HH:mm")
        val bounds = Rect()
        this.paint.getTextBounds(timeLabel, 0, timeLabel.length, bounds)
        // The box is 1.2 times the text's right bound wide. The text starts 0.1 of that bound from
        // the line (1.1 back from it in the left box), leaving an even margin.
        val backRectWidth = bounds.right * 1.2f
        // Tab geometry: after a slant of 0.25 slider heights it spans sliderHeight, and it is 0.7
        // slider heights wide.
        val triangleSize = sliderHeight * 0.7f
        canvas.drawLine(x, this.top.toFloat(), x, this.bottom.toFloat(), this.paint)

        // The tab marks the drag target, so it appears only when editing is enabled both in user
        // preferences and in account properties, the same test doingDragging applies.
        if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) {
            val orientation = if (leftSide) -1 else 1

            val path = Path()
            path.moveTo(x + this.paint.strokeWidth / 2, this.chartBottom)
            // triangle
            path.rLineTo(orientation * triangleSize, sliderHeight * 0.25f)
            path.rLineTo(0f, this.sliderHeight)
            path.rLineTo(-orientation * triangleSize, 0f)
            path.close()
            canvas.drawPath(path, this.paint)
        }
        // rectangle above slider triangle
        canvas.drawRect(
                if (leftSide) x - backRectWidth else x,
                this.top.toFloat(), if (!leftSide) x + backRectWidth else x, this.chartTop, this.paint)
        // foreground color for slider number text
        this.paint.color = Color.WHITE
        val xPos = if (leftSide)
            x - bounds.right * 1.1f
        else x + bounds.right * 0.1f
        // The baseline sits at the middle of the band between the view top and chartTop, lowered
        // by half the text height (bounds.top is negative) so the text is centred vertically.
        canvas.drawText(timeLabel, xPos,
                this.chartTop - (this.chartTop - this.top) / 2f - bounds.top / 2,
                this.paint)
    }

    /** Draw new event line while dragging both ends  */
    private fun drawNewEditingEventLine(canvas: Canvas) {
        // Draws the preview of the new event at its type's row, from the left handle to the right
        // handle. Nothing is drawn when no type is set, for remarks, or for exclude drive time in
        // a US operating zone.
        val type = editEventType ?: return

        if (type == ExcludeDriveTime && isUSA(userPrefs.operatingZone)) {
            return
        }

        if (type == Remark) return

        this.paint.strokeWidth = this.lineStrokeWidth
        this.paint.color = this.primaryColorDark
        this.paint.textSize = this.textSizeMedium
        val x0 = xHelper(leftHandleTs)
        val x1 = xHelper(rightHandleTs)
        val y = yHelper(type)

        canvas.drawLine(x0, y, x1, y, this.paint)
    }

    /**
     * Shades the pieces calculateX returns for the event, so agriculture gaps stay unshaded. It
     * then draws the edit button above the chart, centred on the event's midpoint, and records the
     * button's area in editBtnRect for doingSelection.
     */
    private fun drawSelectedBackground(canvas: Canvas, historyItem: IDriverHistory, t0: DateTime, t1: DateTime) {
        this.paint.color = this.selectionBackgroundColor
        this.paint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY

        val xPoints = calculateX(historyItem, t0, t1)

        xPoints.forEach {
            canvas.drawRect(it.start, this.chartTop,
                    it.end, this.chartTop + this.chartHeight, this.paint)
        }

        // Only events stamped after the epoch get an edit button; otherwise editBtnRect keeps its
        // previous area.
        if (historyItem.eventTime > DateTime(0L)) {
            // drawRect
            val durMillis = Interval(t0, t1).toDuration().millis
            // Midpoint of t0..t1: for 08:00 to 10:00 the button is centred on the x of 09:00.
            val xPos = xHelper(t0.plus(durMillis / 2))

            val editText = context.getString(R.string.edit)
            val editRectWidth = paint.measureText(editText) * 1.5f

            this.paint.color = this.primaryColor
            // The button spans 0.75 of editRectWidth on each side of xPos and is two medium text
            // heights tall, ending at chartTop.
            editBtnRect.set(xPos - editRectWidth * 0.75f, this.chartTop - this.textSizeMedium * 2, xPos + editRectWidth * 0.75f, this.chartTop)
            canvas.drawRect(editBtnRect, this.paint)
            this.paint.color = Color.WHITE
            this.paint.textSize = this.textSizeMedium * 1.5f
            canvas.drawText(editText, xPos - editRectWidth / 2, this.chartTop - this.textSizeMedium / 3, this.paint)
        }
    }

    /**
     * Turns one record's time range into horizontal pieces in pixels. Agriculture spans cut holes,
     * vbus connection spans get the thicker width, and calculateXForPuAndYm adds orange dashed
     * pieces for personal conveyance and yard moves spans. The plain remainder after the last span
     * is appended at the end.
     */
    private fun calculateX(
            historyRecord: IDriverHistory,
            startTime: DateTime,
            endTime: DateTime
    ): List<XPoint> {
        val xPoints = arrayListOf<XPoint>()

        // A range starting at or after endTime collapses: xHelper clamps both ends, so the single
        // piece has zero length at the x of endTime.
        if (startTime >= this.endTime) {
            xPoints.add(XPoint(xHelper(startTime), xHelper(endTime), statusLineStrokeWidth))
            return xPoints
        }

        var lastTimestamp = startTime
        var endTime = endTime

        // Agriculture exception: a span covering both ends hides the whole range, a span covering
        // the start moves the start to its end, and one covering the end pulls the end back to its
        // start. A span lying inside adds a piece up to its start and resumes after it. For
        // 08:00-12:00 with a 09:00-10:00 span, this adds 08:00-09:00 here and 10:00-12:00 at the
        // end; spans are taken in list order.
        if (historyRecord.isAgricultureException) {
            val overlappingIntervals = historyRecord.agricultureSpans.filter {
                // maxOf keeps the interval's end from falling before its start after lastTimestamp
                // has moved past endTime.
                Interval(lastTimestamp, maxOf(lastTimestamp, endTime)).overlaps(it)
            }

            overlappingIntervals.forEach {
                when {

                    it.contains(lastTimestamp) && it.contains(endTime) -> {
                        return emptyList()
                    }
                    it.contains(lastTimestamp) -> {
                        lastTimestamp = it.end
                    }
                    it.contains(endTime) -> {
                        endTime = it.start
                    }
                    else -> {
                        xPoints.add(XPoint(
                                xHelper(lastTimestamp),
                                xHelper(it.start), statusLineStrokeWidth))

                        lastTimestamp = it.end
                    }
                }
            }
        } else if (!omitVbusConnectionMarkers && historyRecord.vbusConnectionSpanList.isNotEmpty()) {
            val overlappingVbusIntervals = historyRecord.vbusConnectionSpanList.filter {
                Interval(minOf(lastTimestamp, endTime), maxOf(endTime, lastTimestamp)).overlaps(it)
            }

            overlappingVbusIntervals.forEach {
                // The span holds the start: thick up to the span end, or up to endTime when it
                // holds both ends.
                if (it.contains(lastTimestamp)) {
                    if (!it.contains(endTime)) {
                        lastTimestamp = calculateXForPuAndYm(
                                historyRecord, xPoints, lastTimestamp
                                , it.end, lineStrokeWidthOnVbusConnected)

                        xPoints.add(XPoint(
                                xHelper(lastTimestamp),
                                xHelper(it.end), lineStrokeWidthOnVbusConnected))
                        lastTimestamp = it.end
                    } else {
                        lastTimestamp = calculateXForPuAndYm(
                                historyRecord, xPoints, lastTimestamp
                                , endTime, lineStrokeWidthOnVbusConnected)

                        xPoints.add(XPoint(
                                xHelper(lastTimestamp),
                                xHelper(endTime), lineStrokeWidthOnVbusConnected))
                        lastTimestamp = endTime
                    }
                } else if (!it.contains(endTime)) {

                    lastTimestamp = calculateXForPuAndYm(
                            historyRecord, xPoints, lastTimestamp
                            , it.start, statusLineStrokeWidth)

                    xPoints.add(XPoint(xHelper(lastTimestamp), xHelper(it.start), statusLineStrokeWidth))

                    lastTimestamp = calculateXForPuAndYm(
                            historyRecord, xPoints, it.start
                            , it.end, lineStrokeWidthOnVbusConnected)

                    xPoints.add(XPoint(xHelper(lastTimestamp), xHelper(it.end), lineStrokeWidthOnVbusConnected))

                    lastTimestamp = it.end
                } else {

                    // The span holds only the end: thin up to its start, then thick from there to
                    // endTime.
                    lastTimestamp = calculateXForPuAndYm(
                            historyRecord, xPoints, lastTimestamp
                            , it.start, statusLineStrokeWidth)

                    xPoints.add(XPoint(xHelper(lastTimestamp), xHelper(it.start), statusLineStrokeWidth))

                    lastTimestamp = calculateXForPuAndYm(
                            historyRecord, xPoints, it.start
                            , endTime, lineStrokeWidthOnVbusConnected)

                    xPoints.add(XPoint(xHelper(lastTimestamp), xHelper(endTime), lineStrokeWidthOnVbusConnected))
                    lastTimestamp = endTime
                }
            }
        }

        // The final remainder up to endTime, again split around personal conveyance and yard moves
        // spans.
        lastTimestamp = calculateXForPuAndYm(
                historyRecord, xPoints, lastTimestamp
                , endTime, statusLineStrokeWidth)

        // A personal conveyance record whose remainder starts at beginTime (for example, when
        // drawHorSegment clipped it to the start of the day) is drawn orange with 10/5 dashes for
        // the whole remainder, followed by a zero-length piece at endTime. Yard moves below do the
        // same with 3/5 dashes.
        if (lastTimestamp == this.beginTime && historyRecord.eventType.isPersonalConveyance()) {
            xPoints.add(
                    XPoint(xHelper(lastTimestamp), xHelper(endTime), statusLineStrokeWidth)
                            .apply {
                                paintColor = this@GridView.personalConveyanceYardMovesColor
                                paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                            })
            xPoints.add(XPoint(xHelper(endTime), xHelper(endTime), statusLineStrokeWidth))

        } else if (lastTimestamp == this.beginTime && historyRecord.eventType.isYardMoves()) {
            xPoints.add(
                    XPoint(xHelper(lastTimestamp), xHelper(endTime), statusLineStrokeWidth)
                            .apply {
                                paintColor = this@GridView.personalConveyanceYardMovesColor
                                paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
                            })
            xPoints.add(XPoint(xHelper(endTime), xHelper(endTime), statusLineStrokeWidth))
        } else if (!historyRecord.eventType.isPersonalConveyance() && !historyRecord.eventType.isYardMoves())
            xPoints.add(XPoint(xHelper(lastTimestamp), xHelper(endTime), statusLineStrokeWidth))

        return xPoints
    }

    /**
     * Adds an orange dashed piece for every personal conveyance span (10/5) and every yard moves
     * span (3/5) of the record, whether or not it meets startTime..endTime. For each span that
     * overlaps the current remainder, it also adds a plain piece up to the span start and moves
     * the start past the span. Returns the start left over for the caller's next piece.
     */
    private fun calculateXForPuAndYm(
            historyRecord: IDriverHistory,
            xPoints: ArrayList<XPoint>,
            startTime: DateTime,
            endTime: DateTime,
            strokeWidth: Float
    ): DateTime {
        var lastTimestamp = startTime
        var endTimestamp = endTime
        historyRecord.personalConveyanceSpanList.forEach {
            xPoints.add(XPoint(
                    xHelper(it.start),
                    xHelper(it.end), strokeWidth).apply {
                paintColor = this@GridView.personalConveyanceYardMovesColor
                paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            })
            // Keeps endTimestamp at or after lastTimestamp, so the Interval below is never built
            // backwards once the start has jumped past a span.
            endTimestamp = maxOf(lastTimestamp, endTimestamp)
            if (it.overlaps(Interval(lastTimestamp, endTimestamp))
                    && lastTimestamp <= maxOf(it.start, lastTimestamp)) {
                xPoints.add(XPoint(
                        xHelper(lastTimestamp),
                        xHelper(it.start), strokeWidth))
                lastTimestamp = it.end

            }
        }

        historyRecord.yardMovesSpanList.forEach {
            xPoints.add(XPoint(
                    xHelper(it.start),
                    xHelper(it.end), strokeWidth).apply {
                paintColor = this@GridView.personalConveyanceYardMovesColor
                paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
            })

            endTimestamp = maxOf(lastTimestamp, endTimestamp)
            if (it.overlaps(Interval(lastTimestamp, endTimestamp))
                    && lastTimestamp <= maxOf(it.start, lastTimestamp)) {
                xPoints.add(XPoint(
                        xHelper(lastTimestamp),
                        xHelper(it.start), strokeWidth))
                lastTimestamp = it.end
            }
        }

        return lastTimestamp
    }

    /**
     * Draws a blue line across the chart with a circle above it, labelled with the cycle reset
     * hours. The limit comes from the drive limits for the daily of the record that
     * getStartOffDutyFromTimestamp returns for time. isSelected picks the wider selected stroke.
     */
    private fun drawCycleReset(canvas: Canvas, time: DateTime, isSelected: Boolean) {
        // Don't draw anything if the whole time range is not available for the current daily
        if (time < this.beginTime || this.endTime < time) return

        this.paint.color = this.resetCycleColor
        this.paint.strokeWidth = if (isSelected) this.selectedStrokeWidth else this.resetStrokeWidth

        val x = xHelper(time)

        // Draw vertical background line
        canvas.drawLine(x, this.chartTop, x, this.chartTop + this.chartHeight, this.paint)
        this.paint.textSize = this.textSizeMedium

        val firstShiftOfTheDay = this.hosList.getStartOffDutyFromTimestamp(time)
        val firstShiftOfTheDayDaily = userSession.driverDailyCache.getDaily(firstShiftOfTheDay.eventTime)
        val cycleResetLimit = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
                .getCycleResetLimit(firstShiftOfTheDayDaily)
                .standardHours

        val label = cycleResetLimit.toString()

        // Draw reset circle
        canvas.drawCircle(x, this.chartTop + this.textBounds.top / 2,
                this.paint.measureText(label) / 1.2f, this.paint)
        this.paint.color = Color.WHITE

        // Draw reset circle label
        canvas.drawText(label, x - this.paint.measureText(label) / 2, this.chartTop, this.paint)
    }

    /**
     * Debug marker: a magenta line from mid-chart to three text heights below the chart, ending in
     * a CC circle.
     */
    private fun drawCycleCompPoint(canvas: Canvas, time: DateTime) {
        // Don't draw anything if the whole time range is not available for the current daily
        if (time < this.beginTime || this.endTime < time) return

        this.paint.color = this.cycleCompPointColor
        this.paint.strokeWidth = this.resetStrokeWidth
        this.paint.textSize = this.textSizeMedium

        val newText = "CC"
        val r = this.paint.measureText(newText) / 1.2f
        val x = xHelper(time)
        val y = this.chartHeight + this.chartTop + this.textBounds.height() * 3f

        // Draw vertical background line
        canvas.drawLine(x, this.chartTop + this.chartHeight / 2, x, y, this.paint)

        // Draw reset circle
        canvas.drawCircle(x, this.textBounds.top / 2 + y, r, this.paint)
        this.paint.color = Color.WHITE

        // Draw reset circle label
        canvas.drawText("CC", x - this.paint.measureText("CC") / 2, y, this.paint)
    }

    /**
     * Debug marker: a cyan line across the chart and a B circle centred half a text height above
     * chartTop.
     */
    private fun drawBreakReset(canvas: Canvas, time: DateTime) {
        // Don't draw anything if the whole time range is not available for the current daily
        if (time < this.beginTime || this.endTime < time) return

        this.paint.color = this.resetBreakColor
        this.paint.strokeWidth = this.resetStrokeWidth

        val x = xHelper(time)

        // Draw vertical background line
        canvas.drawLine(x, this.chartTop, x, this.chartTop + this.chartHeight, this.paint)
        this.paint.textSize = this.textSizeMedium

        // Draw reset circle
        canvas.drawCircle(x, this.chartTop + this.textBounds.top / 2, this.paint.measureText("B") / 1.2f, this.paint)
        this.paint.color = Color.BLACK

        // Draw reset circle label
        canvas.drawText("B", x - this.paint.measureText("B") / 2, this.chartTop, this.paint)
    }

    /**
     * Debug marker: a yellow line and a circle labelled with the shift reset hours that
     * getShiftResetLimit gives for this daily.
     */
    private fun drawShiftReset(canvas: Canvas, time: DateTime) {
        // Don't draw anything if the whole time range is not available for the current daily
        if (time < this.beginTime || this.endTime < time) return

        this.paint.color = this.resetShiftColor
        this.paint.strokeWidth = this.resetStrokeWidth

        val x = xHelper(time)

        // Draw vertical background line
        canvas.drawLine(x, this.chartTop, x, this.chartTop + this.chartHeight, this.paint)
        this.paint.textSize = this.textSizeMedium
        val label = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
                .getShiftResetLimit(daily).standardHours.toString()

        // Draw reset circle
        canvas.drawCircle(x, this.chartTop + this.textBounds.top / 2, this.paint.measureText(label) / 1.2f, this.paint)
        this.paint.color = Color.BLACK

        // Draw reset circle label
        canvas.drawText(label, x - this.paint.measureText(label) / 2, this.chartTop, this.paint)
    }

    /**
     * Debug marker: a yellow line over the lower half of the chart and an S circle one text height
     * below it.
     */
    private fun drawShiftCompPoint(canvas: Canvas, time: DateTime) {
        // Don't draw anything if the whole time range is not available for the current daily
        if (time < this.beginTime || this.endTime < time) return

        this.paint.color = this.resetShiftColor
        this.paint.textSize = this.textSizeMedium
        this.paint.strokeWidth = this.resetStrokeWidth

        val newText = "S"

        val x = xHelper(time)

        // Draw vertical background line
        canvas.drawLine(x, this.chartTop + this.chartHeight / 2, x, this.chartTop + this.chartHeight, this.paint)

        val y = this.chartHeight + this.chartTop + this.textBounds.height()

        // Draw reset circle
        canvas.drawCircle(x, y, this.paint.measureText(newText) / 1.2f, this.paint)
        this.paint.color = Color.BLACK

        // Draw reset circle label
        canvas.drawText(newText, x - this.paint.measureText(newText) / 2, y + this.textBounds.height() / 2, this.paint)
    }

    /**
     * Debug marker: a blue line over the lower half and a BC circle on chartBottom. It is drawn
     * only for events that are not shift compensation points.
     */
    private fun drawBreakCompPoint(canvas: Canvas, time: DateTime) {
        // Don't draw anything if the whole time range is not available for the current daily
        if (time < this.beginTime || this.endTime < time) return

        this.paint.color = Color.BLUE

        val x = xHelper(time)
        // Draw vertical background line
        canvas.drawLine(x, this.chartTop + this.chartHeight / 2, x, this.chartTop + this.chartHeight, this.paint)

        this.paint.textSize = this.textSizeMedium

        // Draw reset circle
        canvas.drawCircle(x, this.chartHeight + this.chartTop + this.textBounds.top / 2f, this.paint.measureText("BC") / 1.2f, this.paint)
        this.paint.color = Color.WHITE

        // Draw reset circle label
        canvas.drawText("BC", x - this.paint.measureText("BC") / 2, this.chartHeight + this.chartTop, this.paint)
    }

    /**
     * Draws a vertical connector at t, from the row of fromType to the row of toType, with its own
     * color, width, alpha and dash. As in drawHorSegment, the style goes back to FILL afterwards.
     */
    private fun drawVerSeg(
            canvas: Canvas,
            t: DateTime,
            fromType: REventType,
            toType: REventType,
            color: Int,
            width: Float,
            alpha: Int,
            effect: DashPathEffect
    ) {
        val xNew = xHelper(t)
        val path = Path()
        path.moveTo(xNew, yHelper(fromType))
        path.lineTo(xNew, yHelper(toType))
        paint.color = addTransparency(alpha, color)
        paint.pathEffect = effect
        paint.strokeWidth = width
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
    }

    /**
     * Draws a vertical remark mark from the row of the given type down to chartBottom. The caller
     * passes the status in effect, so the mark starts on the current line. A selected remark first
     * gets a grey line.
     */
    private fun drawRemarkSeg(canvas: Canvas, time: DateTime, type: REventType, isSelected: Boolean) {
        val x = xHelper(time)

        if (isSelected) {
            this.paint.strokeWidth = this.lineStrokeWidth
            this.paint.color = Color.GRAY
            canvas.drawLine(
                    x, this.yHelper(type), x, this.chartHeight + this.chartTop, this.paint)
        }

        this.paint.color = this.remarkColor
        this.paint.strokeWidth = this.remarkStrokeWidth
        canvas.drawLine(
                x, this.yHelper(type), x, this.chartHeight + this.chartTop, this.paint)
    }

    /**
     * Walks drawHistoryList in order. Remark-like events get a vertical mark; duty-status events
     * get their connector, duration, horizontal segment, violation overlays, resets and handle
     * effects. lastAdjustedType carries the row of the previous status, and alpha carries the
     * fading between the edit handles from one segment to the next.
     */
    private fun drawHosLineOnChart(canvas: Canvas, country: RCountry) {
        // Starts from the status in effect at beginTime, so the first connector of the day rises
        // or falls from the previous day's status.
        val currHistoryRecordIdx = this.hosList.getPrevStatus(this.beginTime)
        val lastHistoryRecord = this.hosList[currHistoryRecordIdx]
        // Rows and comparisons use the type returned by
        // ViewLogFragment.adjustDutyForNonCdlShortHaulExemption, not the raw event type.
        var lastAdjustedType = ViewLogFragment.adjustDutyForNonCdlShortHaulExemption(
                this.daily, country, lastHistoryRecord.eventType)
        var origHistoryRecord: IDriverHistory

        // Number shown below each event
        var activeOrBillingRecN = 0

        // Vbus connection marker coordinates
        vbusConnectionMarkerCoordinates.clear()
        var alpha = 255

        for (idx in drawHistoryList.indices) {
            origHistoryRecord = drawHistoryList[idx]

            // Counts records that are active or have no active parent, giving the number printed
            // under each drawn event. Records that qualify but are not drawn still advance it.
            if (origHistoryRecord.recordStatus == RecordStatus.Active ||
                    userSession.rHosAlg.getActiveParentHistory(origHistoryRecord) == null) {
                activeOrBillingRecN += 1
            }

            // Active internal remarks, agricultural operations and state-of-emergency events get
            // only a vertical mark and a number; they do not change the status line.
            if ((origHistoryRecord.eventType.isInternalRemark()
                            || origHistoryRecord.eventType.isAgriculturalOperations()
                            || origHistoryRecord.eventType.isStateOfEmergency())
                    && origHistoryRecord.recordStatus == RecordStatus.Active) {
                val isSelected = this.gridViewListener?.isSelected(origHistoryRecord) == true
                drawRemarkSeg(canvas, origHistoryRecord.eventTime, lastAdjustedType, isSelected)
                drawEventNumberAtBottom(canvas, origHistoryRecord, activeOrBillingRecN)
                // Vbus connect and disconnect events among them also record a marker on the
                // current status row.
                if (!omitVbusConnectionMarkers &&
                        (origHistoryRecord.eventType == VbusConnected
                                || origHistoryRecord.eventType == VbusDisconnected)) {

                    vbusConnectionMarkerCoordinates.add(
                            Point(
                                    xHelper(origHistoryRecord.eventTime).toInt(),
                                    yHelper(lastAdjustedType).toInt()))
                }

            } else if (!origHistoryRecord.recordStatus.isNotActive
                    && origHistoryRecord.eventType.isDutyStatusType()
                    && !origHistoryRecord.eventType.isAgriculturalOperations()) {

                // Duty-status records that are not inactive and not agricultural operations draw a
                // full segment.
                drawEventNumberAtBottom(canvas, origHistoryRecord, activeOrBillingRecN)

                val adjustedType =
                        ViewLogFragment.adjustDutyForNonCdlShortHaulExemption(
                                this.daily, country, origHistoryRecord.eventType)

                val idxEnd = idx + 1
                // Later active duty-status records. The leading run of exclude-drive-time records
                // among them can be merged into this segment.
                val nextRecords = this.drawHistoryList.slice(idxEnd until this.drawHistoryList.size)
                        .filter {
                            it.recordStatus.isActive &&
                                    it.eventType.isDutyStatusType() &&
                                    !it.eventType.isAgriculturalOperations()
                        }

                val prevSegmentEnd = nextRecords.takeWhile {
                    it.eventType.isExcludeDriveTime()
                }.lastOrNull()

                // When omitExcludeDriveTimeEvents is set or the country is Canada, the segment
                // runs to the end of that run. Driving 08:00-10:00 followed by exclude drive time
                // 10:00-11:00 and 11:00-12:00 is drawn and timed as one segment ending at 12:00.
                val segmentEndTimestamp =
                        if ((this.omitExcludeDriveTimeEvents || country.isCanada) &&
                                prevSegmentEnd != null) {
                            prevSegmentEnd.endTimestamp
                        } else
                            origHistoryRecord.endTimestamp

                drawTimeAboveSegment(canvas, origHistoryRecord, origHistoryRecord.eventTime,
                        segmentEndTimestamp, adjustedType)

                paint.strokeWidth = this.lineStrokeWidth

                // Prevent vertical line drawing,
                // if 24-hour has agricultural operation exception timing entry
                val hasOutOfAgricultureSpan = origHistoryRecord.isAgricultureException
                        && origHistoryRecord.agricultureSpans.any {
                    it.contains(origHistoryRecord.eventTime)
                }

                // Draw vertical line between event
                if (adjustedType != lastAdjustedType
                        && !hasOutOfAgricultureSpan) {
                    // A connector is drawn only when the row changes and the event does not start
                    // inside an agriculture span. It is thick inside a vbus connection span; it is
                    // orange with 10/5 dashes inside a personal conveyance span, or with 3/5
                    // dashes inside a yard moves span.
                    val width = if (origHistoryRecord.isWithinVbusConnectionSpans(
                                    origHistoryRecord.eventTime))
                        this.lineStrokeWidthOnVbusConnected
                    else this.lineStrokeWidth

                    var newPathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)

                    var color = this.primaryColorDark

                    // Draw dashed line for (PE) vertical events
                    if (origHistoryRecord.personalConveyanceSpanList
                                    .any {
                                        it.contains(origHistoryRecord.eventTime)
                                    }) {
                        newPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                        color = personalConveyanceYardMovesColor
                    }
                    // Draw dashed line for yard moves (YM) vertical events
                    else if (origHistoryRecord.yardMovesSpanList
                                    .any {
                                        it.contains(origHistoryRecord.eventTime)
                                    }) {
                        newPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
                        color = personalConveyanceYardMovesColor
                    }

                    drawVerSeg(canvas, origHistoryRecord.eventTime, lastAdjustedType, adjustedType, color, width, alpha, newPathEffect)
                }

                // The first flag holds when the segment contains leftHandleTs (after its start, up
                // to its end); the second holds when it contains rightHandleTs.
                val isLastDutyStatusSegment = origHistoryRecord.eventTime < this.leftHandleTs && this.leftHandleTs <= segmentEndTimestamp
                val isFirstDutyStatusSegment = origHistoryRecord.eventTime < this.rightHandleTs && this.rightHandleTs <= segmentEndTimestamp

                // With handles shown, segments between the handles are faded. The segment holding
                // the left handle sets alpha to 55 and redraws its part before the handle at full
                // opacity; a segment ending by the right handle is faded when the left handle lies
                // before the day. Example: segments 06-09, 09-12 and 12-15 with handles at 08:00
                // and 13:00 leave 06-08 and 13-15 opaque and 08-13 faded.
                if (this.isShowHandles) {
                    when {
                        isLastDutyStatusSegment -> {
                            alpha = ALPHA_LEVEL_FOR_TRANSARENCY
                            // Draw a line until leftHandTs
                            drawHorSegment(origHistoryRecord, canvas,
                                    origHistoryRecord.eventTime, this.leftHandleTs, adjustedType,
                                    this.primaryColorDark)
                        }
                        this.leftHandleTs < this.beginTime && segmentEndTimestamp <= this.rightHandleTs -> alpha = ALPHA_LEVEL_FOR_TRANSARENCY
                    }
                }

                // Draw hor line
                drawHorSegment(origHistoryRecord, canvas,
                        origHistoryRecord.eventTime, segmentEndTimestamp, adjustedType,
                        this.primaryColorDark, alpha)

                // Violations are clipped to the daily only in a Canadian operating zone. Elsewhere
                // every violation of the record is passed on, and drawHorSegment clamps it to the
                // drawn range.
                val timestampOfPrevDaysMidnight = this.daily.toStartOfDay()

                val dailyRange = Interval(timestampOfPrevDaysMidnight, this.daily.toEndOfDay())
                val violations =
                        if (isCanada(this.userPrefs.operatingZone)) {
                            origHistoryRecord.getViolations(this.userPrefs.willPairOffSbPeriods)
                                    .filter { dailyRange.contains(it.timestamp) }
                        } else {
                            origHistoryRecord.getViolations(
                                    this.userPrefs.willPairOffSbPeriods
                            )
                        }

                val violationsList = violations.toList()

                // Each violation is painted from its timestamp to the next violation's timestamp
                // or to the record's end. Only indices below size - 2 use the next timestamp, so
                // with three violations the first runs to the second and the other two run to the
                // record end.
                for (violationIdx in violations.indices) {
                    val startTime = violationsList[violationIdx].timestamp
                    val endTime =
                            if (violationIdx < (violations.size - 2))
                                violationsList[violationIdx + 1].timestamp
                            else
                                origHistoryRecord.endTimestamp
                    val color = getViolationColor(violationsList[violationIdx])
                    drawHorSegment(origHistoryRecord, canvas, startTime, endTime, adjustedType, color, alpha)
                }
                // Break and shift reset markers appear only in debug mode; the cycle reset marker
                // appears whenever the rules require cycle resets.
                if (this.isDebug) {
                    if (origHistoryRecord.driverCalc.breakResetTs != null) {
                        drawBreakReset(canvas, origHistoryRecord.driverCalc.breakResetTs!!)
                    }
                    if (origHistoryRecord.driverCalc.shiftResetTs != null) {
                        drawShiftReset(canvas, origHistoryRecord.driverCalc.shiftResetTs!!)
                    }
                }

                if (drivingRuleUtil.isCycleResetRequired()) {
                    if (origHistoryRecord.driverCalc.cycleResetTs != null) {
                        drawCycleReset(canvas, origHistoryRecord.driverCalc.cycleResetTs!!, false)
                    }
                }
                // Reset here because the reset markers leave a wider stroke on the shared paint.
                paint.strokeWidth = this.lineStrokeWidth
                if (this.isDebug && this.userSession.rHosAlg.isCycleCompPoint(origHistoryRecord, this.daily)) {
                    drawCycleCompPoint(canvas, origHistoryRecord.eventTime)
                }

                if (this.isDebug && this.userSession.rHosAlg.isShiftCompPoint(origHistoryRecord, this.daily)) {
                    drawShiftCompPoint(canvas, origHistoryRecord.eventTime)
                }

                // A shift compensation point never also gets the break compensation marker.
                if (this.isDebug && !this.userSession.rHosAlg.isShiftCompPoint(origHistoryRecord, this.daily) &&
                        this.userSession.rHosAlg.isBreakCompPoint(origHistoryRecord, this.daily)
                ) {
                    drawBreakCompPoint(canvas, origHistoryRecord.eventTime)
                }

                // Draw the edit handle lines are being dragged.
                if (this.isShowHandles) {
                    // For the segment holding the right handle, the part after the handle is
                    // redrawn opaque and alpha goes back to 255 for later segments.
                    if (isFirstDutyStatusSegment) {
                        // Draw a line from rightHandleTs
                        drawHorSegment(origHistoryRecord, canvas, this.rightHandleTs,
                                segmentEndTimestamp, adjustedType, this.primaryColorDark)
                        alpha = 255
                    }
                }

                // Updated only for duty-status records, so remark marks that follow start on this
                // row.
                lastAdjustedType = adjustedType
            }
        }
        drawVbusConnectionCircleMarkers(canvas)
    }

    /**
     * With omitViolations set, violations are drawn in the normal line color. Otherwise the color
     * follows the country of the violated rule, and Mexico shares the US color.
     */
    private fun getViolationColor(driverViolation: RDriverViolation): Int {
        return if (omitViolations) {
            primaryColorDark
        } else {
            when (driverViolation.drivingRuleType.country) {
                RCountry.USA -> violationColorUsa
                RCountry.Canada -> violationColorCanada
                RCountry.Mexico -> violationColorUsa
            }
        }
    }

    private fun drawBackgroundBtwHandles(canvas: Canvas) {

        this.paint.color = this.selectionBackgroundColor
        this.paint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY
        // xHelper clamps, so a handle outside the drawn range shades only up to the range's edge.
        canvas.drawRect(xHelper(leftHandleTs), this.chartTop, xHelper(rightHandleTs),
                this.chartTop + this.chartHeight, paint)
    }

    private fun drawBackgroundForSelectedHistory(canvas: Canvas) {
        // Only calculation-type histories get shading and an edit button. The range ends at
        // endTime or at the event's end, whichever is earlier.
        val selectedHistory = gridViewListener?.selectedHistory ?: return

        if (!selectedHistory.isCalculationType) return

        drawSelectedBackground(
            canvas, selectedHistory, selectedHistory.eventTime,
            minOf(this.endTime, selectedHistory.endTimestamp)
        )
    }

    /**
     * The event number is centred under the x of the event's start, a text height and a half below
     * chartBottom, raised by half the height of textBounds.
     */
    private fun drawEventNumberAtBottom(canvas: Canvas, driverHistory: IDriverHistory, activeRecordN: Int) {
        if (this.omitEventNumbersAtBottom) return

        this.paint.color = ContextCompat.getColor(this.context, R.color.chartTextColor)

        val label = activeRecordN.toString()
        val r = this.paint.measureText(label)

        val offset = this.textBounds.top / 2f
        this.paint.textSize = this.textSizeMedium
        // Write event number
        canvas.drawText(
                label,
                xHelper(driverHistory.eventTime) - r / 2,
                chartBottom + textSizeMedium * 1.5f + offset, this.paint)
    }

    /**
     * Duration text above a segment. The range is clamped to beginTime..endTime and shortened
     * through AgriculturalOperationsUtil for agriculture exceptions. The text is printed only when
     * the duration is positive and narrower than the segment, centred over it and lifted a quarter
     * text height above the row line.
     */
    private fun drawTimeAboveSegment(
            canvas: Canvas,
            historyRecord: IDriverHistory,
            startTimestamp: DateTime,
            endTimestamp: DateTime,
            adjustedType: REventType
    ) {

        var startTimestamp = startTimestamp
        var endTimestamp = endTimestamp
        // Calculate duration
        this.paint.textSize = this.textSizeSmall + 3

        // Prints hours, a colon and minutes, with minimumPrintedDigits(2) set for the minutes and
        // zeros printed.
        val fmt =
                PeriodFormatterBuilder()
                        .printZeroAlways()
                        .appendHours()
                        .appendSeparator(":")
                        .printZeroAlways()
                        .minimumPrintedDigits(2)
                        .appendMinutes()
                        .toFormatter()

        if (startTimestamp < this.beginTime) {
            startTimestamp = this.beginTime
        }

        if (this.endTime < endTimestamp) {
            endTimestamp = this.endTime
        }

        val duration =
                AgriculturalOperationsUtil.adjustDurationForAgricultureException(
                        historyRecord, Interval(startTimestamp, endTimestamp))

        val durationHour = fmt.print(duration.toPeriod())
        val width = xHelper(endTimestamp) - xHelper(startTimestamp)
        if (this.paint.measureText(durationHour) < width && duration.isLongerThan(Duration.ZERO)) {
            val xOfDurationHour =
                    (xHelper(startTimestamp) + xHelper(endTimestamp)) / 2f -
                            this.paint.measureText(durationHour) / 2f
            val yOfDurationHour = this.yHelper(adjustedType) + this.textBounds.top / 4

            this.paint.color = this.primaryColorDark
            canvas.drawText(durationHour, xOfDurationHour, yOfDurationHour, this.paint)
        }
    }

    /**
     * Draws per-row totals to the right of the chart from rHosAlg.calcHosSum over
     * beginTime..endTime, a rule under them, and the day total below the chart. The five-row
     * layout adds a fifth total for waiting at site.
     */
    private fun drawRightTimeTotals(canvas: Canvas) {
        this.paint.color = ContextCompat.getColor(this.context, R.color.chartTextColor)
        this.paint.textSize = this.textSizeMedium
        this.paint.strokeWidth = this.outlineStrokeWidth
        this.paint.typeface = Typeface.create("monospace", Typeface.BOLD)

        val gradeHeight = this.chartHeight / this.historyLabels.size

        val hours = userSession.rHosAlg.calcHosSum(this.beginTime, this.endTime)

        // Active exclude-drive-time events, each clipped to the drawn range before being summed.
        val excludeDriveTimeHistories =
                drawHistoryList.filter {
                    it.recordStatus.isActive &&
                            it.eventType.isExcludeDriveTime()
                }

        var excludeDriveTimeTime = Duration.ZERO

        excludeDriveTimeHistories.forEach {
            excludeDriveTimeTime = excludeDriveTimeTime.plus(
                    Duration(
                        it.eventTime.coerceAtLeast(this.beginTime),
                        it.endTimestamp.coerceAtMost(this.endTime)
                ))
        }

        // Center of the line
        this.paint.getTextBounds("00:00", 0, 5, this.textBounds)
        // Half of the negative top of 00:00. Subtracting it lowers the baseline by half a text
        // height, so each total sits centred on its row.
        val offset = this.textBounds.top / 2f

        // With omitExcludeDriveTimeEvents set outside Canada, that time moves from off duty to
        // driving: off 10:00 and drive 5:00 with 1:00 excluded show as 9:00 and 6:00.
        val (offDutyTime, driveTime) =
                if (omitExcludeDriveTimeEvents && !userSession.userPrefs.country.isCanada) {
                    hours.offDutyTime.minus(excludeDriveTimeTime) to
                            hours.driveTime.plus(excludeDriveTimeTime)
                } else
                    hours.offDutyTime to hours.driveTime

        // Rows are centred at 0.5, 1.5 and so on grade heights, matching the labels on the left.
        // The rule lies on the bottom edge of the last row and spans the text width plus margins.
        if (this.isOilFieldException) {
            canvas.drawText(
                    " " + DateTimeUtil.format(offDutyTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 0.5f - offset,
                    this.paint)

            canvas.drawText(
                    " " + DateTimeUtil.format(hours.sleepTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 1.5f - offset,
                    this.paint)

            canvas.drawText(
                    " " + DateTimeUtil.format(driveTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 2.5f - offset,
                    this.paint)

            canvas.drawText(
                    " " + DateTimeUtil.format(hours.onDutyTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 3.5f - offset,
                    this.paint)

            canvas.drawText(
                    " " + DateTimeUtil.format(hours.waitingAtWellSiteTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 4.5f - offset,
                    this.paint)
            // Draw the line
            canvas.drawLine(
                    this.chartRight + 10,
                    this.chartTop + gradeHeight * 5f,
                    this.chartRight + this.textBounds.right + 20f,
                    this.chartTop + gradeHeight * 5f,
                    this.paint)
        } else {
            canvas.drawText(
                    " " + DateTimeUtil.format(offDutyTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 0.5f - offset,
                    this.paint)

            canvas.drawText(
                    " " + DateTimeUtil.format(hours.sleepTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 1.5f - offset,
                    this.paint)

            canvas.drawText(
                    " " + DateTimeUtil.format(driveTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 2.5f - offset,
                    this.paint)

            canvas.drawText(
                    " " + DateTimeUtil.format(hours.onDutyTime),
                    this.chartRight,
                    this.chartTop + gradeHeight * 3.5f - offset,
                    this.paint)

            // Draw the line
            canvas.drawLine(
                    this.chartRight + 10,
                    this.chartTop + gradeHeight * 4f,
                    this.chartRight + this.textBounds.right + 20f,
                    this.chartTop + gradeHeight * 4f,
                    this.paint)
        }

        // The total time sits below the chart at the same height as the event numbers.
        val totalOffset = this.textBounds.top / 2f

        // Draw total hours
        canvas.drawText(
                DateTimeUtil.format(hours.totalTime),
                this.chartRight + 10,
                this.chartBottom + textSizeMedium * 1.5f + totalOffset,
                this.paint)
    }

    /**
     * With a listener, every event is consumed so the view keeps receiving the gesture. While
     * handles are shown, ACTION_DOWN stops the parent from intercepting so a scrolling container
     * cannot take over the drag. ACTION_UP releases the parent, ends the drag and redraws.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gridViewListener == null) return super.onTouchEvent(event)
        val touchX = event.x
        val touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isShowHandles) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    doingDragging(touchX)
                } else {
                    doingSelection(touchX, touchY)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isShowHandles) {
                    doingDragging(touchX)
                } else {
                    doingSelection(touchX, touchY)
                }
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                isDraggingLeftHandle = false
                isDraggingRightHandle = false
                invalidate()
            }
        }
        return true
    }

    /**
     * A tap inside the chart after beginTime selects the first event whose span strictly contains
     * the tap time. If the tap is past endTime but within the daily, it asks the host to create
     * the current event instead. A tap above or below the chart is checked against the edit
     * button.
     */
    private fun doingSelection(touchX: Float, touchY: Float) {
        val touchTs = timeHelper(touchX)
        if (this.chartTop <= touchY && touchY <= this.chartTop + this.chartHeight && this.beginTime < touchTs) {

            if (touchTs < this.endTime) {
                val targetHistoryIdx =
                        drawHistoryList.indexOfFirst {
                            // The comparisons are strict, so a tap exactly on an event boundary
                            // matches neither event. With no match, the selection stays as it is.
                            it.eventTime < touchTs && touchTs < it.endTimestamp
                        }
                targetHistoryIdx.let {
                    if (it == -1)
                        return

                    gridViewListener?.onSelectedHistoryChanged(drawHistoryList[it])
                }
            } else if (touchTs < this.daily.toEndOfDay()) {
                gridViewListener?.onCreatingCurrentEvent()
            }
        } else if (editBtnRect.contains(touchX, touchY)) {
            gridViewListener?.selectedHistory?.let { gridViewListener?.onEditingHistory(it) }
        }
    }

    /**
     * Rounds to the nearest multiple of the edit increment in epoch milliseconds; the increment
     * must be positive. With 15 minutes, 10:07:40 plus 7:30 is 10:15:10, and removing the 10 s
     * remainder gives 10:15.
     */
    private fun adjustForDragIncrement(time: DateTime): DateTime {
        val increment = userPrefs.gridViewEditIncrementMin * 60000
        val timePlusRoundingFactor = time.plusMillis(increment / 2)
        val modulus = (timePlusRoundingFactor.millis % increment).toInt()
        return timePlusRoundingFactor.minusMillis(modulus)
    }

    /**
     * One drag step. While no handle is being dragged, the touch only chooses the nearer handle.
     * Later steps move that handle by the change in touch time since prevTs, snap it, clamp both
     * handles to the drawn range, keep them at least one increment apart and report the result.
     */
    private fun doingDragging(touchX: Float) {
        // Editing enabled?
        if (!userPrefs.isDriverEditingEnabled || !acctPropUtils.driverEditingEnabled) {
            // Unless editing is enabled at both levels, touches never pick or move a handle.
            return
        }

        // Calculate the target handler
        val leftHandleDistance =
                if (this.leftHandleTs < this.beginTime)
                    Double.MAX_VALUE
                else
                    abs(touchX - xHelper(this.leftHandleTs)).toDouble()

        val rightHandleDistance =
                if (this.rightHandleTs > this.endTime)
                    Double.MAX_VALUE
                else
                    abs(touchX - xHelper(this.rightHandleTs)).toDouble()

        // A handle outside the drawn range counts as infinitely far away. If both are, the touch
        // is ignored and prevTs is not updated.
        if (leftHandleDistance == Double.MAX_VALUE && rightHandleDistance == Double.MAX_VALUE) return

        val currTs = timeHelper(touchX)

        // Handle dragging
        if (this.isDraggingLeftHandle) {
            // Moves by the touch delta: with prevTs 10:00 and touch time 10:20, a left handle at
            // 09:00 goes to 09:20 and snaps to 09:15 with a 15-minute increment.
            this.leftHandleTs = this.leftHandleTs.plus(currTs.millis).minus(this.prevTs.millis)
            this.leftHandleTs = this.adjustForDragIncrement(this.leftHandleTs)
        } else if (this.isDraggingRightHandle) {
            this.rightHandleTs = this.rightHandleTs.plus(currTs.millis).minus(this.prevTs.millis)

            // A right handle that is not editable jumps to the end of the first automatic driving
            // event that starts after it or ends after the touch time, or to endTime if there is
            // none. It is not snapped to the increment.
            if (!this.rightHandleEditable) {
                val lastHistory =
                    this.listOfDrivingEvents.firstOrNull {
                        !(it.eventTime <= this.rightHandleTs && it.endTimestamp <= currTs)
                    }
                this.rightHandleTs = lastHistory?.endTimestamp ?: this.endTime
            } else
                this.rightHandleTs = this.adjustForDragIncrement(this.rightHandleTs)
        } else if (leftHandleDistance < rightHandleDistance ||
                leftHandleDistance == rightHandleDistance
                && this.leftHandleTs <= currTs
        ) {
            // Choosing a handle: the closer one wins. On a tie, the left handle is taken when it
            // is at or before the touch time, and the right handle when it is before it.
            this.isDraggingLeftHandle = true
            this.isDraggingRightHandle = false
        } else if (leftHandleDistance > rightHandleDistance ||
                leftHandleDistance == rightHandleDistance
                && this.rightHandleTs < currTs
        ) {
            this.isDraggingRightHandle = true
            this.isDraggingLeftHandle = false
        }

        // Clamps the moved handle: the left handle stays within beginTime..endTime minus one
        // increment, and the right handle within beginTime plus one increment..endTime.
        val increment = Duration.standardMinutes(userSession.userPrefs.gridViewEditIncrementMin.toLong())
        if (isDraggingLeftHandle) {
            this.leftHandleTs = maxOf(leftHandleTs, this.beginTime)
            this.leftHandleTs = minOf(this.leftHandleTs, this.endTime.minus(increment))
        }

        if (isDraggingRightHandle) {
            this.rightHandleTs = minOf(this.rightHandleTs, this.endTime)
            this.rightHandleTs = maxOf(this.rightHandleTs, this.beginTime.plus(increment))
        }

        // Dragging left pushes the right handle to at least one increment after it. A right handle
        // that is not editable is re-snapped to a driving event's end as above, and the left
        // handle is then kept no later than the right.
        if (isDraggingLeftHandle) {
            this.rightHandleTs = maxOf(this.rightHandleTs, this.leftHandleTs.plus(increment))
            if (!rightHandleEditable) {
                val lastHistory =
                    this.listOfDrivingEvents.firstOrNull {
                        !(it.eventTime <= this.rightHandleTs &&
                                it.endTimestamp <= this.leftHandleTs)
                    }
                this.rightHandleTs = lastHistory?.endTimestamp ?: this.endTime
            }
            this.leftHandleTs = minOf(this.rightHandleTs, this.leftHandleTs)
        }

        // Dragging right pushes the left handle to at least one increment before it.
        if (this.isDraggingRightHandle) {
            this.leftHandleTs = minOf(this.leftHandleTs, this.rightHandleTs.minus(increment))
        }

        // Saved for the next step's delta. On the first step of a gesture, choosing the handle,
        // storing this and reporting are the only effects.
        this.prevTs = currTs
        this.gridViewListener?.onEditingHandlesChanged(
                this.isShowHandles, this.leftHandleTs, this.rightHandleTs)
        this.invalidate()
    }

    // Add transparency to given a color
    private fun addTransparency(alpha: Int, color: Int): Int {
        // Replaces the color's alpha with the given one, so alpha 55 on opaque black gives a
        // light, translucent black.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Loads the daily for logDate from the session's daily cache and derives the drawn range, the
     * filtered events and the automatic driving events. Kotlin's indexed assignment view[session]
     * = date also reaches it. It neither invalidates nor requests layout, so the caller must
     * trigger the redraw.
     */
    operator fun set(userSession: IUserSession, logDate: LocalDate): GridView {
        this.userSession = userSession
        this.daily = userSession.driverDailyCache.getDaily(logDate)
        this.drivingRuleUtil = DrivingRuleUtil(this.daily, userSession.userPrefs.country)
        this.beginTime = this.daily.toStartOfDay()
        // An uncertified current day ends now; past or certified days run to their end. The cap
        // that follows keeps a clock past midnight from spilling beyond the daily.
        this.endTime =
            if (this.daily.isCurrentDay && !this.daily.certified)
                DateTime.now() else this.daily.toEndOfDay()

        this.endTime =
            this.endTime.coerceAtMost(this.daily.toEndOfDay())
        this.drawHistoryList = this.hosList.getFilteredHistoryForDriver(this.beginTime,
                this.endTime, hideBorderCrossingRemarks, false, false, true)
        this.listOfDrivingEvents = this.drawHistoryList.filter {
            it.recordStatus == RecordStatus.Active && it.recordOrigin == RecordOrigin.Auto &&
                    it.eventType == Driving
        }

        return this
    }

    /**
     * compute reads this flag, so a change shows only after the next measure.
     */
    fun autoAdjustStrokeAndTextSizes(autoAdjust: Boolean): GridView {
        this.autoAdjustStrokeAndTextSizes = autoAdjust
        return this
    }

    /**
     * Needs the daily loaded by set. Calling set again recomputes endTime and undoes this.
     */
    fun forceDrawLineToEnd(): GridView {
        this.endTime = this.daily.toEndOfDay()
        return this
    }

    /**
     * Uses the density factor when auto-adjusting: 1 at density 2.625 gives 2.625 px. Otherwise
     * the size is used as pixels.
     */
    private fun getActualSize(size: Float): Float {
        val factor: Float = if (autoAdjustStrokeAndTextSizes) {
            resources.displayMetrics.density
        } else {
            1f
        }
        return size * factor
    }

    /**
     * Lays out the chart from the measured size. chartLeft leaves room for the row labels and
     * chartRight for a totals column; chartTop reserves 2.5 digit heights for hour labels and the
     * handle time box; chartBottom reserves the larger of the slider and two digit heights. With
     * height 200, handles shown and a digit top of -12, sliderHeight is 50, chartTop is 30 and
     * chartBottom is 150.
     */
    private fun compute(contentWidth: Int, contentHeight: Int) {

        this.sliderHeight = if (this.isShowHandles) contentHeight * 0.25f else 0f

        this.textSizeMedium = if (autoAdjustStrokeAndTextSizes) {
            resources.getDimension(R.dimen.chartTextSize)
        } else {
            TEXT_SIZE
        }

        this.textSizeSmall = getActualSize(TEXT_SIZE_SMALL)

        this.paint.textSize = this.textSizeMedium
        // Measured with the medium text size set just above, the size the labels are drawn with.
        this.chartLeft = this.paint.measureText("  DR  ")
        this.chartRight = contentWidth - this.paint.measureText(" 00:00 ")
        this.chartWidth = this.chartRight - this.chartLeft
        // 2.5 lines of text above the chart
        this.paint.getTextBounds("0", 0, 1, this.textBounds)
        this.chartTop = (this.textBounds.top * -2.5).toFloat()
        // Don't crowd bottom number --- allow room for edit handle
        this.chartBottom = contentHeight - maxOf(this.sliderHeight, -2f * this.textBounds.top)
        this.chartHeight = this.chartBottom - this.chartTop

        this.interiorStrokeWidth = getActualSize(INTERIOR_STROKE_WIDTH)
        this.lineStrokeWidth = getActualSize(LINE_STROKE_WIDTH)
        this.lineStrokeWidthOnVbusConnected = getActualSize(
                VBUS_CONNECTED_LINE_STROKE_WIDTH)
        this.outlineStrokeWidth = getActualSize(OUTLINE_STROKE_WIDTH)
        this.remarkStrokeWidth = getActualSize(REMARK_STROKE_WIDTH)
        this.resetStrokeWidth = getActualSize(RESET_STROKE_WIDTH)
        this.selectedStrokeWidth = getActualSize(SELECTED_STROKE_WIDTH)
    }

    /** If called, will omit event numbers at the bottom of the grid view  */
    fun omitEventNumbersAtBottom(): GridView {
        // Once this is set, drawEventNumberAtBottom returns early.
        omitEventNumbersAtBottom = true
        return this
    }

    fun omitEditableAutoDrivingTimeMarker(): GridView {
        // Sets the vbus flag. calculateX then ignores vbus connection spans, and no vbus circles
        // are collected.
        omitVbusConnectionMarkers = true
        return this
    }

    fun omitExcludeDriveTimeEvents(): GridView {
        // Affects the totals, and the grey color of exclude-drive-time segments outside Canada. It
        // also merges exclude-drive-time runs into the preceding segment, which Canada does even
        // without it.
        omitExcludeDriveTimeEvents = true
        return this
    }

    fun omitViolations(): GridView {
        // Violations are then drawn in the normal line color instead of a country color.
        omitViolations = true
        return this
    }
}

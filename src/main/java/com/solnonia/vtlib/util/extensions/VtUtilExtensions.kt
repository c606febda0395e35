/*
 * Extension helpers that turn ELD motion events into VbusData records, choose which unassigned
 * motion events and hourly timestamps need records, and add small Android, string and bitmap
 * utilities. Motion events are converted by filling a builder with speed, engine, odometer and
 * position values and building it against the required variables in VtDevicePreferences.
 * getEventsToCreate collapses a motion list into state changes and returns list indices: the first
 * drive, then each stop long enough to count and the drive after it. getConstituentEvents slices
 * between two indices, a null end meaning the list end, matching the (Int, Int?) pairs
 * getSlidingPairIterator yields.
 */
package com.solnonia.vtlib.util.extensions

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.omnitracs.ultra.telematics.common.TelematicsDeviceType
import com.omnitracs.ultra.telematics.common.event.EldMotionStateEvent
import com.omnitracs.ultra.telematics.common.event.EngineState
import com.omnitracs.ultra.telematics.common.event.HosState
import com.omnitracs.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import java.io.ByteArrayOutputStream

/**
 * VbusDevice.NONE, which toVbusDevice returns for unmapped types, is not in this set.
 */
val ULTRA_VBUS_DEVICES = setOf(
    VbusDevice.AMGC,
    VbusDevice.IVGB,
    VbusDevice.XRSRELAY_DIRECT,
    VbusDevice.XRSRELAY
)

/**
 * Resolved from the runtime class, so a subclass instance reports the subclass name.
 */
val Any.TAG: String
    get() = this.javaClass.simpleName

/**
 * The JvmName keeps this function's JVM name apart from getTAG, the getter generated for the TAG
 * property.
 */
@JvmName("getTagCall")
fun Any.getTAG(): String = TAG

/** This text from [prefix] on; [prefix] is put back in front when the text no longer holds it. */
fun String.retainPrefix(prefix: String): String {
    // Example: "x ID5".retainPrefix("ID") gives "ID5"; "Load 1".retainPrefix("ID") gives "ID Load
    // 1"; trim removes the trailing space when the receiver is empty.
    val index = indexOf(prefix)
    return if (index >= 0) substring(index) else "$prefix $this".trim()
}

fun Fragment.closeKeyboard() {
    // requireContext and requireActivity throw when the fragment is not attached; with no focused
    // view nothing is hidden.
    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    requireActivity().currentFocus?.let { view ->
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

private val hexArray = "0123456789ABCDEF".toCharArray()
fun ByteArray.toHexString(): String {
    val hexChars = CharArray(this.size * 2)
    for (j in this.indices) {
        // Masking maps negative bytes into 0..255 so both nibbles index the table; byte -1 becomes
        // 255 and writes "FF".
        val v = this[j].toInt() and 0xFF
        hexChars[j * 2] = hexArray[v ushr 4]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }
    return String(hexChars)
}

/**
 * Resizes Bitmap, maintaining aspect ratio
 * @param targetSize Dimension to constrain currentSize
 * @return Resized Bitmap, or the original if its width or height is 0
 */
fun Bitmap.resize(targetSize: Int): Bitmap {
    val width = this.width
    val height = this.height
    if (width == 0 || height == 0)
        return this

    // Example: 400x200 with targetSize 100 gives ratio 2 and 100x50; a square image takes the else
    // branch and becomes 100x100. Fractions are dropped by toInt.
    val bitmapRatio = width.toFloat() / height.toFloat()
    val newWidth: Float
    val newHeight: Float
    if (width > height) {
        newWidth = targetSize.toFloat()
        newHeight = targetSize.toFloat() / bitmapRatio
    } else {
        newWidth = targetSize.toFloat() * bitmapRatio
        newHeight = targetSize.toFloat()
    }
    return Bitmap.createScaledBitmap(this, newWidth.toInt(), newHeight.toInt(), true)
}

fun Bitmap.toBase64String(): String {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument has no effect; Base64.DEFAULT also inserts line
    // breaks into the output.
    this.compress(Bitmap.CompressFormat.PNG, 100, baos)
    val imageBytes = baos.toByteArray()
    return Base64.encodeToString(imageBytes, Base64.DEFAULT)
}

/**
 * XRSRELAY_DIRECT is never produced here; any type not listed maps to NONE.
 */
fun TelematicsDeviceType.toVbusDevice(): VbusDevice {
    return when (this) {
        TelematicsDeviceType.AMGC -> VbusDevice.AMGC
        TelematicsDeviceType.IVGB -> VbusDevice.IVGB
        TelematicsDeviceType.RELAY -> VbusDevice.XRSRELAY
        else -> VbusDevice.NONE
    }
}

fun EldMotionStateEvent.toVbusData(prevVbusDataBuilder: VbusData.Builder, devicePrefs: VtDevicePreferences): VbusData {
    // Fields this event leaves null keep the values held in the copied builder, such as speed when
    // the HOS state is UNKNOWN.
    val vbusDataBuilder = prevVbusDataBuilder.copy()

    vbusDataBuilder.timestamp = DateTime(this.gpsDatetime, TimeZone.UTC.id)

    // triggerThresholdSpeed is passed as miles per hour and converted only in the DRIVING case.
    this.currentHosState?.let { vbusDataBuilder.speedKph = it.toKph(vbusDataBuilder, this.triggerThresholdSpeed) }
    // The event distance is treated as miles and stored as kilometres.
    this.totalVehicleDistance?.let { vbusDataBuilder.odometerKm = milesToKm(it) }
    this.totalEngineHours?.let { vbusDataBuilder.engineHours = it }

    vbusDataBuilder.setPositionData(this.latitude, this.longitude, DateTime(this.gpsDatetime, TimeZone.UTC.id))

    this.gpsNumberOfSatellites?.let { vbusDataBuilder.satellite = it }
    this.gpsHeading?.let { vbusDataBuilder.heading = it.toInt() }

    // A null result from build makes the !! throw NullPointerException, whereas the unassigned
    // variant returns null.
    return vbusDataBuilder.build(devicePrefs.vbusRequiredVars)!!
}

fun UnassignedInterEvent.toVbusData(devicePrefs: VtDevicePreferences): VbusData? {
    val vbusDataBuilder = VbusData.Builder()

    // Unassigned intermediate events are recorded as stationary with the engine off
    vbusDataBuilder.speedKph = 0.0
    vbusDataBuilder.engineRpm = 0.0

    this.odometer?.let {
        vbusDataBuilder.odometerKm = milesToKm(it)
        // These timestamps come from the device clock, while the position timestamp comes from the
        // event's gpsDateTime.
        vbusDataBuilder.odometerKmTimestamp = DateTime.now()
    }
    this.engineHours?.let {
        vbusDataBuilder.engineHours = it
        vbusDataBuilder.engineHoursTimestamp = DateTime.now()
    }

    vbusDataBuilder.latitude = this.latitude
    vbusDataBuilder.longitude = this.longitude
    vbusDataBuilder.latlonTimestamp = this.gpsDateTime

    return vbusDataBuilder.build(devicePrefs.vbusRequiredVars)
}

fun EngineState.toRpm(vbusDataBuilder: VbusData.Builder): Double? {
    return when (this) {
        // UNKNOWN keeps whatever rpm the builder already holds, which may be null.
        EngineState.UNKNOWN -> vbusDataBuilder.engineRpm
        EngineState.OFF -> 0.0
        EngineState.RUNNING -> 600.0
    }
}

fun HosState.toKph(vbusDataBuilder: VbusData.Builder, eldSpeedMph: Double? = null): Double? {
    return when (this) {
        HosState.STOPPED -> 0.0
        // Without a reported speed, DRIVING falls back to a fixed 60.0.
        HosState.DRIVING -> eldSpeedMph?.let { it * HosGlobals.MILES_TO_KM } ?: 60.0
        HosState.UNKNOWN -> vbusDataBuilder.speedKph
    }
}

fun milesToKm(miles: Double) = miles * HosGlobals.MILES_TO_KM

fun List<UnassignedEldMotionStateEvent>.nextMotion(unassignedEldMotionStateEvent: UnassignedEldMotionStateEvent): UnassignedEldMotionStateEvent? {
    // The search includes the given event itself, so a DRIVING argument is returned unchanged;
    // indexOf uses equals and finds the first equal element.
    val startPos = indexOf(unassignedEldMotionStateEvent)
    val endPos = this.size
    for (i in startPos until endPos) {
        if (get(i).eldMotionStateEvent.currentHosState == HosState.DRIVING) {
            return get(i)
        }
    }
    return null
}

fun List<UnassignedEldMotionStateEvent>.getEventsToCreate(devicePrefs: VtDevicePreferences): List<Int> {
    val indexList = mutableListOf<Int>()
    if (isEmpty()) {
        return indexList
    }
    val firstMotion = get(0)
    // A list with no DRIVING event yields no indices.
    val secondMotion = this.nextMotion(firstMotion) ?: return emptyList()
    val motions = mutableListOf(secondMotion)
    // Only state changes are kept, and secondMotion is skipped as a repeat of itself; states
    // S,D,D,S,S,D become D,S,D.
    for (motion in this.filter { u -> u.eldMotionStateEvent.gpsDatetime >= secondMotion.eldMotionStateEvent.gpsDatetime }) {
        if (motion.eldMotionStateEvent.currentHosState != motions.last().eldMotionStateEvent.currentHosState) {
            motions.add(motion)
        }
    }
    val stopEvents = motions.filter { it.eldMotionStateEvent.currentHosState == HosState.STOPPED }
    val stopPairs: MutableList<Pair<UnassignedEldMotionStateEvent, UnassignedEldMotionStateEvent?>> = mutableListOf()
    for (stopEvent in stopEvents) {
        // Pairs each stop with the next drive in the collapsed list, or null when the list ends
        // stopped.
        stopPairs.add(stopEvent to motions.nextMotion(stopEvent))
    }

    indexList.add(this.indexOf(secondMotion))
    for (stopPair in stopPairs) {
        val stop1 = stopPair.first
        val stop2 = stopPair.second
        val stopStart = DateTime(stop1.eldMotionStateEvent.gpsDatetime, TimeZone.UTC.id)
        // A stop with no later drive runs to MAX_DATE_TIME, so it always meets the timeout below.
        val stopEnd = stop2?.eldMotionStateEvent?.let { DateTime(it.gpsDatetime, TimeZone.UTC.id) } ?: DateTime.MAX_DATE_TIME
        val diff = stopEnd.minus(stopStart.millis)
        // Example: with a 5 minute timeout, a stop at 10:00 followed by driving at 10:03 is
        // dropped, but driving at 10:07 adds both indices.
        if (diff.millis >= devicePrefs.vehicleStationaryTimeoutSeconds.millis) {
            indexList.add(this.indexOf(stop1))
            if (stop2 != null) {
                indexList.add(this.indexOf(stop2))
            }
        }
    }

    return indexList
}

private val hourInMillis = Duration.standardHours(1).millis

/**
 * Receiver EldMotionStateEvent MUST be sorted by gpsDatetime, ASC
 */
fun List<EldMotionStateEvent>.getUvaInterTimestampsToCreate(uvaDateRetention: Int) : List<DateTime> {
    val list = mutableListOf<DateTime>()
    // Create list of UVAs at each hour of driving, ending at the next event or the local device clock.
    for (drivingEvent in this.sortedBy { it.gpsDatetime }.filter { it.currentHosState == HosState.DRIVING }) {
        val nextEvent = if (this.indexOf(drivingEvent) + 1 < this.size) this[this.indexOf(drivingEvent) + 1] else null
        val now = DateTime.now()
        // The last event's drive runs until the current device time.
        val endTimestamp = nextEvent?.gpsDatetime ?: now.millis
        val eventDateTime = DateTime(drivingEvent.gpsDatetime)
        // Drives that started more than uvaDateRetention days ago produce no timestamps.
        if (now.minusDays(uvaDateRetention) > eventDateTime) {
            continue
        }
        // Integer division drops partial hours: 2h59m yields timestamps at +1h and +2h, and under
        // an hour yields none because 1..0 is empty.
        val numberOfHours = (endTimestamp - drivingEvent.gpsDatetime) / hourInMillis
        for (i in 1..numberOfHours) {
            list.add(DateTime(drivingEvent.gpsDatetime + (i * hourInMillis), TimeZone.UTC.id))
        }
    }
    return list
}

/**
 * Pairs each element with its successor and the last with null: [3,7,9] gives
 * (3,7),(7,9),(9,null); an empty list gives nothing.
 */
fun List<Int>.getSlidingPairIterator() = object : AbstractIterator<Pair<Int, Int?>>() {
    private val originalListIterator = this@getSlidingPairIterator.iterator()
    // The first value is read when the iterator is created, so computeNext always has the current
    // element cached.
    private var valueCache = getNextValueOrNull()

    private fun getNextValueOrNull() =
        try {
            // At the end next() throws NoSuchElementException, which is turned into null to signal
            // completion.
            originalListIterator.next()
        } catch (e: Exception) {
            null
        }

    override fun computeNext() {
        val thisValue = valueCache
        if (thisValue == null) {
            done()
        } else {
            val nextValue = getNextValueOrNull()
            setNext(thisValue to nextValue)
            valueCache = nextValue
        }
    }
}

fun List<UnassignedEldMotionStateEvent>.getConstituentEvents(startIndex: Int, endIndex: Int?): List<UnassignedEldMotionStateEvent> {
    // An empty list returns before the index checks, so any indices are accepted.
    if (this.isEmpty()) return listOf()
    if (startIndex < 0) {
        throw IllegalArgumentException("startIndex must be greater than zero!")
    }
    if (endIndex != null && endIndex < startIndex) {
        throw IllegalArgumentException("endIndex must be greater than startIndex!")
    }
    // A null endIndex runs to the end; subList returns a view of this list and throws if endIndex
    // exceeds its size.
    return this.subList(startIndex, endIndex ?: this.size)
}

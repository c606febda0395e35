package com.solnonia.vtlib.util

import android.util.Log
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getFilteredListForVehicle
import com.solnonia.hos.model.getPersonalConveyancePairs
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isStartOfDayOdoRemark
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.roundToLong

object OdometerUtil {

    /**
     * Returns a list of assets that the user drove on the given day and their corresponding start and end odometer readings from the day
     */
    fun getVehicleListWithStartEndOdometer(
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {

        val resultList = mutableListOf<VehicleWithStartEndOdometer>()
        val startTime: DateTime = daily.toStartOfDay()
        val endTime: DateTime = daily.toEndOfDay()

        val dailyInterval = Interval(startTime, endTime)

        // this interval has an extra hour at the end so that a start-of-day odometer event shortly after the end of
        // the day can define the end odometer for daily mileage calculations
        val eodInterval = Interval(endTime, endTime.plusHours(1))
        var switchVehicle = false
        var firstHolder: IDriverHistory? = null
        var currentAssetMileage = VehicleWithStartEndOdometer()

        for (h in historyList) {
            // Ignore inactive events
            if (h.recordStatus.isNotActive) {
                continue
            } else if (h.eventTime > eodInterval.end || eodInterval.contains(h.eventTime) && (h.eventType.isStartOfDayOdoRemark || (regulationMode === RegulationMode.ELD && h.eventType == Inter))) {
                // Any event after the extra hour, or a start-of-day odometer / ELD interim event
                // inside it, ends the scan. The break assumes historyList is in ascending time
                // order; an event past the window with zero odometer still stops the loop without
                // setting an end reading.

                // use the odometer reading after the day as the end of day reading and stop looking further

                if (h.odometerKm != 0.0 && (h.eventType.isStartOfDayOdoRemark || h.eventType == Inter && regulationMode === RegulationMode.ELD)) {
                    currentAssetMileage.endOdometerKm = h.odometerKm
                }
                break

            } else if (!h.isValidForMileage(regulationMode) || !dailyInterval.contains(h.eventTime)) {
                continue
            } else if (h.eventType == SwitchVehicle && firstHolder?.vehicleAssetId != h.vehicleAssetId) {
                switchVehicle = true
                continue
            } else {

                // firstHolder is null until the first counted event, so a switch before any
                // reading never emits an empty entry.
                if (switchVehicle && firstHolder != null) {
                    // previous vehicle (call vehicle #1) was switched out for a new vehicle (call vehicle #2).
                    // we stop considering vehicle #1 for mileage here and add it to the output list.
                    resultList.add(currentAssetMileage)

                    // start considering odometer on vehicle #2
                    currentAssetMileage = VehicleWithStartEndOdometer()
                }

                // A start of 0.0 doubles as "not yet initialised". A vehicle whose first counted
                // reading is 0 (for example a SwitchVehicle event, which isValidForMileage accepts
                // without an odometer) is re-initialised by its next event, and one never given a
                // non-zero start is dropped at the end.
                if (currentAssetMileage.startOdometerKm == 0.0) {

                    // Set asset ID, set start and end to current odometer -- the end odo will be overwritten if there is
                    // another odometer reading later. A vehicle switched in and out without a later reading counts
                    // as driving 0 miles.

                    currentAssetMileage.vehicleAssetId = h.vehicleAssetId ?: 0L
                    currentAssetMileage.startOdometerKm = h.odometerKm
                    currentAssetMileage.endOdometerKm = h.odometerKm
                }

                // Zero readings never lower the end odometer; only non-zero readings move it
                // forward.
                if (h.odometerKm != 0.0) {
                    currentAssetMileage.endOdometerKm = h.odometerKm
                }

                firstHolder = h
                switchVehicle = false
            }
        }

        // This ensures the last vehicle the user drove is added if it wasn't switched out
        if (currentAssetMileage.startOdometerKm != 0.0) {
            resultList.add(currentAssetMileage)
        }

        return resultList
    }

    /**
     * Builds one entry per vehicle from the previous day with start and end both set to that day's
     * end odometer. getTotalMileage then yields 0 for each, while the vehicles still appear with
     * their last reading.
     */
    fun getVehicleListWithSameStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory>,
        userSession: IUserSession,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {

        val haveEndOdometerReadingsList =
            getVehicleListWithStartEndOdometerFromPreviousDay(daily, rHosAlg, userSession, regulationMode)

        val resultList = ArrayList<VehicleWithStartEndOdometer>(haveEndOdometerReadingsList.size)

        // The mileage for these vehicles will be 0
        for (vehicleWithStartEndOdometer in haveEndOdometerReadingsList) {

            val vehicleAssetId = vehicleWithStartEndOdometer.vehicleAssetId
            val lastOdometer = vehicleWithStartEndOdometer.endOdometerKm

            val zeroMileageVehicle =
                VehicleWithStartEndOdometer(vehicleAssetId, lastOdometer, lastOdometer)

            resultList.add(zeroMileageVehicle)
        }

        return resultList
    }

    /**
     * Gets vehicle asset IDs with their start and end odometer readings for vehicles driven on the previous day.
     */
    private fun getVehicleListWithStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory>,
        userSession: IUserSession,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {

        // 1. We need to know which assets were being driven in the previous day
        // 2. We need to know the end odometer reading of those assets on the day prior, so the driver doesn't accidentally "roll-back" any miles

        val previousDayDate = daily.logDate.minusDays(1)
        val previousDayHolder = userSession.driverDailyCache.getDaily(previousDayDate)
        // The whole algorithm history list is passed; getVehicleListWithStartEndOdometer restricts
        // it to the previous day's interval.
        val previousDayHistoryList = rHosAlg.hosList

        return getVehicleListWithStartEndOdometer(
            previousDayHolder,
            previousDayHistoryList,
            regulationMode
        )
    }

    /**
     * Gets the total mileage for a collection of associated vehicles and their start/end of day odometer readings
     */
    fun getTotalMileage(vehicleListWithStartEndOdometer: List<VehicleWithStartEndOdometer>, odometerUnit: OdometerUnits): Long {

        // Each odometer is rounded before subtracting. For 10.4 and 12.6 km in KILOMETERS this
        // gives 13 - 10 = 3, not round(2.2) = 2. A vehicle with a zero start adds its full end
        // reading.
        var totalMilesDriven: Long = 0

        for (vehicleWithStartEndOdometer in vehicleListWithStartEndOdometer) {
            val startOdoConverted = AppUtils.convertValueToUnit(
                vehicleWithStartEndOdometer.startOdometerKm, OdometerUnits.KILOMETERS, odometerUnit
            ).roundToLong()
            val endOdoConverted = AppUtils.convertValueToUnit(
                vehicleWithStartEndOdometer.endOdometerKm, OdometerUnits.KILOMETERS, odometerUnit
            ).roundToLong()
            totalMilesDriven += endOdoConverted - startOdoConverted
        }
        return totalMilesDriven
    }

    /**
     * Gets the total distance driven, in the given unit, for a 24-hour cycle
     */
    fun getTotalDistanceDriven(
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        odometerUnit: OdometerUnits
    ): Long {
        val startTime: DateTime = daily.toStartOfDay()
        val endTime: DateTime = daily.toEndOfDay()

        val todaysData = historyList.getFilteredHistoryForFmcsa(startTime, endTime)
        // Events with their own driveDistance are excluded so their distance is not counted twice.
        val todaysDrivingData = todaysData
            .filter { (it.eventType == Driving || it.eventType.isAgriculturalOperations) && it.driveDistance == 0.0 }

        var totalDistanceDriven = 0.0

        for (data in todaysDrivingData) {
            totalDistanceDriven += calculateDistanceDrivenKM(data, daily, historyList)
        }
        // toLong truncates toward zero, so 12.9 becomes 12.
        return kmToUnit(totalDistanceDriven, odometerUnit).toLong()
    }

    /**
     * Calculates the distance driven, in KM, for a given Interim or Driving history event by referencing `eventTime`, `endTimestamp`,
     * `odometerKm` and `endOdometerKm`
     */
    fun calculateDistanceDrivenKM(
        h: IDriverHistory,
        daily: IDriverDaily,
        historyList: List<IDriverHistory>
    ): Double {
        val startTime: DateTime = daily.toStartOfDay()
        val endTime: DateTime = daily.toEndOfDay()
        // Since a single status can span two days, we need to consider 'starting' odometer reading from the start of
        // the day if the Driving event started prior to the day.
        val startingOdometerReading =
            if (h.eventTime < startTime) {
                // this is a "Driving event from the previous 24-hr period" signal
                getStartOfDayOdometerKm(historyList.indexOf(h) + 1, historyList, endTime)
            } else {
                h.odometerKm
            }
        var endingOdometerReading =
            // If the end timestamp is not before the end of the 24-hr window (or the event is an interim event), the
            // ending odometer reading is taken from the next odometer-bearing event instead.
            if (h.eventType != Inter && h.endTimestamp < endTime) {
                h.endOdometerKm
            } else {
                getStartOfDayOdometerKm(
                    historyList.indexOf(h) + 1,
                    historyList,
                    endTime
                )
            }
        // A missing reading on either side yields 0 rather than a negative or inflated distance.
        return if (startingOdometerReading != 0.0 && endingOdometerReading != 0.0) {
            endingOdometerReading - startingOdometerReading
        } else {
            0.0
        }
    }

    /**
     * Gets the odometer reading of the next odometer-bearing event up to an hour after the end of day, or 0 if none exists
     */
    private fun getStartOfDayOdometerKm(iHistory: Int, historyList: List<IDriverHistory>, eod: DateTime): Double {

        for (nextHist in iHistory until historyList.size) {
            val h = historyList[nextHist]
            // The lookahead stops one hour past end of day, matching the extra-hour window used
            // for daily mileage.
            if (h.eventTime > eod.plusHours(1)) {
                break
            } else if (h.odometerKm != 0.0 && (h.isCalculationType || h.eventType == StartOfDayOdo ||
                        h.eventType.isAgriculturalOperations)
            ) {
                return h.odometerKm
            } else {
                continue
            }
        }
        return 0.0
    }

    private fun IDriverHistory.isValidForMileage(regulationMode: RegulationMode) =

        when {
            recordStatus.isNotActive -> {
                false
            }
            // SwitchVehicle counts even with a zero odometer, so vehicle changes are seen by the
            // mileage loop.
            eventType == SwitchVehicle -> {
                true
            }
            else -> {
                odometerKm != 0.0 && (isCalculationType || eventType == StartOfDayOdo
                        || eventType.isPcOrYmType || eventType.isClearPC || eventType.isClearYM || eventType.isAgriculturalOperations
                        || (regulationMode === RegulationMode.ELD && eventType == Inter))
            }
        }

    fun getBeginEndEngineHoursHolderByDay(
        userSession: IUserSession,
        daily: IDriverDaily
    ): List<VehicleWithStartEndEngineHours> {

        val assetIdEngineHoursHolderList = ArrayList<VehicleWithStartEndEngineHours>()
        val startTime: DateTime = daily.toStartOfDay()
        val endTime: DateTime = daily.toEndOfDay()
        val historyList = userSession.rHosAlg.hosList
        // Named the other way round: the end index is looked up from startTime and the begin index
        // from endTime, and the loop runs ihEnd..ihBegin.
        val ihEnd = findHistoryEnd(historyList, startTime)
        val ihBegin = findHistoryBegin(historyList, endTime)
        var beginEngineHours: Duration = Duration.ZERO
        var endEngineHours: Duration = Duration.ZERO
        var currentAssetId = -1L
        for (i in ihEnd..ihBegin) {
            val h = historyList[i]
            if ((h.isCalculationType || (h.eventType == Inter)
                        || h.eventType.isAgriculturalOperations) && h.eventTime >= startTime
            ) {
                // -1 marks "no asset yet"; a null vehicleAssetId also maps to -1 and so restarts
                // this branch on the next event.
                if (currentAssetId == -1L) {
                    currentAssetId = h.vehicleAssetId ?: -1L
                } else if (currentAssetId != h.vehicleAssetId) {
                    assetIdEngineHoursHolderList.add(
                        VehicleWithStartEndEngineHours(
                            currentAssetId,
                            Pair(beginEngineHours, endEngineHours)
                        )
                    )
                    currentAssetId = h.vehicleAssetId ?: -1L
                    beginEngineHours = Duration.ZERO
                }
                // A begin reading of ZERO is treated as unset, so an event whose engineHours is
                // zero is replaced by the next event's reading.
                if (beginEngineHours == Duration.ZERO) {
                    beginEngineHours = h.engineHours
                }

                endEngineHours = h.engineHours
            }
        }
        // Always adds a final entry, even when no event matched; in that case it is (-1, ZERO,
        // ZERO).
        assetIdEngineHoursHolderList.add(
            VehicleWithStartEndEngineHours(
                currentAssetId,
                Pair(beginEngineHours, endEngineHours)
            )
        )
        return assetIdEngineHoursHolderList
    }

    fun getOdometerKmWithOffset(odometerKm: Double, asset: IAsset?) =
        if (odometerKm != 0.0) {
            val offset = asset?.odometerOffsetKm ?: 0.0
            odometerKm + offset
        } else {
            0.0
        }

    fun getOdometerKmWithoutOffset(odometerKm: Double, currentOdometerUnit: OdometerUnits, asset: IAsset?): Double  {
        val odometerKmNoUnit = AppUtils.convertValueToKm(odometerKm, currentOdometerUnit)

        // The reading is converted to km first because the offset is stored in km. For example 100
        // mi minus a 10 km offset is about 160.93 - 10 = 150.93 km.
        return if (odometerKmNoUnit != 0.0) {
            val offset = asset?.odometerOffsetKm ?: 0.0
            odometerKmNoUnit - offset
        } else {
           0.0
        }
    }

    fun formatOdometerWithUnits(
        odometerKm: Double,
        desiredUnits: OdometerUnits
    ) = (AppUtils.convertValueToUnit(
        odometerKm,
        OdometerUnits.KILOMETERS,
        desiredUnits
    )).toString() + " " + desiredUnits.label

    fun getPCDistanceDrivenForVehicle(
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        odometerUnit: OdometerUnits,
        vehicleAssetIds: List<Long>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ): Double {
        return getTotalPCDistanceDriven(
            historyList = historyList.getFilteredListForVehicle(
                beginTime = daily.toStartOfDay(),
                endTime = daily.toEndOfDay().plusMinutes(2),
                vehicleAssetIds = vehicleAssetIds
            ),
            daily = daily,
            odometerUnit = odometerUnit,
            vbusChangedEvents = vbusChangedEvents,
        )
    }

    fun getTotalPCDistanceDriven(
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        odometerUnit: OdometerUnits,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        usePcDistanceDrivenFromConnectedDevice: Boolean = false,
        connectionStatus: ConnectionStatus = ConnectionStatus.DISCONNECTED
    ): Double {

        // Sum the Personal Conveyance distance driven for the day

        Log.i(getTAG(), "historyList empty ${historyList.size}")
        if (historyList.isEmpty()) return 0.0

        val startTime = daily.toStartOfDay()
        val endTime = daily.toEndOfDay()

        // Filter history list to only display Personal Conveyance statuses (interpolated statuses accounted for)
        val pcpHolders = historyList.getPersonalConveyancePairs(startTime, endTime)
        val pcDistances: List<Double?> =
            pcpHolders.zipWithNext { a, b ->
                if (a.eventType.isPersonalConveyance && b.eventType.isClearPC) {
                    kmToUnit(b.odometerKm, odometerUnit) -
                            kmToUnit(a.odometerKm, odometerUnit)
                } else {
                    null
                }
            }

        var pcDist = pcDistances.filterNotNull().sum()

        // Determine if PC was the last event of the day and add miles driven since that event
        if (pcpHolders.lastOrNull()?.eventType?.isPersonalConveyance == true) {
            val currentVbusData = vbusChangedEvents.value.vbusData
            val currentVbusTimestamp = currentVbusData?.odometerKmTimestamp
            val currentGwOdoKm = kmToUnit(currentVbusData?.odometerKm ?: 0.0, odometerUnit)
            val pcHistory = pcpHolders.last()
            val offDutyEODHistory = historyList.filter { it.isActive && it.eventType == StartOfDayOdo }
                .find { Interval(endTime.minus(5.minutes), endTime.plus(5.minutes)).contains(it.eventTime) }

            val lastPCDist =
                if (currentVbusTimestamp != null && endTime >=
                    // If the current data time is not after the end of the day, the PC was in the day's current
                    // vehicle (the one the reading comes from) and its odometer still incremented after PC, use the
                    // exact VBUS reading (when there is one).
                    (currentVbusTimestamp) && pcHistory.vehicleAssetId == daily.vehicle?.id &&
                        currentGwOdoKm > kmToUnit(pcHistory.odometerKm, odometerUnit)
                ) {
                    (
                            currentGwOdoKm - kmToUnit(pcHistory.odometerKm, odometerUnit)
                            )
                } else {
                    // Otherwise use the distance between the PC status and the end of day odometer record, if any
                    if (offDutyEODHistory == null) {
                        0.0
                    } else {
                        kmToUnit(offDutyEODHistory.odometerKm, odometerUnit) - kmToUnit(
                            pcHistory.odometerKm,
                            odometerUnit
                        )
                    }
                }

            pcDist += lastPCDist
        }

        // A start-of-day odometer record near the start of the day that is on PC means the PC period spans midnight,
        // so the distance is adjusted against the first PC record.
        val startOfDayOdoHistory =
            historyList.filter { it.isActive && it.eventType == StartOfDayOdo }
                .find { Interval(startTime.minus(5.minutes), startTime.plus(5.minutes)).contains(it.eventTime) }

        if (startOfDayOdoHistory != null && startOfDayOdoHistory.isPersonalConveyance) {
            // With no PC records, the start-of-day adjustment is skipped and the unadjusted sum is
            // returned.
            val firstPCHistory = pcpHolders.firstOrNull() ?: return pcDist
            if (firstPCHistory.eventTime < startTime) {
                // Remove the miles driven since last interpolated status before start of the day if the signal was sent
                // up while still on PC on the previous day.
                pcDist -= kmToUnit(startOfDayOdoHistory.odometerKm, odometerUnit) -
                        kmToUnit(firstPCHistory.odometerKm, odometerUnit)
            } else {
                // Add miles driven from the start of the day up to the first PC record of the day
                pcDist +=
                    (kmToUnit(firstPCHistory.odometerKm, odometerUnit)
                            - kmToUnit(startOfDayOdoHistory.odometerKm, odometerUnit))
            }
        }

        Log.i(getTAG(), "pcDist $pcDist")
        // If no PC distance could be derived from the history, fall back to the CAN total PC distance of the daily.
        val transitSumDist = daily.canTotalPCDist

        // The CAN total is used only when history gives no positive distance; on the current day
        // with a live connection, movement since the latest PC start is added to it.
        return if (pcDist <= 0.0 && transitSumDist > 0.0) {
            if (isCurrentDay(daily) && connectionStatus.isConnected && usePcDistanceDrivenFromConnectedDevice) {
                val currentGwOdoKm = vbusChangedEvents.value.vbusData?.odometerKm ?: 0.0

                val pcStartOdo = pcpHolders.asReversed()
                    .firstOrNull{ it.eventType == PersonalConveyance}?.odometerKm ?: currentGwOdoKm

                kmToUnit(calcPcDeltaDistance(transitSumDist, pcStartOdo, currentGwOdoKm), odometerUnit)
            } else {
                kmToUnit(transitSumDist, odometerUnit)
            }
        } else {
            // A negative sum from odometer corrections is clamped to 0.
            if (pcDist > 0.0) {
                pcDist
            } else {
                0.0
            }
        }
    }

    fun calcPcDeltaDistance(
        total: Double,
        startOdometerKm: Double,
        currentOdometerKm: Double,
        resetTotal: Boolean = false
    ): Double {
        var total = if (resetTotal) 0.0 else total

        // If the vehicle moved since the PC start, add `current odometer - start odometer` to total
        if (startOdometerKm != 0.0 && startOdometerKm < currentOdometerKm) {
            Log.i(getTAG(), "current odo: ${currentOdometerKm}, pcStartOdo: ${startOdometerKm}")
            total += currentOdometerKm - startOdometerKm
        }
        return total
    }

    fun kmToUnit(km: Double, odometerUnit: OdometerUnits) : Double {
        return AppUtils.convertValueToUnit(km, OdometerUnits.KILOMETERS, odometerUnit)
    }

    class VehicleWithStartEndOdometer(
        var vehicleAssetId: Long = 0L,
        var startOdometerKm: Double = 0.0,
        var endOdometerKm: Double = 0.0
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehicleWithStartEndOdometer) return false

            if (vehicleAssetId != other.vehicleAssetId) return false
            // compareTo is used so that NaN equals NaN and 0.0 differs from -0.0, consistent with
            // Double.hashCode below.
            if (startOdometerKm.compareTo(other.startOdometerKm) != 0) return false
            if (endOdometerKm.compareTo(other.endOdometerKm) != 0) return false

            return true
        }

        override fun hashCode(): Int {
            var result = vehicleAssetId.hashCode()
            result = 31 * result + startOdometerKm.hashCode()
            result = 31 * result + endOdometerKm.hashCode()
            return result
        }

        override fun toString(): String {
            return "VehicleWithStartEndOdometer(vehicleAssetId=$vehicleAssetId, startOdometerKm=$startOdometerKm, endOdometerKm=$endOdometerKm)"
        }
    }

    class VehicleWithStartEndEngineHours(
        val assetId: Long,
        val startEndEngineHours: Pair<Duration, Duration>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehicleWithStartEndEngineHours) return false

            if (assetId != other.assetId) return false
            if (startEndEngineHours != other.startEndEngineHours) return false

            return true
        }

        override fun hashCode(): Int {
            var result = assetId.hashCode()
            result = 31 * result + startEndEngineHours.hashCode()
            return result
        }

        override fun toString(): String {
            return "VehicleWithStartEndEngineHours(assetId=$assetId, startEndEngineHours=$startEndEngineHours)"
        }
    }
}

/*
 * Turns a list of data-transfer vehicles into numbered, newline-separated text blocks of names,
 * VINs, engine-hour ranges, odometer ranges and distance per vehicle. Each list method walks
 * dataTransferVehicleList in order and numbers from 1, so a number points to the same vehicle in
 * every block, and getOrderNumberOf maps a vehicle back to that number. Figures for each vehicle
 * are matched by asset id in lists given by the caller or built by OdometerUtil. A vehicle without
 * a match still gets its numbered line, with an empty value, or "0" for distance.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.StateFlow

data class DataTransferVehicleFormatter(val dataTransferVehicleList: List<DataTransferVehicle>) {

    fun getFormattedVehicleNames(): String {
        // An empty vehicle list gives an empty string, not a blank line.
        return if (dataTransferVehicleList.isNotEmpty()) {
            dataTransferVehicleList
                .joinToString("\n") { "${dataTransferVehicleList.indexOf(it) + 1}) ${it.name}" }
        } else ""
    }

    fun getFormattedTruckVins(): String {
        return if (dataTransferVehicleList.isNotEmpty()) {
            dataTransferVehicleList
                .joinToString("\n") { "${dataTransferVehicleList.indexOf(it) + 1}) ${it.vin}" }
        } else ""
    }

    fun getOrderNumberOf(
        vehicleId: Long?,
        vin: String,
    ): Int {
        return if (vehicleId == null) {
            // A null id always maps to 1, whatever the VIN.
            1   // keep the number sequence unbroken
        } else {
            // A match on both asset id and VIN wins over a match on asset id alone.
            val indexOfWithVin =
                dataTransferVehicleList.indexOfFirst { it.assetId == vehicleId && it.vin == vin }
            val indexOfFirst = if (indexOfWithVin == -1) {
                // If no entry has this asset id, indexOfFirst gives -1, so this is 0.
                dataTransferVehicleList.indexOfFirst { it.assetId == vehicleId } + 1
            } else {
                indexOfWithVin + 1
            }
            // Raises that 0 to 1, so the result is at least 1 and never 0 or negative.
            indexOfFirst.coerceAtLeast(1)
        }
    }

    fun getFormattedStartEndEngineHours(
        beginEndEngineHoursHolder: List<OdometerUtil.VehicleWithStartEndEngineHours>,
    ): String {
        // Gives one decimal and cuts off the rest, with a dot as separator: 9000 s is 2.5 h and
        // gives "2.5", while 3599 s is 0.9997 h and gives "0.9", not "1.0".
        val df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply { roundingMode = RoundingMode.DOWN }
        return buildString {
            dataTransferVehicleList.forEachIndexed { index, vehicle ->
                val beginEndEngineHours = beginEndEngineHoursHolder.firstOrNull { it.assetId == vehicle.assetId }
                val formattedBeginEndEngineHours = beginEndEngineHours?.let {
                    // Turns seconds into hours before formatting.
                    val start = df.format(it.startEndEngineHours.first.standardSeconds.toDouble() / 3600)
                    val end = df.format(it.startEndEngineHours.second.standardSeconds.toDouble() / 3600)
                    String.format(Locale.getDefault(), "%s - %s", start, end)
                } ?: ""
                // Adds a line break before every entry but the first, so there is no trailing
                // newline.
                if (isNotEmpty()) appendLine()
                append("${index + 1}) $formattedBeginEndEngineHours")
            }
        }
    }

    fun formatBeginEndOdometer(
        vehicleListWithStartEndOdometer: List<OdometerUtil.VehicleWithStartEndOdometer>,
        odometerUnit: OdometerUnits,
    ): String {
        return buildString {
            dataTransferVehicleList.forEachIndexed { index, vehicle ->
                val startEndOdometer = vehicleListWithStartEndOdometer.firstOrNull { it.vehicleAssetId == vehicle.assetId }
                val formattedStartEndOdometer = startEndOdometer?.let {
                    // Stored readings are in kilometres. They are converted to the requested unit
                    // and rounded to the nearest whole number, and %,d then groups thousands by
                    // the default locale, as in "12,345 - 12,400".
                    val startOdometer = AppUtils.convertValueToUnit(
                        it.startOdometerKm,
                        OdometerUnits.KILOMETERS,
                        odometerUnit,
                    ).roundToLong()
                    val endOdometer = AppUtils.convertValueToUnit(
                        it.endOdometerKm,
                        OdometerUnits.KILOMETERS,
                        odometerUnit,
                    ).roundToLong()
                    String.format(Locale.getDefault(), "%,d - %,d", startOdometer, endOdometer)
                } ?: ""
                if (isNotEmpty()) appendLine()
                append("${index + 1}) $formattedStartEndOdometer")
            }
        }
    }

    fun formatStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory>,
        userSession: IUserSession,
        regulationMode: RegulationMode,
    ): String {
        // Readings are taken from the previous day and are always shown in kilometres.
        val vehicleListWithSameStartEndOdometerFromPreviousDay =
            OdometerUtil.getVehicleListWithSameStartEndOdometerFromPreviousDay(
                daily,
                rHosAlg,
                userSession,
                regulationMode,
            )
        return formatBeginEndOdometer(
            vehicleListWithStartEndOdometer = vehicleListWithSameStartEndOdometerFromPreviousDay,
            odometerUnit = OdometerUnits.KILOMETERS,
        )
    }

    fun getFormattedDistancePerVehicle(
        vehicleListWithStartEndOdometer: List<OdometerUtil.VehicleWithStartEndOdometer>,
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        country: RCountry,
    ): String {
        // Canada uses kilometres. Every other country uses miles.
        val odometerUnit = if (country.isCanada()) {
            OdometerUnits.KILOMETERS
        } else {
            OdometerUnits.MILES
        }
        return buildString {
            dataTransferVehicleList.forEachIndexed { index, vehicle ->
                val startEndOdometer = vehicleListWithStartEndOdometer.firstOrNull { it.vehicleAssetId == vehicle.assetId }
                val totalDistance = startEndOdometer?.let {
                    // The live bus odometer counts only for the vehicle set on this daily. Other
                    // vehicles, or a missing bus reading, get 0.0 here.
                    val vbusOdometer = OdometerUtil.kmToUnit(
                        vbusChangedEvents.value.vbusData?.takeIf { vehicle.assetId == daily.vehicle?.id }?.odometerKm ?: 0.0,
                        odometerUnit,
                    )
                    val startOdometer = OdometerUtil.kmToUnit(it.startOdometerKm, odometerUnit)
                    // On the current day the live vehicle-bus odometer, which belongs to the day's
                    // current vehicle only, may be ahead of that vehicle's stored end value, so the
                    // larger of the two is used.
                    val endOdometer = if (daily.isCurrentDay()) {
                        max(OdometerUtil.kmToUnit(it.endOdometerKm, odometerUnit), vbusOdometer)
                    } else {
                        OdometerUtil.kmToUnit(it.endOdometerKm, odometerUnit)
                    }
                    // For example, start 1000 and end 1150 give 150.
                    var totalDist = endOdometer - startOdometer
                    // Personal conveyance distance is taken off only for Canada. It is fetched in
                    // kilometres, the unit Canada uses here, so 20 of it turns 150 into 130.
                    val pcDistance = if (country == RCountry.Canada) {
                        OdometerUtil.getPCDistanceDrivenForVehicle(
                            historyList,
                            daily,
                            OdometerUnits.KILOMETERS,
                            listOf(it.vehicleAssetId),
                            vbusChangedEvents,
                        )
                    } else {
                        0.0
                    }
                    totalDist -= pcDistance // exclude PC kms
                    // Shows up to two decimals with the default rounding mode and locale, so
                    // 130.456 gives "130.46" and 130.0 gives "130". A vehicle with no odometer
                    // entry shows "0".
                    val df = DecimalFormat("#.##")
                    df.format(totalDist)
                } ?: "0"
                if (isNotEmpty()) appendLine()
                // Each line ends with the unit label, such as "1) 130" followed by the kilometre
                // label.
                append("${index + 1}) $totalDistance ${odometerUnit.label}")
            }
        }
    }
}

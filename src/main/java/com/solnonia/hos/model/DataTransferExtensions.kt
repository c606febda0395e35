package com.solnonia.hos.model

import com.solnonia.datatransfer.output.DataTransferVehicle
import com.solnonia.datatransfer.output.DataTransferVehicleFormatter

/**
 * The VINs the history recorded for [vehicle], first seen first, followed by the asset's own VIN
 * when the history has none of its own.
 */
fun getTruckVins(vehicle: IAsset, historyList: List<IDriverHistory>): List<String> {
    // Blank VINs are dropped and repeats removed, keeping the order of first appearance.
    val vins = historyList
        .filter { it.vehicleAssetId == vehicle.id }
        .map { it.vin }
        .filter { it.isNotBlank() }
        .distinct()
    // The asset's own VIN is used only when history gives no non-blank VIN for it, and it may
    // itself be blank.
    return vins.ifEmpty { listOf(vehicle.vin) }
}

/**
 * The day's vehicles, each once per VIN it was driven under in [historyList], numbered in the
 * order of the vehicle history.
 */
fun List<IAsset>.getFormattedVehicleHolder(historyList: List<IDriverHistory>): DataTransferVehicleFormatter =
    DataTransferVehicleFormatter(
        distinctBy { it.id }.flatMap { vehicle ->
            getTruckVins(vehicle, historyList).map { vin -> DataTransferVehicle(vehicle.id, vehicle.name, vin) }
        }
    )

/**
 * The user ids of the day's co-drivers, in the order of the co-driver history, separated by "; ".
 */
fun getCoDriverHistoryIds(daily: IDriverDaily): String =
    daily.coDriverHistory.joinToString("; ") { it.serverId.toString() }

package com.solnonia.datatransfer.output

/**
 * One CMV of an output file: the vehicle's asset id and name with one VIN it was driven under. A
 * vehicle recorded under two VINs gives two entries.
 */
data class DataTransferVehicle(
    val assetId: Long,
    val name: String,
    val vin: String
)

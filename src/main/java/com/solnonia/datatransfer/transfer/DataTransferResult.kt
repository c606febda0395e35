package com.solnonia.datatransfer.transfer

/**
 * How a data transfer to officials ended: sent, built but not sent by email, or not built.
 */
enum class DataTransferResult {
    Success,
    EmailFailure,
    DataGenerationFailure
}

package com.solnonia.datatransfer.transfer

/**
 * How a data transfer to officials ended: sent, built but not sent (by e-mail or web service), or not built.
 */
enum class DataTransferResult {
    Success,
    /**
     * The data was built but could not be sent.
     */
    EmailFailure,
    /**
     * Nothing was built, so nothing was sent.
     */
    DataGenerationFailure
}

package com.solnonia.vtlib.exceptions

/**
 * HTTP status codes the fleet server uses, beyond the standard ones, to say why it refused a
 * signed-in user.
 */
enum class ErrorCode(val value: Int) {
    /**
     * Both codes sit in the 4xx range that standard HTTP leaves unassigned.
     */
    AccountDeactivated(460),
    DriverDeactivated(461)
}

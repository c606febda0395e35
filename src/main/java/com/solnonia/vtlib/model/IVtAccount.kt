package com.solnonia.vtlib.model

/**
 * The app's record of a signed-in Android account: whether it is the primary (foreground) account
 * or runs in the background, e.g. as a co-driver.
 */
interface IVtAccount {
    val accountName: String
    var isBackgroundAccount: Boolean
    /**
     * Read-only here; change it through setPrimary.
     */
    val isForegroundAccount: Boolean

    /** Makes this account the primary one, or stops it being primary. */
    fun setPrimary(primary: Boolean)

    /** True when no Android account stands behind this record. */
    fun isEmpty(): Boolean
}

/*
 * Data record that pairs a cached page's id and URL with mutable cache and expiry timestamps, plus
 * one column-name constant.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.DateTime

/**
 * Holds cache information for WebPage.
 */
data class WebPageCacheInfo(
    val id: Long,
    val url: String,
    var cacheTimestamp: DateTime,
    var expiresAt: DateTime
) {
    companion object {
        const val COLUMN_NAME_EXPIRATION = "cacheExpirationTimestamp"
    }
}

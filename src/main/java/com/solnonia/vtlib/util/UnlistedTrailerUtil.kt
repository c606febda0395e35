package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.RCountry

/**
 * Trailer names as a report prints them: listed and unlisted trailers together, separated by
 * ", ". A Canadian report names at most three trailers.
 */
object UnlistedTrailerUtil {
    private const val MAX_CANADIAN_TRAILERS = 3

    fun formatNames(names: List<String>, country: RCountry): String {
        // Names are trimmed to three before blanks are dropped, so ["", "A", "B", "C"] in Canada
        // gives "A, B".
        val shown = if (country == RCountry.Canada) names.take(MAX_CANADIAN_TRAILERS) else names
        return shown.filter { it.isNotBlank() }.joinToString(", ")
    }
}

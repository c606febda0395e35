package com.solnonia.geospatial

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime

/** An address found for a position, and when it was looked up. */
data class ReverseGeocodeLocation(
    val city: String,
    val country: RCountry?,
    val addressLine1: String,
    val latitude: Double,
    val longitude: Double,
    val state: RStateCountry?,
    val timestamp: DateTime
)

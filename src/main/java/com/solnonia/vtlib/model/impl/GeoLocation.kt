package com.solnonia.vtlib.model.impl

import com.vividsolutions.jts.geom.Envelope

/**
 * A named place (city) with its state and population; it is its own point envelope
 * (x = longitude, y = latitude), so it can be stored in a JTS STRtree.
 */
class GeoLocation(
    val name: String,
    val state: String,
    val latitude: Double,
    val longitude: Double,
    val population: Int
) : Envelope(longitude, longitude, latitude, latitude)

package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone

/**
 * A carrier terminal: its address and position, its time zone and start time of day, and the
 * yard-moves radius around it.
 */
interface ITerminal : IModel {
    var city: String
    var country: RCountry
    var deletedAt: DateTime?
    var isMainOffice: Boolean
    var latitude: Double
    var longitude: Double
    var name: String
    var startTimeOfDay: LocalTime
    var phoneNumber: String
    var postalCode: String
    var state: RStateCountry
    var street: String
    var terminalCode: String
    var timeZone: TimeZone
    /**
     * Null means this terminal has no yard-moves radius set.
     */
    var ymRadiusThresholdKm: Double?
}

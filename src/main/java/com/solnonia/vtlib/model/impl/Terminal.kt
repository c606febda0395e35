/*
 * Mutable terminal record behind ITerminal that holds address, contact, map position, day start
 * time and time zone, with defaults so a new instance can be filled one field at a time.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.model.ITerminal
import java.io.Serializable

class Terminal : Model(), Serializable, ITerminal {

    override var city: String = ""
    /**
     * country and state have no default, so reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var country: RCountry
    override var deletedAt: DateTime? = null
    override var isMainOffice: Boolean = false
    /**
     * NaN marks an unknown position; NaN never equals itself, so test it with isNaN().
     */
    override var latitude: Double=Double.NaN
    override var longitude: Double= Double.NaN
    override var name: String = ""
    override var startTimeOfDay = LocalTime.MIDNIGHT
    override var phoneNumber: String = ""
    override var postalCode: String = ""
    override lateinit var state: RStateCountry
    override var street: String = ""
    override var terminalCode: String = ""
    /**
     * Takes the process default zone at construction time, which a UserSession may have set to the
     * home terminal zone.
     */
    override var timeZone: TimeZone = TimeZone.getDefault()
    override var ymRadiusThresholdKm: Double? = null
}

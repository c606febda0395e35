package com.solnonia.vtlib.model.impl

/** A place where work orders are carried out: its name, address, note and position. */
class JobSite : Model() {
    var name: String? = null
    var fullAddress: String? = null
    var street: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var note: String? = null
    /**
     * Latitude and longitude are each null when unknown; check both before using the position.
     */
    var latitude: Double? = null
    var longitude: Double? = null
}

/*
 * Holds a carrier's identity, DOT number, phone, address, start time of day and timezone, all
 * supplied through the constructor. Most properties can be changed only inside the class.
 * carrierDotNumber, country and state stay publicly writable, while startTimeOfDay and timezone
 * are fully private. equals, hashCode and toString all cover the same twelve properties, so two
 * instances are equal only when every one of them matches.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone

class CarrierInformation(
    id: Long,
    carrierName: String,
    carrierDotNumber: String,
    city: String,
    country: RCountry?,
    phoneNumber: String,
    startTimeOfDay: LocalTime,
    state: RStateCountry,
    street: String,
    timezone: TimeZone,
    zip: String,
    isDefault: Boolean
) {

    var id: Long = id
        private set

    var carrierName: String = carrierName
        private set

    var carrierDotNumber: String = carrierDotNumber

    var city: String = city
        private set

    var country: RCountry? = country

    var phoneNumber: String = phoneNumber
        private set

    private var startTimeOfDay: LocalTime = startTimeOfDay

    var state: RStateCountry = state

    var street: String = street
        private set

    private var timezone: TimeZone = timezone

    var zip: String = zip
        private set

    var isDefault: Boolean = isDefault
        private set

    /**
     * Builds a one-line address from street, city, state, country and zip.
     */
    fun getFullAddress(): String {
        // The parts are joined by single spaces and only the two ends are trimmed. An empty middle
        // part therefore leaves two spaces together inside the result. A null country is printed
        // as the text "null".
        return "$street $city $state $country $zip".trim { it <= ' ' }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarrierInformation) return false

        if (id != other.id) return false
        if (carrierName != other.carrierName) return false
        if (carrierDotNumber != other.carrierDotNumber) return false
        if (city != other.city) return false
        // country and state are compared by reference with !==, while every other property is
        // compared with equals.
        if (country !== other.country) return false
        if (phoneNumber != other.phoneNumber) return false
        if (startTimeOfDay != other.startTimeOfDay) return false
        if (state !== other.state) return false
        if (street != other.street) return false
        if (timezone != other.timezone) return false
        if (zip != other.zip) return false
        if (isDefault != other.isDefault) return false

        return true
    }

    /**
     * Folds the same twelve properties into the hash, in the same order equals checks them,
     * multiplying by 31 at each step. A null country adds 0, and isDefault adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + carrierName.hashCode()
        result = 31 * result + carrierDotNumber.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + startTimeOfDay.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + street.hashCode()
        result = 31 * result + timezone.hashCode()
        result = 31 * result + zip.hashCode()
        result = 31 * result + (if (isDefault) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CarrierInformation(id=$id, carrierName=$carrierName, carrierDotNumber=$carrierDotNumber, city=$city, country=$country, phoneNumber=$phoneNumber, startTimeOfDay=$startTimeOfDay, state=$state, street=$street, timezone=$timezone, zip=$zip, isDefault=$isDefault)"
    }
}

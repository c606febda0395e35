/*
 * Holds one driver-daily document record, such as a fuel receipt, together with its media,
 * location, cost, fuel amounts and sync metadata, in a form Gson can read and write. All twenty
 * constructor properties take part in the hand-written equals, hashCode and toString. Because
 * those methods cover every field, two instances are equal only if all values match, including
 * serverId and versionNum.
 */
package com.solnonia.vtlib.dto

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.FuelType

/**
 * Gson reads and writes serverId under the JSON key "id". The var properties (driverDailyId,
 * documentType, media, assetId, restState, serverId) all feed hashCode, so changing one changes
 * the hash. An instance stored in a HashSet or used as a HashMap key must not be changed there.
 */
class DriverDailyDocumentDto(
    val dateTime: DateTime,
    var driverDailyId: Long,
    var documentType: DocumentType,
    var media: List<DriverDailyDocumentMedia>,
    val note: String,
    val referenceNumber: String?,
    val userId: Long,
    val address: String?,
    val city: String?,
    val cost: Double?,
    private val country: String?,
    val fuelType: FuelType?,
    val liters: Double?,
    val odometerKm: Double?,
    val state: RStateCountry?,
    var assetId: Long?,
    val lastChangedDate: DateTime,
    var restState: RestState,
    @SerializedName("id")
    override var serverId: Long,
    val versionNum: Long
) : IHasServerId {

    /**
     * Compares each property in declaration order and returns false at the first mismatch. It
     * reads the private country through other, which is allowed inside the same class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverDailyDocumentDto) return false

        if (dateTime != other.dateTime) return false
        if (driverDailyId != other.driverDailyId) return false
        if (documentType != other.documentType) return false
        if (media != other.media) return false
        if (note != other.note) return false
        if (referenceNumber != other.referenceNumber) return false
        if (userId != other.userId) return false
        if (address != other.address) return false
        if (city != other.city) return false
        if ((cost as Any?) != (other.cost as Any?)) return false
        if (country != other.country) return false
        if (fuelType != other.fuelType) return false
        if ((liters as Any?) != (other.liters as Any?)) return false
        if ((odometerKm as Any?) != (other.odometerKm as Any?)) return false
        if (state != other.state) return false
        if (assetId != other.assetId) return false
        if (lastChangedDate != other.lastChangedDate) return false
        if (restState != other.restState) return false
        if (serverId != other.serverId) return false
        return versionNum == other.versionNum
    }

    /**
     * Uses the usual 31-multiplier fold over the same fields equals checks, and Int overflow
     * simply wraps.
     */
    override fun hashCode(): Int {
        var result = dateTime.hashCode()
        result = 31 * result + driverDailyId.hashCode()
        result = 31 * result + documentType.hashCode()
        result = 31 * result + media.hashCode()
        result = 31 * result + note.hashCode()
        // A null field adds 0. So referenceNumber = null and any other field being null leave the
        // same partial sum.
        result = 31 * result + (referenceNumber?.hashCode() ?: 0)
        result = 31 * result + userId.hashCode()
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (cost?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (fuelType?.hashCode() ?: 0)
        result = 31 * result + (liters?.hashCode() ?: 0)
        result = 31 * result + (odometerKm?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (assetId?.hashCode() ?: 0)
        result = 31 * result + lastChangedDate.hashCode()
        result = 31 * result + restState.hashCode()
        result = 31 * result + serverId.hashCode()
        result = 31 * result + versionNum.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints every property, including the private country and any address or note text.
        return "DriverDailyDocumentDto(dateTime=$dateTime, driverDailyId=$driverDailyId, documentType=$documentType, media=$media, note=$note, referenceNumber=$referenceNumber, userId=$userId, address=$address, city=$city, cost=$cost, country=$country, fuelType=$fuelType, liters=$liters, odometerKm=$odometerKm, state=$state, assetId=$assetId, lastChangedDate=$lastChangedDate, restState=$restState, serverId=$serverId, versionNum=$versionNum)"
    }
}

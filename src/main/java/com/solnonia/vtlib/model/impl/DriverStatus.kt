/*
 * Holds one read-only snapshot of a driver's state: remaining duty-time durations, event and
 * gain-time data, vehicle telemetry and position, and the account and user ids it belongs to. Gson
 * maps two properties to different JSON keys, and the companion constants name a database table
 * and columns for storing it. Equality, hashing and the string form cover every constructor
 * property in the same order, so equal objects always give equal hash codes.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

/**
 * Every property is a val set only through the constructor; with Gson, the JSON keys "accountId"
 * and "userId" fill accountServerId and userServerId, while the other keys match the property
 * names.
 */
class DriverStatus(

    @SerializedName("accountId")
    val accountServerId: Long,

    val assetId: Long?,

    val availableBreak: Duration?,

    val availableCycle: Duration?,

    val availableDrive: Duration?,

    val availableShift: Duration?,

    val engineHours: Duration?,

    val eventTime: DateTime,

    val eventType: REventType,

    val fuelLevel: Int?,

    val gainTimeHowMuch: Duration,

    val gainTimeHowMuchNextDay: Duration,

    val gainTimeWhen: DateTime,

    val gainTimeWhich: String,

    val gpsSource: GpsSource?,

    val heading: Int,

    val latitude: Double,

    val longitude: Double,

    val location: String?,

    val mobileOSVersion: String?,

    val nextViolation: String?,

    val nextViolationTimestamp: DateTime?,

    val odometerKm: Double,

    val softwareVersion: String?,

    val speedKph: Double,

    @SerializedName("userId")
    val userServerId: Long,

    val vbusConnected: Boolean,

    val vehiclePowerOn: Boolean

) : Model() {
	/**
	 * Compares all 28 properties and returns false at the first difference; the identity check is
	 * a shortcut, and anything that is not a DriverStatus, including null, is unequal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is DriverStatus) return false

		if (accountServerId != other.accountServerId) return false
		if (assetId != other.assetId) return false
		if (availableBreak != other.availableBreak) return false
		if (availableCycle != other.availableCycle) return false
		if (availableDrive != other.availableDrive) return false
		if (availableShift != other.availableShift) return false
		if (engineHours != other.engineHours) return false
		if (eventTime != other.eventTime) return false
		if (eventType != other.eventType) return false
		if (fuelLevel != other.fuelLevel) return false
		if (gainTimeHowMuch != other.gainTimeHowMuch) return false
		if (gainTimeHowMuchNextDay != other.gainTimeHowMuchNextDay) return false
		if (gainTimeWhen != other.gainTimeWhen) return false
		if (gainTimeWhich != other.gainTimeWhich) return false
		if (gpsSource != other.gpsSource) return false
		if (heading != other.heading) return false
		// Doubles use compareTo rather than ==, so NaN equals NaN and 0.0 differs from -0.0,
		// matching how Double.hashCode treats those values and keeping equals and hashCode
		// consistent.
		if (latitude.compareTo(other.latitude) != 0) return false
		if (longitude.compareTo(other.longitude) != 0) return false
		if (location != other.location) return false
		if (mobileOSVersion != other.mobileOSVersion) return false
		if (nextViolation != other.nextViolation) return false
		if (nextViolationTimestamp != other.nextViolationTimestamp) return false
		if (odometerKm.compareTo(other.odometerKm) != 0) return false
		if (softwareVersion != other.softwareVersion) return false
		if (speedKph.compareTo(other.speedKph) != 0) return false
		if (userServerId != other.userServerId) return false
		if (vbusConnected != other.vbusConnected) return false
		if (vehiclePowerOn != other.vehiclePowerOn) return false

		return true
	}

	/**
	 * Folds each property into result with the multiply-by-31 step in the same order as equals; a
	 * null adds 0 and a Boolean adds 1 or 0. For example, accountServerId 5 starts result at 5,
	 * and a null assetId then gives 31 * 5 + 0 = 155; overflow wraps around.
	 */
	override fun hashCode(): Int {
		var result = accountServerId.hashCode()
		result = 31 * result + (assetId?.hashCode() ?: 0)
		result = 31 * result + (availableBreak?.hashCode() ?: 0)
		result = 31 * result + (availableCycle?.hashCode() ?: 0)
		result = 31 * result + (availableDrive?.hashCode() ?: 0)
		result = 31 * result + (availableShift?.hashCode() ?: 0)
		result = 31 * result + (engineHours?.hashCode() ?: 0)
		result = 31 * result + eventTime.hashCode()
		result = 31 * result + eventType.hashCode()
		result = 31 * result + (fuelLevel?.hashCode() ?: 0)
		result = 31 * result + gainTimeHowMuch.hashCode()
		result = 31 * result + gainTimeHowMuchNextDay.hashCode()
		result = 31 * result + gainTimeWhen.hashCode()
		result = 31 * result + gainTimeWhich.hashCode()
		result = 31 * result + (gpsSource?.hashCode() ?: 0)
		// heading is already an Int, so it is added directly.
		result = 31 * result + heading
		result = 31 * result + latitude.hashCode()
		result = 31 * result + longitude.hashCode()
		result = 31 * result + (location?.hashCode() ?: 0)
		result = 31 * result + (mobileOSVersion?.hashCode() ?: 0)
		result = 31 * result + (nextViolation?.hashCode() ?: 0)
		result = 31 * result + (nextViolationTimestamp?.hashCode() ?: 0)
		result = 31 * result + odometerKm.hashCode()
		result = 31 * result + (softwareVersion?.hashCode() ?: 0)
		result = 31 * result + speedKph.hashCode()
		result = 31 * result + userServerId.hashCode()
		result = 31 * result + (if (vbusConnected) 1 else 0)
		result = 31 * result + (if (vehiclePowerOn) 1 else 0)
		return result
	}

	/**
	 * Uses the Kotlin property names, so the output shows accountServerId and userServerId rather
	 * than the JSON keys.
	 */
	override fun toString(): String {
		return "DriverStatus(accountServerId=$accountServerId, assetId=$assetId, availableBreak=$availableBreak, availableCycle=$availableCycle, availableDrive=$availableDrive, availableShift=$availableShift, engineHours=$engineHours, eventTime=$eventTime, eventType=$eventType, fuelLevel=$fuelLevel, gainTimeHowMuch=$gainTimeHowMuch, gainTimeHowMuchNextDay=$gainTimeHowMuchNextDay, gainTimeWhen=$gainTimeWhen, gainTimeWhich=$gainTimeWhich, gpsSource=$gpsSource, heading=$heading, latitude=$latitude, longitude=$longitude, location=$location, mobileOSVersion=$mobileOSVersion, nextViolation=$nextViolation, nextViolationTimestamp=$nextViolationTimestamp, odometerKm=$odometerKm, softwareVersion=$softwareVersion, speedKph=$speedKph, userServerId=$userServerId, vbusConnected=$vbusConnected, vehiclePowerOn=$vehiclePowerOn)"
	}

	/**
	 * Table and column names for storage; "_id" has no matching property here, while the user-id
	 * and event-time columns use the Kotlin property names.
	 */
	companion object {
		const val DRIVER_STATUS_TABLE_NAME = "DriverStatus"
		const val COLUMN_NAME_ID = "_id"
		const val COLUMN_NAME_USER_SERVER_ID = "userServerId"
		const val COLUMN_NAME_EVENT_TIME = "eventTime"
	}
}

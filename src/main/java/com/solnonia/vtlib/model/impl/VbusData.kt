/*
 * Holds one immutable snapshot of vehicle-bus readings and offers a mutable Builder for putting
 * the next one together. A producer fills a Builder field by field, possibly starting from
 * copyAsBuilder of the previous snapshot. It then calls build with the set of variables that must
 * be valid, which returns either null or a VbusData whose per-reading timestamps fall back to one
 * shared time. equals, hashCode and toString are written by hand over every constructor property.
 * So a property added to the constructor must also be added to Builder, copyAsBuilder, build and
 * those three methods. The companion supplies string tag keys and a zeroed starting snapshot.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.io.Serializable
import java.util.EnumSet

class VbusData( // The timestamp of this V-Bus data update
        val timestamp: DateTime,
        // The revolutions per minute of the engine
        val engineRpm: Double,
        // The vehicle speed in kilometers per hour
        @Expose(serialize = false, deserialize = false) val speedKph: Double,
        // The odometer in kilometers
        val odometerKm: Double,
        // The cumulative engine hours
        val engineHours: Double,

        // Admin
        // The vehicle driver history server id
        var driverHistoryId: Long? = null,
        // The user that is currently on duty
        @SerializedName("userId") var userServerId: Long = 0L,
        @SerializedName("assetId") var vehicleAssetId: Long? = null,

        // Optional fields
        // The current battery voltage
        val batteryVoltage: Double? = null,
        // The serial number of the device
        @Expose(serialize = false, deserialize = false) private val deviceSerialNumber: String? = null,
        // Diagnostic Trouble Codes
        @Expose(serialize = false, deserialize = false) private val dtc: String? = null,
        @Expose(serialize = false, deserialize = false) private val dtcTimestamp: DateTime? = null,
        // The engine coolant temperature in Celsius degrees
        val engineCoolantTempCelsius: Double? = null,
        // The engine oil pressure in kPa
        val engineOilPressurekPa: Double? = null,
        // Timestamps for critical values
        @Expose(serialize = false, deserialize = false) val engineRpmTimestamp: DateTime = timestamp,
        @Expose(serialize = false, deserialize = false) val engineHoursTimestamp: DateTime = timestamp,
        // The device firmware version
        @Expose(serialize = false, deserialize = false) val firmwareVersion: String? = null,
        // The fuel economy
        val fuelEconomy: Double? = null,
        // The fuel gauge level in %
        @Expose(serialize = false, deserialize = false) val fuelLevel: Int? = null,
        // The fuel flow rate in liters per hour
        val fuelRate: Double? = null,
        // The GPS fix accuracy
        @Expose(serialize = false, deserialize = false) private val gpsFixAccuracy: Int? = null,
        // The heading in degrees
        @Expose(serialize = false, deserialize = false) val heading: Int = 0,
        // The odometer measured in wheel revolutions by the VBus device
        val highResOdometerKm: Double? = null,
        @Expose(serialize = false, deserialize = false) private val highResOdometerTimestamp: DateTime? = null,
        // The trip distance measured by the VBus device
        @Expose(serialize = false, deserialize = false) private val highResTripKm: Double? = null,
        // The ignition on/off status
        val ignition: Boolean? = null,
        // The gps latitude
        val latitude: Double? = null,
        // The gps longitude
        val longitude: Double? = null,
        @Expose(serialize = false, deserialize = false) val latlonTimestamp: DateTime? = null,
        // The name of the v-bus manager that this bean came from
        @Expose(serialize = false, deserialize = false) val managerName: String = "",
        // Flag to convey if malfunction indicator light signal is received from ECM
        @Expose(serialize = false, deserialize = false) val milStatus: Double = 0.0,
        // The timestamp of the odometer reading
        @Expose(serialize = false, deserialize = false) val odometerKmTimestamp: DateTime = timestamp,
        // The parking brake status
        val parkingBrake: Int? = null,
        // The status of the Power Take Off gears
        val ptoStatus: Boolean? = null,
        // The number of satellite signals used in determining the GPS position fix
        @Expose(serialize = false, deserialize = false) private val satellite: Int? = null,
        // The status of the driver's seat belt
        val seatBelt: Boolean? = null,
        // The throttle position
        val throttle: Double? = null,
        // The total fuel used in liters
        val totalFuelUsed: Double? = null,
        // The current transmission gear
        val transCurrentGear: Int? = null,
        // The trip engine hours
        @Expose(serialize = false, deserialize = false) private val tripEngineHours: Double? = null,
        // The trip fuel used in liters
        @Expose(serialize = false, deserialize = false) private val tripFuelUsed: Double? = null,
        // The trip distance in kilometers
        val tripOdometerKm: Double? = null,
        // The status of the vehicle's turn signals
        @Expose(serialize = false, deserialize = false) private val turnSignal: Int? = null,
        @Expose(serialize = false, deserialize = false) val speedKphTimestamp: DateTime = timestamp,
        // The vehicle identification number
        val vin: String? = null) : Model(), Serializable {

    // Each tag key string equals its own constant name, and none of them is read anywhere in this
    // class.
    companion object {
        // Tag keys
        const val VBUS_TIMESTAMP = "VBUS_TIMESTAMP"
        const val VBUS_ENG_RPM = "VBUS_ENG_RPM"
        const val VBUS_VEHICLE_SPEED_KPH = "VBUS_VEHICLE_SPEED_KPH"
        const val VBUS_ODOMETER_KM = "VBUS_ODOMETER_KM"
        const val VBUS_ENG_TOTAL_HOURS = "VBUS_ENG_TOTAL_HOURS"
        const val VBUS_BATT_VOLTAGE = "VBUS_BATT_VOLTAGE"
        const val VBUS_DEVICE_SERIAL_NUMBER = "VBUS_DEVICE_SERIAL_NUMBER"
        const val VBUS_DTC = "VBUS_DTC"
        const val VBUS_ENG_COOLANT_TEMP = "VBUS_ENG_COOLANT_TEMP"
        const val VBUS_ENG_OIL_PRESSURE = "VBUS_ENG_OIL_PRESSURE"
        const val VBUS_ENG_RPM_TIMESTAMP = "VBUS_ENG_RPM_TIMESTAMP"
        const val VBUS_ENG_TOTAL_HOURS_TIMESTAMP = "VBUS_ENG_TOTAL_HOURS_TIMESTAMP"
        const val VBUS_FIRMWARE_VERSION = "VBUS_FIRMWARE_VERSION"
        const val VBUS_FUEL_ECONOMY = "VBUS_FUEL_ECONOMY"
        const val VBUS_FUEL_LEVEL = "VBUS_FUEL_LEVEL"
        const val VBUS_FUEL_RATE = "VBUS_FUEL_RATE"
        const val VBUS_FUEL_USED = "VBUS_FUEL_USED"
        const val VBUS_GPS_TIMESTAMP = "VBUS_GPS_TIMESTAMP"
        const val VBUS_HEADING = "VBUS_HEADING"
        const val VBUS_HI_RES_ODOMETER = "VBUS_HI_RES_ODOMETER"
        const val VBUS_HI_RES_ODOMETER_TIMESTAMP = "VBUS_HI_RES_ODOMETER_TIMESTAMP"
        const val VBUS_HI_REZ_TRIP = "VBUS_HI_REZ_TRIP"
        const val VBUS_IGNITION = "VBUS_IGNITION"
        const val VBUS_LATITUDE = "VBUS_LATITUDE"
        const val VBUS_LONGITUDE = "VBUS_LONGITUDE"
        const val VBUS_MANAGER = "VBUS_MANAGER"
        const val VBUS_ODOMETER_KM_TIMESTAMP = "VBUS_ODOMETER_KM_TIMESTAMP"
        const val VBUS_PARKING_BRAKE = "VBUS_PARKING_BRAKE"
        const val VBUS_PTO_STATUS = "VBUS_PTO_STATUS"
        const val VBUS_SEATBELT = "VBUS_SEATBELT"
        const val VBUS_THROTTLE_POSITION = "VBUS_THROTTLE_POSITION"
        const val VBUS_TRANS_GEAR = "VBUS_TRANS_GEAR"
        const val VBUS_TRIP_ENGINE_HOURS = "VBUS_TRIP_ENGINE_HOURS"
        const val VBUS_TRIP_FUEL_USED = "VBUS_TRIP_FUEL_USED"
        const val VBUS_TRIP_ODOMETER = "VBUS_TRIP_ODOMETER"
        const val VBUS_TURN_SIGNAL = "VBUS_TURN_SIGNAL"
        const val VBUS_VEHICLE_SPEED_KPH_TIMESTAMP = "VBUS_VEHICLE_SPEED_KPH_TIMESTAMP"
        const val VBUS_VIN = "VBUS_VIN"

        /**
         * A placeholder snapshot with the four required readings at 0.0 and timestamp DateTime(0).
         * Because the four reading timestamps default to timestamp, they also equal DateTime(0),
         * while userServerId and heading are 0, managerName is empty and every nullable field is
         * null. It is one shared instance, so its var fields driverHistoryId, userServerId and
         * vehicleAssetId are seen by every holder if anyone assigns them.
         */
        val INITAL_VBUS_DATA = VbusData(DateTime(0), 0.0, 0.0, 0.0, 0.0)
    }

    // Maps every property back into a Builder by position, so the argument order must follow
    // Builder's parameter order exactly; neighbours such as latitude and longitude share the type
    // Double?, so a swap would still compile and silently move values. The four reading timestamps
    // are copied as resolved values, so building again without touching them keeps the old times
    // rather than falling back to a new builtTimestamp. The four required readings arrive
    // non-null, so the copy passes the non-null assertions in build unless they are cleared.
    fun copyAsBuilder(): Builder {
        return Builder(vehicleAssetId, driverHistoryId, userServerId, batteryVoltage, deviceSerialNumber, dtc,
                dtcTimestamp, engineCoolantTempCelsius, engineOilPressurekPa, engineRpm, engineRpmTimestamp,
                engineHours, engineHoursTimestamp, firmwareVersion, fuelEconomy, fuelLevel, fuelRate,
                gpsFixAccuracy, heading, highResOdometerKm, highResOdometerTimestamp, highResTripKm,
                ignition, latitude, longitude, latlonTimestamp, managerName, milStatus, odometerKm,
                odometerKmTimestamp, parkingBrake, ptoStatus, satellite, seatBelt, throttle, timestamp,
                totalFuelUsed, transCurrentGear, tripEngineHours, tripFuelUsed, tripOdometerKm,
                turnSignal, speedKph, speedKphTimestamp, vin)
    }


    // Every property is a var and most are nullable, so a Builder can be filled in any order from
    // partial sources, and nothing is checked until build. Here timestamp and the four required
    // readings may be null, unlike in VbusData. As a data class it gets generated equals,
    // hashCode, toString and copy over all these properties, whereas VbusData's versions are
    // hand-written.
    data class Builder(
            var vehicleAssetId: Long? = null,
            var driverHistoryId: Long? = null,
            var userServerId: Long = 0L,
            var batteryVoltage: Double? = null,
            var deviceSerialNumber: String? = null,
            var dtc: String? = null,
            var dtcTimestamp: DateTime? = null,
            var engineCoolantTempCelsius: Double? = null,
            var engineOilPressurekPa: Double? = null,
            var engineRpm: Double? = null,
            var engineRpmTimestamp: DateTime? = null,
            var engineHours: Double? = null,
            var engineHoursTimestamp: DateTime? = null,
            var firmwareVersion: String? = null,
            var fuelEconomy: Double? = null,
            var fuelLevel: Int? = null,
            var fuelRate: Double? = null,
            var gpsFixAccuracy: Int? = null,
            var heading: Int = 0,
            var highResOdometerKm: Double? = null,
            var highResOdometerTimestamp: DateTime? = null,
            var highResTripKm: Double? = null,
            var ignition: Boolean? = null,
            var latitude: Double? = null,
            var longitude: Double? = null,
            var latlonTimestamp: DateTime? = null,
            var managerName: String = "",
            var milStatus: Double = 0.0,
            var odometerKm: Double? = null,
            var odometerKmTimestamp: DateTime? = null,
            var parkingBrake: Int? = null,
            var ptoStatus: Boolean? = null,
            var satellite: Int? = null,
            var seatBelt: Boolean? = null,
            var throttle: Double? = null,
            var timestamp: DateTime? = null,
            var totalFuelUsed: Double? = null,
            var transCurrentGear: Int? = null,
            var tripEngineHours: Double? = null,
            var tripFuelUsed: Double? = null,
            var tripOdometerKm: Double? = null,
            var turnSignal: Int? = null,
            var speedKph: Double? = null,
            var speedKphTimestamp: DateTime? = null,
            var vin: String? = null) {

        // Latitude and longitude are stored even when only one is present, but latlonTimestamp is
        // kept only when both are non-null. Example: setPositionData(45.2, null, t) leaves
        // latitude 45.2, longitude null and latlonTimestamp null, while setPositionData(45.2,
        // -75.7, t) records t. Any earlier latlonTimestamp is overwritten in both cases, either
        // with gpsTimestamp or with null.
        fun setPositionData(latitude: Double?, longitude: Double?, gpsTimestamp: DateTime) {
            this.latitude = latitude
            this.longitude = longitude
            latlonTimestamp = if (latitude != null && longitude != null) gpsTimestamp else null
        }

        // Returns null when any requested variable fails its check, otherwise a VbusData, so an
        // empty requiredVars set never yields null. Past the check, engineRpm, speedKph,
        // odometerKm and engineHours go through !!, so each must be non-null by then or a
        // NullPointerException is thrown. Only the four reading timestamps fall back to
        // builtTimestamp; latlonTimestamp, dtcTimestamp and highResOdometerTimestamp stay null
        // when unset.
        fun build(requiredVars: EnumSet<VbusRequiredVars>): VbusData? {
            // Each required variable judges this Builder through its own hasValidValue, and filter
            // collects every one that fails rather than stopping at the first.
            val missingVars = requiredVars.filter { !it.hasValidValue(this) }
            // Resolved once, so the snapshot timestamp and every reading timestamp that falls back
            // to it share one instant. For example, with timestamp and engineRpmTimestamp both
            // null, both become the same DateTime.now() value. This runs even when the result will
            // be null.
            val builtTimestamp = timestamp ?: DateTime.now()

            // One failed check is enough: with three required variables and one missing, the whole
            // build returns null. The builder is left unchanged, so the caller can fill the gap
            // and call build again.
            return if (missingVars.any()) null
            else VbusData(
                    builtTimestamp,
                    engineRpm!!,
                    speedKph!!,
                    odometerKm!!,
                    engineHours!!,

                    driverHistoryId = driverHistoryId,
                    userServerId = userServerId,
                    vehicleAssetId = vehicleAssetId,
                    batteryVoltage = batteryVoltage,
                    deviceSerialNumber = deviceSerialNumber,
                    dtc = dtc,
                    dtcTimestamp = dtcTimestamp,
                    engineCoolantTempCelsius = engineCoolantTempCelsius,
                    engineOilPressurekPa = engineOilPressurekPa,
                    engineRpmTimestamp = engineRpmTimestamp ?: builtTimestamp,
                    engineHoursTimestamp = engineHoursTimestamp ?: builtTimestamp,
                    firmwareVersion = firmwareVersion,
                    fuelEconomy = fuelEconomy,
                    fuelLevel = fuelLevel,
                    fuelRate = fuelRate,
                    gpsFixAccuracy = gpsFixAccuracy,
                    heading = heading,
                    highResOdometerKm = highResOdometerKm,
                    highResOdometerTimestamp = highResOdometerTimestamp,
                    highResTripKm = highResTripKm,
                    ignition = ignition,
                    latitude = latitude,
                    longitude = longitude,
                    latlonTimestamp = latlonTimestamp,
                    managerName = managerName,
                    milStatus = milStatus,
                    odometerKmTimestamp = odometerKmTimestamp ?: builtTimestamp,
                    parkingBrake = parkingBrake,
                    ptoStatus = ptoStatus,
                    satellite = satellite,
                    seatBelt = seatBelt,
                    throttle = throttle,
                    totalFuelUsed = totalFuelUsed,
                    transCurrentGear = transCurrentGear,
                    tripEngineHours = tripEngineHours,
                    tripFuelUsed = tripFuelUsed,
                    tripOdometerKm = tripOdometerKm,
                    turnSignal = turnSignal,
                    speedKphTimestamp = speedKphTimestamp ?: builtTimestamp,
                    vin = vin)
        }
    }

    // Compares every constructor property, private ones included, and returns false at the first
    // difference, in the same field order that hashCode uses. Nullable Double fields are cast to
    // Any?, so null equals null and otherwise boxed Double.equals decides.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VbusData) return false

        // Floating-point fields are compared as boxed values (NaN equals NaN, 0.0 differs from -0.0)
        if (timestamp != other.timestamp) return false
        // Casting to Any makes != call Double.equals on boxed values instead of the primitive
        // comparison Kotlin uses for two statically typed Double values. This gives the behaviour
        // described above and keeps equals consistent with Double.hashCode in hashCode.
        if (engineRpm as Any != other.engineRpm as Any) return false
        if (speedKph as Any != other.speedKph as Any) return false
        if (odometerKm as Any != other.odometerKm as Any) return false
        if (engineHours as Any != other.engineHours as Any) return false
        if (driverHistoryId != other.driverHistoryId) return false
        if (userServerId != other.userServerId) return false
        if (vehicleAssetId != other.vehicleAssetId) return false
        if (batteryVoltage as Any? != other.batteryVoltage as Any?) return false
        if (deviceSerialNumber != other.deviceSerialNumber) return false
        if (dtc != other.dtc) return false
        if (dtcTimestamp != other.dtcTimestamp) return false
        if (engineCoolantTempCelsius as Any? != other.engineCoolantTempCelsius as Any?) return false
        if (engineOilPressurekPa as Any? != other.engineOilPressurekPa as Any?) return false
        if (engineRpmTimestamp != other.engineRpmTimestamp) return false
        if (engineHoursTimestamp != other.engineHoursTimestamp) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (fuelEconomy as Any? != other.fuelEconomy as Any?) return false
        if (fuelLevel != other.fuelLevel) return false
        if (fuelRate as Any? != other.fuelRate as Any?) return false
        if (gpsFixAccuracy != other.gpsFixAccuracy) return false
        if (heading != other.heading) return false
        if (highResOdometerKm as Any? != other.highResOdometerKm as Any?) return false
        if (highResOdometerTimestamp != other.highResOdometerTimestamp) return false
        if (highResTripKm as Any? != other.highResTripKm as Any?) return false
        if (ignition != other.ignition) return false
        if (latitude as Any? != other.latitude as Any?) return false
        if (longitude as Any? != other.longitude as Any?) return false
        if (latlonTimestamp != other.latlonTimestamp) return false
        if (managerName != other.managerName) return false
        // milStatus is a non-null Double, so it gets the same boxed comparison as the four
        // required readings.
        if (milStatus as Any != other.milStatus as Any) return false
        if (odometerKmTimestamp != other.odometerKmTimestamp) return false
        if (parkingBrake != other.parkingBrake) return false
        if (ptoStatus != other.ptoStatus) return false
        if (satellite != other.satellite) return false
        if (seatBelt != other.seatBelt) return false
        if (throttle as Any? != other.throttle as Any?) return false
        if (totalFuelUsed as Any? != other.totalFuelUsed as Any?) return false
        if (transCurrentGear != other.transCurrentGear) return false
        if (tripEngineHours as Any? != other.tripEngineHours as Any?) return false
        if (tripFuelUsed as Any? != other.tripFuelUsed as Any?) return false
        if (tripOdometerKm as Any? != other.tripOdometerKm as Any?) return false
        if (turnSignal != other.turnSignal) return false
        if (speedKphTimestamp != other.speedKphTimestamp) return false
        if (vin != other.vin) return false

        return true
    }

    // Folds in every property that equals compares, in the same order, with the usual
    // multiply-by-31 step, so equal snapshots always hash alike. Null properties contribute 0, and
    // Int overflow wraps silently. Worked example for the first step: if timestamp hashes to 7 and
    // engineRpm to 3, result becomes 31 * 7 + 3 = 220 before the next field is folded in.
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        // Double.hashCode is computed from the bit pattern, so NaN always hashes the same and 0.0
        // and -0.0 hash differently, matching the boxed equality used in equals.
        result = 31 * result + engineRpm.hashCode()
        result = 31 * result + speedKph.hashCode()
        result = 31 * result + odometerKm.hashCode()
        result = 31 * result + engineHours.hashCode()
        result = 31 * result + (driverHistoryId?.hashCode() ?: 0)
        result = 31 * result + userServerId.hashCode()
        result = 31 * result + (vehicleAssetId?.hashCode() ?: 0)
        result = 31 * result + (batteryVoltage?.hashCode() ?: 0)
        result = 31 * result + (deviceSerialNumber?.hashCode() ?: 0)
        result = 31 * result + (dtc?.hashCode() ?: 0)
        result = 31 * result + (dtcTimestamp?.hashCode() ?: 0)
        result = 31 * result + (engineCoolantTempCelsius?.hashCode() ?: 0)
        result = 31 * result + (engineOilPressurekPa?.hashCode() ?: 0)
        result = 31 * result + engineRpmTimestamp.hashCode()
        result = 31 * result + engineHoursTimestamp.hashCode()
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + (fuelEconomy?.hashCode() ?: 0)
        result = 31 * result + (fuelLevel?.hashCode() ?: 0)
        result = 31 * result + (fuelRate?.hashCode() ?: 0)
        result = 31 * result + (gpsFixAccuracy?.hashCode() ?: 0)
        // heading is a non-null Int, whose hash is its own value, so it is added directly.
        result = 31 * result + heading
        result = 31 * result + (highResOdometerKm?.hashCode() ?: 0)
        result = 31 * result + (highResOdometerTimestamp?.hashCode() ?: 0)
        result = 31 * result + (highResTripKm?.hashCode() ?: 0)
        result = 31 * result + (ignition?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (latlonTimestamp?.hashCode() ?: 0)
        result = 31 * result + managerName.hashCode()
        result = 31 * result + milStatus.hashCode()
        result = 31 * result + odometerKmTimestamp.hashCode()
        result = 31 * result + (parkingBrake?.hashCode() ?: 0)
        result = 31 * result + (ptoStatus?.hashCode() ?: 0)
        result = 31 * result + (satellite?.hashCode() ?: 0)
        result = 31 * result + (seatBelt?.hashCode() ?: 0)
        result = 31 * result + (throttle?.hashCode() ?: 0)
        result = 31 * result + (totalFuelUsed?.hashCode() ?: 0)
        result = 31 * result + (transCurrentGear?.hashCode() ?: 0)
        result = 31 * result + (tripEngineHours?.hashCode() ?: 0)
        result = 31 * result + (tripFuelUsed?.hashCode() ?: 0)
        result = 31 * result + (tripOdometerKm?.hashCode() ?: 0)
        result = 31 * result + (turnSignal?.hashCode() ?: 0)
        result = 31 * result + speedKphTimestamp.hashCode()
        result = 31 * result + (vin?.hashCode() ?: 0)
        return result
    }

    // Lists every property, private ones too, in the same order as equals, so any logged snapshot
    // also includes deviceSerialNumber, dtc and vin.
    override fun toString(): String {
        return "VbusData(timestamp=$timestamp, engineRpm=$engineRpm, speedKph=$speedKph, " +
                "odometerKm=$odometerKm, engineHours=$engineHours, driverHistoryId=$driverHistoryId, " +
                "userServerId=$userServerId, vehicleAssetId=$vehicleAssetId, " +
                "batteryVoltage=$batteryVoltage, deviceSerialNumber=$deviceSerialNumber, dtc=$dtc, " +
                "dtcTimestamp=$dtcTimestamp, engineCoolantTempCelsius=$engineCoolantTempCelsius, " +
                "engineOilPressurekPa=$engineOilPressurekPa, engineRpmTimestamp=$engineRpmTimestamp, " +
                "engineHoursTimestamp=$engineHoursTimestamp, firmwareVersion=$firmwareVersion, " +
                "fuelEconomy=$fuelEconomy, fuelLevel=$fuelLevel, fuelRate=$fuelRate, " +
                "gpsFixAccuracy=$gpsFixAccuracy, heading=$heading, " +
                "highResOdometerKm=$highResOdometerKm, highResOdometerTimestamp=$highResOdometerTimestamp, " +
                "highResTripKm=$highResTripKm, ignition=$ignition, latitude=$latitude, " +
                "longitude=$longitude, latlonTimestamp=$latlonTimestamp, managerName=$managerName, " +
                "milStatus=$milStatus, odometerKmTimestamp=$odometerKmTimestamp, " +
                "parkingBrake=$parkingBrake, ptoStatus=$ptoStatus, satellite=$satellite, " +
                "seatBelt=$seatBelt, throttle=$throttle, totalFuelUsed=$totalFuelUsed, " +
                "transCurrentGear=$transCurrentGear, tripEngineHours=$tripEngineHours, " +
                "tripFuelUsed=$tripFuelUsed, tripOdometerKm=$tripOdometerKm, turnSignal=$turnSignal, " +
                "speedKphTimestamp=$speedKphTimestamp, vin=$vin)"
    }


}

/*
 * Converts the domain types used by Room entities to and from SQLite column values. Enums are
 * stored by constant name, DateTime and Duration as millisecond Longs, TimeZone by id, LocalTime
 * as text and Boolean as an Int. Each type has a reader and a writer that Room calls when loading
 * and saving columns, and each pair must stay inverse so a stored value reads back unchanged.
 * Several readers pass a fallback constant to EnumUtils.getEnum, so a missing or unmatched string
 * can come back as that constant instead of null.
 */
package com.solnonia.vtlib.room.converters

import androidx.room.TypeConverter
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.EnumUtils

/**
 * Room picks each converter by its parameter and return types, so the method names here are free
 * but the type pairs must not repeat.
 */
class Converters {
    /**
     * A null column still goes to getEnum with USA as the default, so the result may be USA rather
     * than null.
     */
    @TypeConverter
    fun countryFromString(value: String?): RCountry? = EnumUtils.getEnum(RCountry::class.java, value, RCountry.USA)

    @TypeConverter
    fun countryToString(country: RCountry?): String? = country?.name

    /**
     * The column holds the Long from DateTime.millis, and the DateTime(Long) constructor rebuilds
     * it.
     */
    @TypeConverter
    fun dateTimeFromTimestamp(value: Long?): DateTime? = value?.let { DateTime(value) }

    @TypeConverter
    fun dateTimeToTimestamp(dateTime: DateTime?): Long? = dateTime?.millis

    @TypeConverter
    fun timeZoneFromString(value: String?): TimeZone? = value?.let { TimeZone.of(value) }

    @TypeConverter
    fun timeZoneToString(timeZone: TimeZone?): String? = timeZone?.id

    /**
     * The return type is non-null, and OTHER is the default handed to getEnum for absent or
     * unmatched values.
     */
    @TypeConverter
    fun documentTypeFromString(value: String?): DocumentType = EnumUtils.getEnum(DocumentType::class.java, value, DocumentType.OTHER)

    @TypeConverter
    fun documentTypeToString(type: DocumentType?): String? = type?.name

    @TypeConverter
    fun durationFromMillis(value: Long?): Duration? = value?.let { Duration.millis(value) }

    @TypeConverter
    fun durationToMillis(duration: Duration?): Long? = duration?.millis

    /**
     * The writer stores strName, not the enum name, and the reader goes through toREventType, so
     * the two must agree on the text.
     */
    @TypeConverter
    fun eventTypeFromString(value: String?): REventType = toREventType(value)

    @TypeConverter
    fun eventTypeToString(value: REventType): String = value.strName

    @TypeConverter
    fun fuelTypeFromString(value: String?): FuelType? = EnumUtils.getEnum(FuelType::class.java, value, null)

    @TypeConverter
    fun fuelTypeToString(type: FuelType?): String? = type?.name

    @TypeConverter
    fun gpsSourceFromString(value: String?): GpsSource = EnumUtils.getEnum(GpsSource::class.java, value, GpsSource.EITHER_DEVICE)

    @TypeConverter
    fun gpsSourceToString(source: GpsSource?): String? = source?.name

    /**
     * The parameter is non-null, so a NULL in this column would fail Kotlin's null check before
     * getEnum runs.
     */
    @TypeConverter
    fun httpMethodFromString(value: String): HttpMethod = EnumUtils.getEnum(HttpMethod::class.java, value, HttpMethod.GET)

    @TypeConverter
    fun httpMethodToString(value: HttpMethod): String = value.name

    /**
     * The value written is whatever LocalTime.toString gives, and it is read back with
     * LocalTime.parse, so the two formats must stay matched.
     */
    @TypeConverter
    fun localTimeFromString(value: String?): LocalTime? = value?.let { LocalTime.parse(it) }

    @TypeConverter
    fun localTimeToString(time: LocalTime?): String? = time?.toString()

    @TypeConverter
    fun restStateFromString(value: String?): RestState = EnumUtils.getEnum(RestState::class.java, value, RestState.NONE)

    @TypeConverter
    fun restStateToString(state: RestState?): String? = state?.name

    @TypeConverter
    fun serverObjectTypeFromString(value: String): ServerObjectType = EnumUtils.getEnum(ServerObjectType::class.java, value, ServerObjectType.ALL)

    @TypeConverter
    fun serverObjectTypeToString(value: ServerObjectType): String = value.name

    /**
     * A null column returns null without calling getEnum, and a non-null string gets null as its
     * default.
     */
    @TypeConverter
    fun stateFromString(value: String?): RStateCountry? = value?.let { EnumUtils.getEnum(RStateCountry::class.java, value, null) }

    @TypeConverter
    fun stateToString(country: RStateCountry?): String? = country?.name

    /**
     * Only exactly 1 reads as true, so 0, 2 or -1 all read as false, while the writer below only
     * ever produces 0 or 1.
     */
    @TypeConverter
    fun booleanFromInt(value: Int): Boolean = value == 1

    @TypeConverter
    fun booleanToInt(value: Boolean): Int = if (value) 1 else 0
}

/*
 * Describes the provider's SQLite schema as Table objects. Each Db* companion object is itself a
 * Table, holding a table name, an ordered column-to-type map and a content URI built under
 * BASE_CONTENT_URI. Most tables prepend the shared MODEL_COLUMNS, so their rows begin with _id and
 * the sync columns. WorkOrderField and WorkOrderCheck declare their own _id and none of the sync
 * columns. TABLES collects the Table companions by name, and VtProvider uses that map both to
 * resolve URIs and to build CREATE TABLE statements. WebPageCacheInfo and RequestDataMetric are
 * not Table objects and only expose a name, a URI and a column set.
 */
package com.solnonia.vtlib.provider

import android.net.Uri

/**
 * Tables of the content provider: each Db* class names its table, its content URI and the columns
 * the helpers read and write. The provider creates each table from [Table.columns].
 */
class VtContract {

    /**
     * One table of the provider: its name and its columns with their SQLite types.
     */
    open class Table(val tableName: String, val columns: Map<String, String>) {
        /**
         * Computed once, when the companion object is built, by appending the table name as a path
         * segment. For example, "WorkOrder" yields BASE_CONTENT_URI followed by "/WorkOrder", and
         * VtProvider maps that first path segment back to this table.
         */
        val contentUri: Uri = Uri.withAppendedPath(BASE_CONTENT_URI, tableName)
    }

    /**
     * Columns every synced model row has (see IModel).
     */
    class VtCols {
        companion object {
            /**
             * VtProvider's withRowId matches a row id in a URI against this column, so every table
             * served through TABLES must have a column with this name.
             */
            const val _ID = "_id"
            const val SERVER_ID = "serverId"
            const val VERSION_NUM = "versionNum"
            const val LAST_CHANGED_DATE = "lastChangedDate"
            const val REST_STATE = "restState"
            /**
             * Unlike the other constants, this is not a column name but a complete ORDER BY
             * clause, ready to pass as a query's sortOrder.
             */
            const val SORT_ORDER = "_id ASC"

            /**
             * A linkedMapOf keeps insertion order, which is the order in which DatabaseHelper
             * writes the columns into CREATE TABLE. Tables build their maps as MODEL_COLUMNS +
             * their own map, and Kotlin's map plus copies the left entries first. So these five
             * columns lead every such table, and a key repeated on the right would replace only
             * the type and keep its position.
             */
            val MODEL_COLUMNS = linkedMapOf(
                _ID to "INTEGER PRIMARY KEY AUTOINCREMENT",
                SERVER_ID to "INTEGER",
                VERSION_NUM to "INTEGER",
                LAST_CHANGED_DATE to "INTEGER",
                REST_STATE to "TEXT"
            )
        }
    }

    class DbJobSite {
        /**
         * Because the companion object extends Table, the class name DbJobSite can be used
         * directly as a Table value, as in TABLES, and the table's own fields sit beside the
         * inherited tableName, columns and contentUri.
         */
        companion object : Table(
            "JobSite", VtCols.MODEL_COLUMNS + linkedMapOf(
                "name" to "TEXT",
                "fullAddress" to "TEXT",
                "street" to "TEXT",
                "city" to "TEXT",
                "state" to "TEXT",
                "postalCode" to "TEXT",
                "note" to "TEXT",
                "latitude" to "REAL",
                "longitude" to "REAL"
            )
        ) {
            /**
             * The same Uri object as the inherited contentUri, exposed under a table-specific
             * name.
             */
            val JOBSITE_CONTENT_URI: Uri = contentUri
            /**
             * The key view of columns. It includes the five model columns as well as the ones
             * listed here, and VtProvider's query checks projections against these same keys.
             */
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbWorkOrder {
        companion object : Table(
            "WorkOrder", VtCols.MODEL_COLUMNS + linkedMapOf(
                "actualStartTime" to "INTEGER",
                "actualStopTime" to "INTEGER",
                "comment" to "TEXT",
                "completedTime" to "INTEGER",
                "description" to "TEXT",
                "jobSiteId" to "INTEGER",
                "requestedStartTime" to "INTEGER",
                "signatureFilename" to "TEXT",
                "totalTimeWorked" to "INTEGER",
                "userServerId" to "INTEGER",
                "viewTimeStamp" to "INTEGER"
            )
        ) {
            val WORKORDER_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
            /**
             * Reading this initializes DbWorkOrderField's companion object and returns its
             * inherited contentUri. WorkOrderField declares no URI constant of its own.
             */
            val WORKORDER_FIELD_CONTENT_URI: Uri = DbWorkOrderField.contentUri
        }
    }

    /**
     * The named fields of a work order, one row per name (see FieldsDbHelper).
     */
    class DbWorkOrderField {
        /**
         * Built without MODEL_COLUMNS, so these rows have only _id and no serverId, versionNum,
         * lastChangedDate or restState. This companion adds no AVAILABLE_COLUMNS and no URI
         * constant.
         */
        companion object : Table(
            "WorkOrderField", linkedMapOf(
                VtCols._ID to "INTEGER PRIMARY KEY AUTOINCREMENT",
                "workOrderId" to "INTEGER",
                "name" to "TEXT",
                "value" to "TEXT"
            )
        )
    }

    class DbWorkOrderMedia {
        /**
         * The same column pair, modelId and filename, appears in the DVIR media tables.
         */
        companion object : Table(
            "WorkOrderMedia", VtCols.MODEL_COLUMNS + linkedMapOf(
                "modelId" to "INTEGER",
                "filename" to "TEXT"
            )
        ) {
            val WORKORDER_MEDIA_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbWorkOrderCheck {
        /**
         * Like WorkOrderField, declares its own autoincrement _id instead of using MODEL_COLUMNS,
         * so it carries none of the sync columns.
         */
        companion object : Table(
            "WorkOrderCheck", linkedMapOf(
                VtCols._ID to "INTEGER PRIMARY KEY AUTOINCREMENT",
                "checkInTime" to "INTEGER",
                "checkOutTime" to "INTEGER",
                "userEmail" to "TEXT",
                "workOrderId" to "INTEGER"
            )
        ) {
            val WORKORDER_CHECK_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbUser {
        /**
         * The declared types are SQLite affinities. SQLite applies them loosely, so a value of
         * another type can still be stored, and the helpers' reading code must match these types.
         */
        companion object : Table(
            "User", VtCols.MODEL_COLUMNS + linkedMapOf(
                "active" to "INTEGER",
                "alias" to "TEXT",
                "deletedAt" to "INTEGER",
                "email" to "TEXT",
                "enabledFeatures" to "TEXT",
                "firstName" to "TEXT",
                "homeTerminalId" to "INTEGER",
                "lastName" to "TEXT",
                "permissions" to "TEXT",
                "suffix" to "TEXT"
            )
        ) {
            val USER_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbEldMalfunction {
        companion object : Table(
            "EldMalfunction", VtCols.MODEL_COLUMNS + linkedMapOf(
                "vehicleAssetId" to "INTEGER",
                "beginTimestamp" to "INTEGER",
                "description" to "TEXT",
                "driverHistoryUUID" to "TEXT",
                "endTimestamp" to "INTEGER",
                "eventType" to "TEXT",
                "userServerId" to "INTEGER"
            )
        ) {
            val ELD_MALFUNCTION_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbDeviceManagerConnectionStatus {
        companion object : Table(
            "DeviceManagerConnectionStatus", VtCols.MODEL_COLUMNS + linkedMapOf(
                "beginTimestamp" to "INTEGER",
                "endTimestamp" to "INTEGER",
                "connectionStatus" to "TEXT",
                "userServerId" to "INTEGER",
                "assetId" to "INTEGER"
            )
        ) {
            val DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbVbusData {
        /**
         * The widest table apart from DriverHistory, DriverDaily and Asset. Several readings are
         * paired with their own timestamp column, as in engineRpm with engineRpmTimestamp and
         * odometerKm with odometerKmTimestamp.
         */
        companion object : Table(
            "VbusData", VtCols.MODEL_COLUMNS + linkedMapOf(
                "vehicleAssetId" to "INTEGER",
                "batteryVoltage" to "REAL",
                "driverHistoryId" to "INTEGER",
                "engineCoolantTempCelsius" to "REAL",
                "engineOilPressurekPa" to "REAL",
                "engineRpm" to "REAL",
                "engineRpmTimestamp" to "INTEGER",
                "engineHoursTimestamp" to "INTEGER",
                "engineHours" to "REAL",
                "fuelEconomy" to "REAL",
                "fuelRate" to "REAL",
                "totalFuelUsed" to "REAL",
                "heading" to "REAL",
                "highResOdometerKm" to "REAL",
                "ignition" to "INTEGER",
                "latitude" to "REAL",
                "longitude" to "REAL",
                "managerName" to "TEXT",
                "milStatus" to "INTEGER",
                "odometerKm" to "REAL",
                "odometerKmTimestamp" to "INTEGER",
                "parkingBrake" to "INTEGER",
                "ptoStatus" to "INTEGER",
                "seatBelt" to "INTEGER",
                "timestamp" to "INTEGER",
                "throttle" to "REAL",
                "tripOdometerKm" to "REAL",
                "transCurrentGear" to "INTEGER",
                "userServerId" to "INTEGER",
                "speedKphTimestamp" to "INTEGER",
                "speedKph" to "REAL",
                "vin" to "TEXT"
            )
        ) {
            val VBUS_DATA_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbDriverHistory {
        /**
         * The largest column list in the contract. Adding a column here changes the CREATE TABLE
         * only for new databases, because DatabaseHelper creates tables once per DATABASE_VERSION.
         */
        companion object : Table(
            "DriverHistory", VtCols.MODEL_COLUMNS + linkedMapOf(
                "autoEventEndTimestamp" to "INTEGER",
                "canAdlHoursWorkShiftStart" to "INTEGER",
                "canAdlHoursWorkShiftEnd" to "INTEGER",
                "canAdlHoursDriving" to "INTEGER",
                "canAdlHoursOffDuty" to "INTEGER",
                "canAdlHoursOnDuty" to "INTEGER",
                "canAdlHoursSleeper" to "INTEGER",
                "canOffDutyTimeDeferred" to "INTEGER",
                "certificationCount" to "INTEGER",
                "certificationDate" to "TEXT",
                "changeRequestedBy" to "INTEGER",
                "changeRequestedByName" to "TEXT",
                "coDriverUserIds" to "TEXT",
                "coDriverUsernames" to "TEXT",
                "dataCheck" to "INTEGER",
                "deletedAt" to "INTEGER",
                "diagnosticIndicator" to "INTEGER",
                "distanceLastGpsKm" to "REAL",
                "editReason" to "TEXT",
                "editTime" to "INTEGER",
                "driverEdit" to "INTEGER",
                "engineHours" to "INTEGER",
                "eventSequenceIdentifier" to "INTEGER",
                "eventTime" to "INTEGER",
                "eventType" to "TEXT",
                "eventTypeSpecificData" to "TEXT",
                "state" to "TEXT",
                "gpsSource" to "TEXT",
                "location" to "TEXT",
                "latitude" to "REAL",
                "longitude" to "REAL",
                "malfunctionIndicator" to "INTEGER",
                "modifiedAt" to "INTEGER",
                "note" to "TEXT",
                "odometerKm" to "REAL",
                "driveDistance" to "REAL",
                "odometerSource" to "TEXT",
                "recordOrigin" to "TEXT",
                "recordStatus" to "TEXT",
                "rejectedByUserServerIds" to "TEXT",
                "rejectionReason" to "TEXT",
                "regulationMode" to "TEXT",
                "relatedUuid" to "TEXT",
                "userServerId" to "INTEGER",
                "username" to "TEXT",
                "shippingDocsManifestNo" to "TEXT",
                "speedKph" to "REAL",
                "trailerNumbers" to "TEXT",
                "vehicleAssetId" to "INTEGER",
                "vin" to "TEXT",
                "uuid" to "TEXT",
                "validBeginTime" to "INTEGER",
                "validEndTime" to "INTEGER"
            )
        ) {
            val DRIVER_HISTORY_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbAccountProperty {
        /**
         * A simple name-to-value store on top of the sync columns; both name and value are plain
         * TEXT.
         */
        companion object : Table(
            "AccountProperty", VtCols.MODEL_COLUMNS + linkedMapOf(
                "name" to "TEXT",
                "value" to "TEXT"
            )
        ) {
            val ACCOUNT_PROPERTY_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbUserPreference {
        /**
         * Like AccountProperty, but every key-value row also records a userServerId.
         */
        companion object : Table(
            "UserPreference", VtCols.MODEL_COLUMNS + linkedMapOf(
                "userServerId" to "INTEGER",
                "key" to "TEXT",
                "value" to "TEXT"
            )
        ) {
            val USER_PREFERENCE_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbAsset {
        /**
         * Lists such as visibilitySetIds and formIds are declared TEXT, so any list value must be
         * encoded into a single string by the code that writes it.
         */
        companion object : Table(
            "Asset", VtCols.MODEL_COLUMNS + linkedMapOf(
                "gpsSource" to "TEXT",
                "eldEsn" to "INTEGER",
                "deactivatedAt" to "INTEGER",
                "deletedAt" to "INTEGER",
                "name" to "TEXT",
                "vin" to "TEXT",
                "licensePlate" to "TEXT",
                "licensePlateState" to "TEXT",
                "firmwareVersion" to "TEXT",
                "visibilitySetIds" to "TEXT",
                "homeTerminalId" to "INTEGER",
                "useManualEngineHours" to "INTEGER",
                "useGpsOdometer" to "INTEGER",
                "odometerOffsetKm" to "REAL",
                "formIds" to "TEXT",
                "assetType" to "TEXT",
                "regulationMode" to "TEXT",
                "vbusConnectionRequired" to "INTEGER",
                "eldMacAddress" to "TEXT",
                "eldPassword" to "TEXT",
                "eldDevice" to "TEXT",
                "eldConnectionType" to "TEXT",
                "eldDeviceName" to "TEXT",
                "eldDeviceDescription" to "TEXT",
                "eldDeviceManufacturer" to "TEXT",
                "eldPin" to "TEXT",
                "eldWifiSsid" to "TEXT",
                "eldWifiApSsid" to "TEXT",
                "eldWifiApPassword" to "TEXT"
            )
        ) {
            val ASSET_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    /**
     * One driver's log of one day. Vehicles and trailers are kept by their local asset ids, co-drivers
     * by their user server ids, lists as comma-separated text (unlisted trailers as JSON).
     */
    class DbDriverDaily {
        /**
         * logDate is TEXT while the other time values here are INTEGER, so date comparisons on it
         * are string comparisons.
         */
        companion object : Table(
            "DriverDaily", VtCols.MODEL_COLUMNS + linkedMapOf(
                "androidOsVersion" to "TEXT",
                "androidSoftwareVersion" to "TEXT",
                "canOffDutyDeferDay" to "TEXT",
                "canTotalPCDist" to "REAL",
                "canPCLimitReachedTs" to "INTEGER",
                "carrier" to "TEXT",
                "carrierDotNumber" to "TEXT",
                "certified" to "INTEGER",
                "certifyTimestamp" to "INTEGER",
                "coDriverUserIds" to "TEXT",
                "coDriverHistoryUserIds" to "TEXT",
                "cycleCan" to "TEXT",
                "cycleMex" to "TEXT",
                "cycleUsa" to "TEXT",
                "cargo" to "TEXT",
                "driverFullName" to "TEXT",
                "exceptions" to "TEXT",
                "exceptionRemarks" to "TEXT",
                "homeTerminalAddress" to "TEXT",
                "homeTerminalTimeZone" to "TEXT",
                "iosOsVersion" to "TEXT",
                "iosSoftwareVersion" to "TEXT",
                "logDate" to "TEXT",
                "mainOfficeAddress" to "TEXT",
                "manualLog" to "INTEGER",
                "operatingZone" to "TEXT",
                "pdfToken" to "TEXT",
                "shippingDocsManifest" to "TEXT",
                "shippingDocsShipperCommodity" to "TEXT",
                "startTimeOfDay" to "INTEGER",
                "trailerIds" to "TEXT",
                "trailerHistoryIds" to "TEXT",
                "unlistedTrailers" to "TEXT",
                "unlistedTrailerHistory" to "TEXT",
                "totalDrivingHours" to "INTEGER",
                "totalOffDutyHours" to "INTEGER",
                "totalOnDutyNDHours" to "INTEGER",
                "totalSleeperHours" to "INTEGER",
                "totalWaitingAtWellSiteHours" to "INTEGER",
                "useGpsOdometer" to "INTEGER",
                "username" to "TEXT",
                "userServerId" to "INTEGER",
                "vehicleId" to "INTEGER",
                "vehicleHistoryIds" to "TEXT"
            )
        ) {
            val DRIVER_DAILY_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    /**
     * The rules engine's results kept per driver history record; clocks and violations as JSON.
     */
    class DbDriverCalc {
        /**
         * Several rows can share a driverHistoryId column value; nothing in this schema makes it
         * unique.
         */
        companion object : Table(
            "DriverCalc", VtCols.MODEL_COLUMNS + linkedMapOf(
                "userServerId" to "INTEGER",
                "driverHistoryId" to "INTEGER",
                "cargo" to "TEXT",
                "cycle" to "TEXT",
                "exceptions" to "TEXT",
                "operatingZone" to "TEXT",
                "breakResetTs" to "INTEGER",
                "cycleResetTs" to "INTEGER",
                "shiftResetTs" to "INTEGER",
                "clocks" to "TEXT",
                "violations" to "TEXT",
                "cycleResetNo" to "INTEGER",
                "shiftResetNo" to "INTEGER"
            )
        ) {
            val DRIVER_CALC_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    /**
     * Room tables (AppDatabase), named on the provider's authority for their observers.
     */
    class DbWebPageCacheInfo {
        /**
         * Not a Table and not listed in TABLES, so VtProvider's tableOf rejects URIs for it and
         * DatabaseHelper never creates it. Only the name, URI and column set are shared.
         */
        companion object {
            const val WEB_PAGE_CACHE_TABLE_NAME = "WebPageCacheInfo"
            /**
             * Built the same way as Table.contentUri, so observers of this URI use the provider's
             * authority.
             */
            val WEB_PAGE_CACHE_CONTENT_URI: Uri = Uri.withAppendedPath(BASE_CONTENT_URI, WEB_PAGE_CACHE_TABLE_NAME)
            /**
             * Unlike the Table companions, this is a hand-written set. It is not derived from a
             * column map, so it must be kept in step with the table's real columns by hand.
             */
            val AVAILABLE_COLUMNS = setOf(VtCols._ID, "cacheUrl", "cacheTimestamp", "cacheExpirationTimestamp")
        }
    }

    class DbRequestDataMetric {
        companion object {
            /**
             * Like WebPageCacheInfo, this is outside TABLES and is neither created nor served by
             * VtProvider.
             */
            const val REQUEST_DATA_METRIC_TABLE_NAME = "RequestDataMetric"
            /**
             * The only column given its own constant, so code can name it without repeating the
             * string; it is also listed in AVAILABLE_COLUMNS.
             */
            const val COLUMN_NAME_REQUEST_START_TIME = "startTimestamp"
            val REQUEST_DATA_METRIC_CONTENT_URI: Uri = Uri.withAppendedPath(BASE_CONTENT_URI, REQUEST_DATA_METRIC_TABLE_NAME)
            val AVAILABLE_COLUMNS = setOf(
                VtCols._ID, "url", COLUMN_NAME_REQUEST_START_TIME, "endTimestamp", "compressedRequestLength",
                "requestLength", "compressedResponseLength", "responseLength", "user"
            )
        }
    }

    /**
     * The DVIR tables: a DVIR has forms (one per piece of equipment; templates have no DVIR), a form
     * has areas, an area has points. Forms, points and signatures have media rows ("modelId" is the
     * owner's local id).
     */
    class DbDvir {
        /**
         * The top of the DVIR hierarchy. DvirForm rows point to it through dvirId.
         */
        companion object : Table(
            "Dvir", VtCols.MODEL_COLUMNS + linkedMapOf(
                "userServerId" to "INTEGER",
                "dvirNumber" to "TEXT",
                "startTime" to "INTEGER",
                "endTime" to "INTEGER",
                "inspectionType" to "TEXT",
                "inspectorType" to "TEXT",
                "dvirReviewStatus" to "TEXT",
                "status" to "TEXT",
                "condition" to "TEXT",
                "location" to "TEXT",
                "odometerKm" to "REAL",
                "driverName" to "TEXT",
                "driverDate" to "INTEGER",
                "mechanicName" to "TEXT",
                "mechanicDate" to "INTEGER",
                "reviewerName" to "TEXT",
                "reviewerDate" to "INTEGER",
                "generalComments" to "TEXT",
                "mechanicComment" to "TEXT",
                "reviewerComment" to "TEXT"
            )
        ) {
            val DVIR_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbDvirForm {
        /**
         * A template form is still a row of this table, so queries for a DVIR's forms select by
         * dvirId. The isTemplate flag is stored as INTEGER.
         */
        companion object : Table(
            "DvirForm", VtCols.MODEL_COLUMNS + linkedMapOf(
                "dvirId" to "INTEGER",
                "isTemplate" to "INTEGER",
                "name" to "TEXT",
                "equipmentId" to "INTEGER"
            )
        ) {
            val DVIR_FORM_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbDvirArea {
        /**
         * An area belongs to the form whose local id is in formId.
         */
        companion object : Table(
            "DvirArea", VtCols.MODEL_COLUMNS + linkedMapOf(
                "formId" to "INTEGER",
                "name" to "TEXT"
            )
        ) {
            val DVIR_AREA_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbDvirPoint {
        /**
         * A point belongs to the area whose local id is in areaId.
         */
        companion object : Table(
            "DvirPoint", VtCols.MODEL_COLUMNS + linkedMapOf(
                "areaId" to "INTEGER",
                "name" to "TEXT",
                "value" to "TEXT",
                "comment" to "TEXT",
                "mechanicComment" to "TEXT",
                "reviewerComment" to "TEXT",
                "repairedStatus" to "TEXT",
                "repairOrderNumber" to "TEXT"
            )
        ) {
            val DVIR_POINT_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbDvirFormMedia {
        /**
         * modelId holds the local id of a DvirForm row.
         */
        companion object : Table(
            "DvirFormMedia", VtCols.MODEL_COLUMNS + linkedMapOf("modelId" to "INTEGER", "filename" to "TEXT")
        ) {
            val DVIR_FORM_MEDIA_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    class DbDvirPointMedia {
        /**
         * modelId holds the local id of a DvirPoint row.
         */
        companion object : Table(
            "DvirPointMedia", VtCols.MODEL_COLUMNS + linkedMapOf("modelId" to "INTEGER", "filename" to "TEXT")
        ) {
            val DVIR_POINT_MEDIA_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    /**
     * A DVIR's signatures; "signatureType" names the signer (DvirSignatureType).
     */
    class DbDvirSignatureMedia {
        /**
         * Same as the other media tables, plus a signatureType column.
         */
        companion object : Table(
            "DvirSignatureMedia", VtCols.MODEL_COLUMNS + linkedMapOf(
                "modelId" to "INTEGER",
                "filename" to "TEXT",
                "signatureType" to "TEXT"
            )
        ) {
            val DVIR_SIGNATURE_MEDIA_CONTENT_URI: Uri = contentUri
            val AVAILABLE_COLUMNS: Set<String> = columns.keys
        }
    }

    companion object {
        /**
         * Must be a compile-time constant in VtProviderAuthority for this const val to compile. It
         * is also the authority in every MIME type that VtProvider.getType returns.
         */
        const val CONTENT_AUTHORITY = VtProviderAuthority.CONTENT_AUTHORITY
        /**
         * Every contentUri and hand-built URI in this contract appends to this base, so changing
         * the authority moves all of them.
         */
        val BASE_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY")

        /**
         * Every table the provider serves, by name.
         */
        val TABLES: Map<String, Table> by lazy {
            // Built lazily, on first access, after BASE_CONTENT_URI is set. associateBy keys each
            // Table by its tableName and keeps list order, and a duplicate name would keep only
            // the last one. A new Table companion that is not added to this list is neither
            // created nor served by VtProvider. The list currently holds 22 tables.
            listOf<Table>(
                DbJobSite, DbWorkOrder, DbWorkOrderField, DbWorkOrderMedia, DbWorkOrderCheck, DbUser,
                DbEldMalfunction, DbDeviceManagerConnectionStatus, DbVbusData, DbDriverHistory,
                DbAccountProperty, DbUserPreference, DbAsset, DbDriverDaily, DbDriverCalc,
                DbDvir, DbDvirForm, DbDvirArea, DbDvirPoint, DbDvirFormMedia, DbDvirPointMedia, DbDvirSignatureMedia
            ).associateBy { it.tableName }
        }
    }
}

package com.solnonia.hosrules.model

/** Hours-of-service exceptions and exemptions a driver can claim. */
enum class RHosException {
    // USA
    AdverseDrivingConditions,
    Agricultural,
    Asphalt30MinOnDutyBreak,
    CaliforniaTankDriver,
    DriverSalesPerson,
    DrivingWindow16Hour,
    EmergencyConditions,
    HazMatInAttendanceBreak,
    HiRail,
    MichiganSeasonalConstruction,
    MinnesotaConstruction,
    NotCmv,
    OilFieldOperations,
    OversizeLoads,
    PetroleumNoBreak,
    ShortHaul12HourNoBreak,
    ShortHaulNoBreak,
    ShortHaulNoLog,
    ShortHaulReadyMixed,
    StateOfEmergency,
    TransportOfBeesOrLivestock,
    TwentyFourHourRestart,
    UtilityServiceVehicle,

    // Canada
    AbReducedRestOption,
    Can14DayFertilizer,
    CanAdverseDrivingConditions,
    CanEmergencyConditions,
    CanFerry,
    CanLocalNoLog,
    CanOilWellServicePermit,
    CanSpecialPermit;

    /**
     * parseException trims each name and matches it case-sensitively against the constant names.
     * Unknown or empty names give no entry, so renaming a constant drops it from remarks that use
     * the old name.
     */
    companion object {
        /**
         * Parses the exception names of an "Added …"/"Removed …" remark, e.g. "HiRail, NotCmv".
         * Names that match no exception are skipped.
         */
        fun parseException(names: String): List<RHosException> =
            names.split(',').mapNotNull { name -> entries.firstOrNull { it.name == name.trim() } }
    }
}

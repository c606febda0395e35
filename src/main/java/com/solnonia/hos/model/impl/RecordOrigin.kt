package com.solnonia.hos.model.impl

/**
 * Event record origin of an ELD record, with its code from 49 CFR 395 subpart B appendix A
 * (7.22): 1 automatically recorded, 2 entered or edited by the driver, 3 edit requested by
 * another authenticated user, 4 assumed from unidentified driver records.
 */
enum class RecordOrigin(val code: Int) {
    /**
     * Use code, not ordinal, for the published value: Auto's ordinal is 0 but its code is 1.
     */
    Auto(1),
    Driver(2),
    EditRequest(3),
    FromUnidentifiedDriver(4)
}

val RecordOrigin.isAuto: Boolean get() = this == RecordOrigin.Auto

val RecordOrigin.isDriver: Boolean get() = this == RecordOrigin.Driver

val RecordOrigin.isEditRequest: Boolean get() = this == RecordOrigin.EditRequest

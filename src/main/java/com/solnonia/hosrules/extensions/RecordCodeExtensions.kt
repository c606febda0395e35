package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.USAZone

/**
 * The record status code of the ELD output file (49 CFR 395 subpart B appendix A, 7.23): 1 active,
 * 2 inactive-changed, 3 inactive-change requested, 4 inactive-change rejected.
 */
val RecordStatus.code: Int
    get() = when (this) {
        // The when has no else branch, so adding a RecordStatus value fails to compile here until
        // it gets a code.
        RecordStatus.Active -> 1
        RecordStatus.InactiveChanged -> 2
        RecordStatus.InactiveChangeRequested -> 3
        RecordStatus.InactiveChangeRejected -> 4
    }

/**
 * The operating zone code of the Canadian ELD technical standard: 1 south of latitude 60°N, 2 north
 * of it, 3 the United States; Mexico has none and gives 0.
 */
val ROperatingZone.code: Int
    get() = when (this) {
        CanSouthZone -> 1
        CanNorthZone -> 2
        USAZone -> 3
        // MexZone gives 0, which is not a zone code of the Canadian standard; ZoneMex has type and
        // code 0 as well.
        MexZone -> 0
    }

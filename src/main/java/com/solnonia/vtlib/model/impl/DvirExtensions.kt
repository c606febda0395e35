package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.form.model.DvirReviewStatus

/** A driver reviews this DVIR (alone or after a mechanic), rather than inspecting or repairing. */
val Dvir.isDriverReviewing: Boolean
    get() = dvirReviewStatus == DvirReviewStatus.DRIVER_REVIEW ||
            dvirReviewStatus == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW

package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.form.model.DvirReviewStatus

/** A driver is reviewing this report (alone or after a mechanic). */
val Dvir.isDriverReviewing: Boolean
    get() = dvirReviewStatus == DvirReviewStatus.DRIVER_REVIEW ||
        dvirReviewStatus == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW

package com.solnonia.vtlib.form.model

import com.solnonia.vtlib.R

/**
 * Which review a DVIR is in. NONE is the driver's own inspection; the others are a mechanic's
 * review, a reviewing driver's, or a reviewing driver's after a mechanic's. [labelRes] names whose
 * comments the review adds.
 */
enum class DvirReviewStatus(val labelRes: Int) {
    NONE(R.string.dvir_review_status_none),
    MECHANIC_REVIEW(R.string.dvir_review_status_mechanic),
    DRIVER_REVIEW(R.string.dvir_review_status_driver),
    MECHANIC_AND_DRIVER_REVIEW(R.string.dvir_review_status_mechanic_and_driver)
}

fun DvirReviewStatus.isMechanicAndDriverReview(): Boolean = this == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW

package com.solnonia.vtlib.form.model

import androidx.annotation.StringRes
import com.solnonia.vtlib.R

/**
 * Who reviews an inspection report after the driver: no one, a mechanic (repairs), a reviewing
 * driver, or a mechanic and then a driver.
 */
enum class DvirReviewStatus(@StringRes val labelRes: Int) {
    NONE(R.string.dvir_review_none),
    MECHANIC_REVIEW(R.string.dvir_review_mechanic),
    DRIVER_REVIEW(R.string.dvir_review_driver),
    MECHANIC_AND_DRIVER_REVIEW(R.string.dvir_review_mechanic_and_driver)
}

/**
 * True only for the two-step review. A review by the mechanic alone or by a driver alone gives
 * false.
 */
fun DvirReviewStatus.isMechanicAndDriverReview(): Boolean = this == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW

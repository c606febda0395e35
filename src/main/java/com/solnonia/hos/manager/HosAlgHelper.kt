package com.solnonia.hos.manager

import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.vtlib.model.impl.DriverHistory

/**
 * The app's history setup for the rules engine: the list starts with an off-duty record at the
 * start of the first day of 1970, so every driver begins rested.
 */
class HosAlgHelper : RHosAlgHelper() {
    /**
     * This cast only holds when H is DriverHistory or a supertype. Otherwise the caller gets a
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <H : IRDriverHistory> timeZeroHistory(): H =
        DriverHistory.Builder().eventType(OffDuty).eventTime(START_OF_FIRST_DAY_IN_1970).build() as H
}

/*
 * Looks up the driver daily for a given date in the session's daily cache, so the view model can
 * map its date LiveData to a daily.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import androidx.arch.core.util.Function

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.model.IUserSession

class DailyForDateMapper(private val userSession: IUserSession) : Function<LocalDate, IDriverDaily> {

    override fun apply(input: LocalDate): IDriverDaily {
        return userSession.driverDailyCache.getDaily(input)
    }
}

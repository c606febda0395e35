package com.solnonia.drivertraq.dialogs.start_break_dialog

import com.solnonia.hosrules.model.RCountry

/**
 * The start-break dialog: the view shows the break choices and the alarm switch, the presenter starts the break.
 */
interface StartBreakContract {

    interface View {
        fun cancel()

        fun setAlarmSwitchOn()

        fun setAlarmSwitchOff()

        /**
         * The break choices offered depend on the driver's country.
         */
        fun populateSpinners(country: RCountry)

        fun dismissDialog()
    }

    interface Presenter {
        fun cancel()

        fun setView(view: View)

        fun startBreak(breakSpinnerId: Long, breakNote: String, shouldSetAlarm: Boolean)
    }
}

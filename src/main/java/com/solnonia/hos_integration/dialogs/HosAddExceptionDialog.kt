/*
 * Builds an exception dialog that keeps all of AddExceptionDialog's behavior and passes the title
 * and date in as fragment arguments.
 */
package com.solnonia.hos_integration.dialogs

import android.os.Bundle
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.hosrules.time.LocalDate

class HosAddExceptionDialog : AddExceptionDialog() {

    companion object {
        const val HOS_ADD_EXCEPTION_DIALOG_TAG = "HosExceptionDialog"

        fun newInstance(title: String?, date: LocalDate) =
            HosAddExceptionDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    // The date goes into the Bundle as its toString text, because the Bundle is
                    // filled only with strings here.
                    putString("date", date.toString())
                }
            }
    }

}

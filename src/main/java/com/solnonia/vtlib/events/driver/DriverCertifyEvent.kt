/*
 * Builds the driver's certification record for one log date. makeBuilder gets a certification
 * count for that date from getNumCertifiedEvent, picks a note by country, and stores the date,
 * count and note on the builder it gets from AbstractDriverEvent.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.getNumCertifiedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverCertifyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    private val certificationDate: LocalDate,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType: REventType get() = Certify

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val numCertEvent = rHosAlg.hosList.getNumCertifiedEvent(certificationDate)
        // In Canada a count above 1, for example 2, yields the re-certify text formatted with that
        // count, while 1 or less yields the plain certify text; every other country gets a fixed
        // English note with the date in "MMM dd, yyyy" form.
        val note =  when (userPrefs.country) {
            RCountry.Canada -> if (numCertEvent > 1) {
                String.format(appContext.getString(R.string.Re_Certify_desc_canada), numCertEvent)
            } else {
                appContext.getString(R.string.Certify_desc_canada)
            }

            else -> "Certified log for ${certificationDate.toString("MMM dd, yyyy")}"
        }

        // Builds with Certify whatever eventType argument is passed in.
        val builder = super.makeBuilder(Certify)
        builder.recordOrigin(RecordOrigin.Driver)
        builder.certificationDate(certificationDate)
        builder.certificationCount(numCertEvent)
        builder.note(note)

        return builder
    }
}

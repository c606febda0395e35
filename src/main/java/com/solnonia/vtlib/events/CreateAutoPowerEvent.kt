/*
 * Creates an automatic power-on or power-off event for a session, unless the driver holds the
 * agricultural exception. The four Power values map onto two event classes. The factory's
 * application scope and its two vehicle bus change streams go into each event, and the function
 * returns the result of addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.auto.AutoPowerOffEvent
import com.solnonia.vtlib.events.auto.AutoPowerOnEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper

internal suspend fun EventFactory.createAutoPowerEventBlock(
    userSession: IUserSession,
    eventType: Power,
    vbusData: VbusData?,
    assetDbHelper: AssetDbHelper,
    eventTime: DateTime
): IDriverHistory? {
    // The check runs before any event object is built, so nothing is constructed for these
    // drivers, and callers must treat the null result as no record.
    if (userSession.userPrefs.hosExceptions.contains(RHosException.Agricultural)) {
        // No auto power on/off events are added for drivers with the agricultural exception.
        return null
    }

    // This when is the function's return value and has no else branch, so it compiles only while
    // these four constants cover every Power value.
    return when (eventType) {
        // The plain and RP power-on values build the same event class.
        PowerOn,
        PowerOnRP ->
            AutoPowerOnEvent(
                userSession,
                applicationScope,
                vbusData,
                assetDbHelper,
                eventTime,
                vbusConnectionChangedEvents,
                vbusChangedEvents
            ).addEvent()
        // The constructor order differs from the power-on event: vbusData and assetDbHelper come
        // before applicationScope, so each constructor's own order must be followed when editing.
        PowerOff,
        PowerOffRP ->
            AutoPowerOffEvent(
                userSession,
                vbusData,
                assetDbHelper,
                applicationScope,
                eventTime,
                vbusConnectionChangedEvents,
                vbusChangedEvents
            ).addEvent()
    }
}

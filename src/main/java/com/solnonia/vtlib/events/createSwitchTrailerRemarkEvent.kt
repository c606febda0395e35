/*
 * Records a trailer switch as a remark event that uses the factory's application scope and both
 * vehicle-bus event sources, then stores it through addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.SwitchTrailerRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * The event time is stamped with DateTime.now() when this runs, so callers can't supply another
 * time. isAttachTrailer tells attach from detach, and the result is addEvent's nullable history.
 */
internal suspend fun EventFactory.createSwitchTrailerRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    trailers: List<IAsset>,
    isAttachTrailer: Boolean
): IDriverHistory? =
    SwitchTrailerRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        DateTime.now(),
        trailers,
        isAttachTrailer,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()

/*
 * Records a switch of unlisted trailers as a remark event that uses the factory's application
 * scope and vehicle-bus event sources, then stores it through addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.SwitchUnlistedTrailerRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Unlike the listed-trailer variant, the caller passes eventTime, so the remark can carry a time
 * other than now. The nullable result is whatever addEvent returns, and vbusData may be null.
 */
internal suspend fun EventFactory.createSwitchUnlistedTrailerRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    trailers: List<UnlistedTrailer>,
    isAttachTrailer: Boolean
): IDriverHistory? =
    SwitchUnlistedTrailerRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        trailers,
        isAttachTrailer,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()

/*
 * Wraps an optional reason in parentheses, builds a remark event for the given set of added
 * exceptions, and passes it to the factory's addEvent, returning its nullable history result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.AddedExceptionRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * A non-empty reason such as "weather" becomes " (weather)", with a leading space; an empty reason
 * adds nothing.
 */
suspend fun EventFactory.createAddedExceptionRemarkEventBlock(
    reason: String,
    addedExceptions: Set<RHosException>,
    eventTime: DateTime,
    userSession: IUserSession,
    vbusData: VbusData?
): IDriverHistory? = (if (reason.isNotEmpty()) " ($reason)" else "")
    .let { AddedExceptionRemarkEvent(addedExceptions, applicationScope, eventTime, it, userSession, vbusData, vbusConnectionChangedEvents, vbusChangedEvents) }
    .addEvent()

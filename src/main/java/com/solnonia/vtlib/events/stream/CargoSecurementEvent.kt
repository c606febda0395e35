package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory

/** A cargo securement remark was recorded; the record carries where it was made. */
data class CargoSecurementEvent(val driverHistory: IDriverHistory?)

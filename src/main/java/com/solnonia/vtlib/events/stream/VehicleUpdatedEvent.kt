package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IAsset

/** The driver's vehicle as last stored; null when the update named no known vehicle. */
data class VehicleUpdatedEvent(val vehicle: IAsset?)

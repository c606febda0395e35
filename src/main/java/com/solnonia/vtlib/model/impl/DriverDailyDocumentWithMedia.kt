package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.media.Media

/** A daily's document together with its photos. */
data class DriverDailyDocumentWithMedia(
    val driverDailyDocument: DriverDailyDocument,
    val media: List<Media>
)

package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.DateTime

/** A document (such as a receipt) the driver attached to a daily log, with when it was made. */
class DriverDailyDocument : Model() {
    /**
     * Defaults to the moment the object is created, not when it is stored.
     */
    var dateTime: DateTime = DateTime.now()
    /**
     * 0 until the document is linked to a daily.
     */
    var driverDailyId: Long = 0
    var documentType: DocumentType = DocumentType.OTHER
    var referenceNumber: String? = null
}

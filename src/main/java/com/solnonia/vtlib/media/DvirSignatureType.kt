package com.solnonia.vtlib.media

/** Who signed a vehicle inspection report. */
enum class DvirSignatureType { DRIVER, MECHANIC, REVIEWER }

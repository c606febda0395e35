package com.solnonia.vtlib.media

/** A photo of a document attached to a driver daily; its model is the document. */
open class DriverDailyDocumentMedia : Media()

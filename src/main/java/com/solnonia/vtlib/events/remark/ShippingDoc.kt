package com.solnonia.vtlib.events.remark

/** One shipping document: its manifest number(s) and the shipper and commodity, each a CSV. */
data class ShippingDoc(val shippingDocsManifest: String, val shipperCommodity: String)

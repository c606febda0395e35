package com.solnonia.vtlib.model.impl

/** Fuel of a fuel-receipt document; stored by name, null when unknown. */
enum class FuelType

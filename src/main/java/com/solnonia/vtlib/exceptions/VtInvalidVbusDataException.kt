package com.solnonia.vtlib.exceptions

/** Data read from a vehicle bus device could not be decoded. */
class VtInvalidVbusDataException(message: String) : Exception(message)

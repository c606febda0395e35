package com.solnonia.vtlib.exceptions

/** The server's answer could not be parsed. */
class VtParseException(message: String, cause: Throwable?) : SolnoNiaException(message, cause)

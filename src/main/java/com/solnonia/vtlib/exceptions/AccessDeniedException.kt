package com.solnonia.vtlib.exceptions

/** The server refused access for a reason it did not name. */
class AccessDeniedException(message: String, cause: Throwable?) : SolnoNiaException(message, cause)

package com.solnonia.vtlib.exceptions

/** Reading the server's answer failed. */
class VtIoException(message: String, cause: Throwable?) : SolnoNiaException(message, cause)

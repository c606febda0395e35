package com.solnonia.vtlib.exceptions

/** The server ended the user's session; the app signs in again. */
class VtSessionTimeoutException(message: String?) : SolnoNiaException(message)

package com.solnonia.vtlib.exceptions

import java.io.IOException

/**
 * Base of the errors the app reports from talking to its fleet server; an IOException, so it can
 * leave OkHttp interceptors and calls.
 */
open class SolnoNiaException(message: String?, cause: Throwable? = null) : IOException(message, cause)

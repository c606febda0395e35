package com.solnonia.vtlib.exceptions

import okhttp3.Response

/**
 * The server refused the user's credentials or licence; [response] is the refusing response and
 * [cause] the specific reason, when one is known.
 */
class VtAuthenticationException(
    val response: Response,
    message: String,
    cause: Throwable? = null
) : SolnoNiaException(message, cause)

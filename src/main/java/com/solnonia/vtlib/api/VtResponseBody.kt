package com.solnonia.vtlib.api

import okhttp3.Response

/**
 * A response's parsed body together with the response itself, for callers that also read its
 * headers (e.g. the paging Link header).
 */
class VtResponseBody<T>(val body: T?, val rawResponse: Response)

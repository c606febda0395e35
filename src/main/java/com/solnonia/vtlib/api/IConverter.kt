package com.solnonia.vtlib.api

import okhttp3.RequestBody
import okhttp3.Response

/**
 * Turns request data into a body and a response body back into data.
 */
interface IConverter<D> {
    /**
     * Reads only the id and last-changed date; both parsers may return null.
     */
    suspend fun parseIdLastChangedDateOnly(response: Response): D?
    fun convertRequestBody(data: D): RequestBody
    suspend fun convertResponse(response: Response): D?
}

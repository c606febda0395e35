/*
 * Records the request size, response sizes and timing of each OkHttp call as a RequestDataMetric
 * row, but only while the device preference for logging data usage is on. When the preference is
 * off, the request passes through untouched and nothing is measured or stored.
 */
package com.solnonia.vtlib.okhttp

import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class DataUsageInterceptor(private val dao: RequestDataMetricDao, private val devicePrefs: VtDevicePreferences) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        // The preference is read on every call, so switching it takes effect on the next request
        // without rebuilding the client.
        if (!devicePrefs.isLogDataUsage) {
            return chain.proceed(req)
        }

        // Measured before proceeding, so a body of unknown length is serialized into a buffer
        // before it is sent.
        val requestBodyLength = getRequestBodyLength(req)

        val t1 = DateTime(System.currentTimeMillis())
        val response = chain.proceed(req)
        val t2 = DateTime(System.currentTimeMillis())

        // A missing or unparseable Content-Length on a gzip response yields null, which is stored
        // as -1 like a non-gzip response.
        val compressedResponseBodyLength = getCompressedResponseBodyLength(response) ?: -1L
        val responseBodyLength = getResponseBodyLength(response) ?: -1L

        val vtAccount = req.header("vt-account")
        val endpoint = req.url().toString()
        val metric =
            RequestDataMetric(
                0, endpoint, vtAccount,
                t1, t2, -1, requestBodyLength, compressedResponseBodyLength, responseBodyLength
            )
        // Blocks the interceptor's thread until the row is inserted, so the response is returned
        // only after the metric is saved.
        runBlocking {
            dao.insert(metric)
        }
        return response
    }

    private fun getRequestBodyLength(req: Request): Long {
        val requestBody = req.body()
        return requestBody?.let {
            var requestBodyLength = it.contentLength()
            // Streaming bodies report -1, so the body is written into an in-memory buffer just to
            // count its bytes.
            if (requestBodyLength == -1L) {
                val buffer = Buffer()
                it.writeTo(buffer)
                requestBodyLength = buffer.size()
            }
            requestBodyLength
        } ?: -1
    }

    private fun getCompressedResponseBodyLength(response: Response): Long? {
        val networkResponse = response.networkResponse()
        return if (networkResponse != null
            && "gzip".equals(networkResponse.header("Content-Encoding"), ignoreCase = true)
        ) {
            // Uses the network response's header because the application-level response can differ
            // from what came over the wire.
            networkResponse.header("Content-Length")?.toLongOrNull()
        } else {
            -1L
        }
    }

    private fun getResponseBodyLength(response: Response): Long? {
        val responseBody = response.body()
        return responseBody?.let {
            var responseBodyLength = it.contentLength()
            if (responseBodyLength == -1L) {
                // peekBody copies the body into memory without consuming it, so the caller can
                // still read the response afterwards.
                val bytes = response.peekBody(Long.MAX_VALUE).bytes()
                responseBodyLength = bytes.size.toLong()
            }
            responseBodyLength
        } ?: -1L
    }
}

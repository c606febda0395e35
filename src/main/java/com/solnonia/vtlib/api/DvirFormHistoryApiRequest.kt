package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import okhttp3.Call
import java.net.HttpURLConnection

/**
 * Pages of past DVIR forms at the server path [api]. Each page comes with its response, whose Link
 * header names the next page.
 */
class DvirFormHistoryApiRequest(
    private val api: String,
    private val okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : JsonConverter<DvirFormHistory>(DvirFormHistory::class.java, gson, dispatcherProvider) {

    /** The first page of the forms the query selects. */
    suspend fun getData(account: Account, queryStringParams: Map<String, String>): VtResponseBody<List<DvirFormHistory>> =
        getPage(okHttpHelper.buildGetRequest(account, api, queryStringParams))

    /** The page at [pageUrl], as a previous page's Link header gave it. */
    suspend fun getNextPage(account: Account, pageUrl: String): VtResponseBody<List<DvirFormHistory>> =
        getPage(okHttpHelper.buildGetPageRequest(account, pageUrl))

    /**
     * Both page calls come here. It runs [call], throws on a failure and parses the body
     * otherwise.
     */
    private suspend fun getPage(call: Call): VtResponseBody<List<DvirFormHistory>> {
        val response = okHttpHelper.executeCall(call)
        // `use` closes the response on every path, including the throw below, so no failed call
        // leaves a connection open.
        response.use {
            if (!it.isSuccessful) {
                // 401 and 403 go to the authentication handler; every other non-success status
                // goes to the server error handler.
                throw if (it.code() == HttpURLConnection.HTTP_UNAUTHORIZED || it.code() == HttpURLConnection.HTTP_FORBIDDEN)
                    okHttpHelper.handleAuthenticationError(it)
                else
                    okHttpHelper.handleServerError(it)
            }
            // The body is read here, inside `use`. Callers get a closed rawResponse, good only for
            // its headers such as Link.
            return VtResponseBody(convertResponse(it), it)
        }
    }
}

package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import okhttp3.Call
import java.net.HttpURLConnection

/**
 * Past DVIR forms from the server path [api], one page per request; the response's Link header
 * names the next page (see [com.solnonia.vtlib.okhttp.PageLinks]).
 */
class DvirFormHistoryApiRequest(
    private val api: String,
    private val okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : JsonConverter<DvirFormHistory>(DvirFormHistory::class.java, gson, dispatcherProvider) {

    suspend fun getData(account: Account, queryStringParams: Map<String, String>): VtResponseBody<List<DvirFormHistory>> =
        page(okHttpHelper.buildGetRequest(account, api, queryStringParams))

    suspend fun getNextPage(account: Account, pageUrl: String): VtResponseBody<List<DvirFormHistory>> =
        page(okHttpHelper.buildGetPageRequest(account, pageUrl))

    private suspend fun page(call: Call): VtResponseBody<List<DvirFormHistory>> {
        val response = okHttpHelper.executeCall(call)
        if (!response.isSuccessful) {
            response.use {
                throw if (it.code() == HttpURLConnection.HTTP_UNAUTHORIZED || it.code() == HttpURLConnection.HTTP_FORBIDDEN)
                    okHttpHelper.handleAuthenticationError(it)
                else
                    okHttpHelper.handleServerError(it)
            }
        }
        return response.use { VtResponseBody(convertResponse(it), it) }
    }
}

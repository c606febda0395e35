package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IHasServerId
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import okhttp3.Response
import java.net.HttpURLConnection

/**
 * The REST calls on one kind of object at the server path [api]: list, create, update and delete,
 * each sending or receiving a JSON array of objects. An error answer is thrown as the app's
 * exception (see [OkHttpHelper.handleServerError]).
 */
abstract class ApiRequest<T : IHasServerId>(
    protected val api: String,
    protected val okHttpHelper: OkHttpHelper,
    clazz: Class<out T>,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : JsonConverter<T>(clazz, gson, dispatcherProvider) {

    open suspend fun get(account: Account, queryStringParams: Map<String, String>): List<T> {
        // checked throws before any body is read, so an error answer never reaches the converter.
        val response = checked(okHttpHelper.executeCall(okHttpHelper.buildGetRequest(account, api, queryStringParams)))
        // use closes the response once converted; an answer that converts to null becomes an empty
        // list before afterGet.
        return afterGet(account, response.use { convertResponse(it) } ?: emptyList())
    }

    open suspend fun create(account: Account, models: List<T>): List<T> {
        // beforeSend runs before serialization, so the server sees the objects it returns.
        val call = okHttpHelper.buildPostRequest(account, api, convertRequestBody(beforeSend(account, models)), null)
        val response = checked(okHttpHelper.executeCall(call))
        return afterGet(account, response.use { convertResponse(it) } ?: emptyList())
    }

    open suspend fun update(account: Account, models: List<T>): List<T> {
        val call = okHttpHelper.buildPutRequest(account, api, convertRequestBody(beforeSend(account, models)), null)
        val response = checked(okHttpHelper.executeCall(call))
        return afterGet(account, response.use { convertResponse(it) } ?: emptyList())
    }

    open suspend fun delete(account: Account, serverIds: List<Long>) {
        // All ids go in one query parameter, joined by commas: ids 3 and 17 give "3,17".
        val call = okHttpHelper.buildDeleteRequest(account, api, mapOf("ids" to serverIds.joinToString(",")))
        // The answer to a delete is not read; closing it frees the connection.
        checked(okHttpHelper.executeCall(call)).close()
    }

    /**
     * A hook for requests whose objects refer to other objects by server id: it turns them into
     * local references once received.
     */
    protected open suspend fun afterGet(account: Account, models: List<T>): List<T> = models

    /**
     * The counterpart of [afterGet] for objects sent: the objects as the server is to see them.
     */
    protected open suspend fun beforeSend(account: Account, models: List<T>): List<T> = models

    private fun checked(response: Response): Response {
        if (response.isSuccessful) return response
        // use closes the failed response even though the block always throws.
        response.use {
            // 401 and 403 both count as authentication errors; every other failure counts as a
            // server error. The helpers return the exception that is thrown here.
            throw if (it.code() == HttpURLConnection.HTTP_UNAUTHORIZED || it.code() == HttpURLConnection.HTTP_FORBIDDEN)
                okHttpHelper.handleAuthenticationError(it)
            else
                okHttpHelper.handleServerError(it)
        }
    }
}

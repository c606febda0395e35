/*
 * Converts between lists of IHasServerId models and JSON HTTP bodies with Gson, using the element
 * class given at construction. Outgoing lists become JSON request bodies. Incoming responses are
 * parsed into a list on the IO dispatcher, and JSON syntax errors are rethrown as
 * VtParseException. ListOfSomething builds the List-of-clazz type that Gson needs, because the
 * generic element type is not available at runtime.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.IHasServerId
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

open class JsonConverter<T : IHasServerId>(
    private val clazz: Class<out T>,
    private val gson: Gson,
    val dispatcherProvider: CoroutineDispatcherProvider
) : IConverter<List<T>> {

    /**
     * This parses the whole response through convertResponse. The use block closes the response
     * afterwards, even when parsing throws.
     */
    override suspend fun parseIdLastChangedDateOnly(response: Response): List<T>? {
        response.use {
            return convertResponse(response)
        }
    }

    override fun convertRequestBody(data: List<T>): RequestBody {
        val json = convertToJson(data)
        return RequestBody.create(OkHttpHelper.MEDIA_TYPE_JSON, json)
    }

    fun convertToJson(data: List<T>): String {
        // Passing the explicit List-of-clazz type makes Gson write each element using clazz's
        // fields.
        return gson.toJson(data, ListOfSomething(clazz))
    }

    override suspend fun convertResponse(response: Response): MutableList<T>? {
        // Reading charStream can block on the network, so parsing is moved to the IO dispatcher.
        // This method does not close the response.
        return withContext(dispatcherProvider.io) {
            val responseBody: ResponseBody? = response.body()
            var items: MutableList<T>? = null

            if (responseBody != null) {
                try {
                    val type: ParameterizedType = ListOfSomething(clazz)
                    // The result is null if the body is missing or empty. Otherwise Gson builds an
                    // ArrayList of clazz.
                    items = gson.fromJson(responseBody.charStream(), type)
                } catch (e: JsonSyntaxException) {
                    throw VtParseException("Error parsing JSON.", e)
                }
            }

            items
        }
    }

    /**
     * This is a minimal ParameterizedType: its raw type is List, it has one type argument and no
     * owner type. For example, a Trip class gives List<Trip>.
     */
    private class ListOfSomething<X>(private val wrapped: Class<out X>) : ParameterizedType {
        override fun getActualTypeArguments(): Array<Type> {
            return arrayOf(wrapped)
        }

        override fun getOwnerType(): Type? {
            return null
        }

        override fun getRawType(): Type {
            return List::class.java
        }

    }

}

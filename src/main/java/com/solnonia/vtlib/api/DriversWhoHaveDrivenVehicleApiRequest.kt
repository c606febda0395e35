package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.datatransfer.transfer.DriverWhoHaveDrivenVehicle
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import java.net.HttpURLConnection

/**
 * The drivers who drove a vehicle in a time range, with when each drove it, from the server path
 * [api].
 */
class DriversWhoHaveDrivenVehicleApiRequest(
    private val api: String,
    dispatcherProvider: CoroutineDispatcherProvider,
    gson: Gson,
    private val okHttpHelper: OkHttpHelper
) : JsonConverter<DriverWhoHaveDrivenVehicle>(DriverWhoHaveDrivenVehicle::class.java, gson, dispatcherProvider) {

    /**
     * Fetches the drivers of the vehicle with server id [vehicleServerId] between [startTime] and
     * [endTime]. It throws on any non-success response, so a returned body always comes from a
     * successful call.
     */
    suspend fun getDriversWhoHaveDrivenVehicle(
        account: Account,
        startTime: DateTime,
        endTime: DateTime,
        vehicleServerId: Long
    ): VtResponseBody<MutableList<DriverWhoHaveDrivenVehicle>> {
        // Times go as epoch milliseconds, and the linked map keeps the parameters in this order in
        // the query.
        val params = linkedMapOf(
            "equipmentId" to vehicleServerId.toString(),
            "start" to startTime.millis.toString(),
            "end" to endTime.millis.toString()
        )
        val response = okHttpHelper.executeCall(okHttpHelper.buildGetRequest(account, api, params))
        if (!response.isSuccessful) {
            response.use {
                // 401 and 403 become authentication errors; every other failure becomes a server
                // error. `use` closes the failed response before the error leaves.
                throw if (it.code() == HttpURLConnection.HTTP_UNAUTHORIZED || it.code() == HttpURLConnection.HTTP_FORBIDDEN)
                    okHttpHelper.handleAuthenticationError(it)
                else
                    okHttpHelper.handleServerError(it)
            }
        }
        // The body is parsed before `use` closes the response, so the returned rawResponse is good
        // for its headers only.
        return response.use { VtResponseBody(convertResponse(it), it) }
    }
}

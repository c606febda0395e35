package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.datatransfer.transfer.DriverWhoHaveDrivenVehicle
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import kotlinx.coroutines.withContext

/**
 * Asks the server at [api] which drivers drove a vehicle in a time span, for the user list of an
 * output file sent to officials. An error answer is thrown as the app's exception.
 */
class DriversWhoHaveDrivenVehicleApiRequest(
    private val api: String,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val gson: Gson,
    private val okHttpHelper: OkHttpHelper
) {

    suspend fun getDriversWhoHaveDrivenVehicle(
        account: Account,
        start: DateTime,
        end: DateTime,
        vehicleServerId: Long
    ): VtResponseBody<MutableList<DriverWhoHaveDrivenVehicle>> {
        val params = mapOf(
            "vehicleId" to vehicleServerId.toString(),
            "start" to start.millis.toString(),
            "end" to end.millis.toString()
        )
        val response = okHttpHelper.executeCall(okHttpHelper.buildGetRequest(account, api, params))
        if (!response.isSuccessful) {
            response.use { throw okHttpHelper.handleServerError(it) }
        }
        val drivers = withContext(dispatcherProvider.io) {
            response.body()?.charStream()?.use { gson.fromJson(it, Array<DriverWhoHaveDrivenVehicle>::class.java) }
        }
        response.close()
        return VtResponseBody(drivers?.toMutableList(), response)
    }
}

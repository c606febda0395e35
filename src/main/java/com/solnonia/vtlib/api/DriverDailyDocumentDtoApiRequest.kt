package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao

/**
 * The documents drivers attach to their dailies, without their photos, at the server path [api].
 */
class DriverDailyDocumentDtoApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val parserUtils: ParserUtils
) : ApiRequest<DriverDailyDocument>(api, okHttpHelper, DriverDailyDocument::class.java, gson, dispatcherProvider)

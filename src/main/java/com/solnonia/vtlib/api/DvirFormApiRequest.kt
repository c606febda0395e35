package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper

/**
 * DVIR forms at the server path [api]: the templates and the filled-in form records, told apart by
 * the "is-template" parameter.
 */
class DvirFormApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    parserUtils: ParserUtils
) : ApiRequest<DvirForm>(api, okHttpHelper, DvirForm::class.java, gson, dispatcherProvider)

/*
 * Binds job sites to ApiRequest with JobSite as the Gson model class; it overrides nothing, so the
 * base class handles everything.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.okhttp.OkHttpHelper

class JobSiteApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<JobSite>(api, okHttpHelper, JobSite::class.java, gson, dispatcherProvider)

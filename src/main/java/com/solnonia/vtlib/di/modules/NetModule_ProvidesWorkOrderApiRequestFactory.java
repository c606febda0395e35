/*
 * Dagger factory for WorkOrderApiRequest. get() pulls eight dependencies and passes them
 * positionally to NetModule.providesWorkOrderApiRequest: a Context, OkHttpHelper, Gson,
 * JobSiteSync, JobSiteDbHelper, WorkOrderMediaDbHelper, ParserUtils and
 * CoroutineDispatcherProvider. The factory holds only providers and no built request, so every
 * get() call runs the NetModule method again. A null result from that method is turned into a
 * NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.sync.JobSiteSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesWorkOrderApiRequestFactory implements Factory<WorkOrderApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<JobSiteSync> jobSiteSyncProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Keeps the providers unread, so nothing, including JobSiteSync, is created until get() is
   * called. Every provider must be non-null, because get() calls each one.
   */
  public NetModule_ProvidesWorkOrderApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<JobSiteSync> jobSiteSyncProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.jobSiteSyncProvider = jobSiteSyncProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public WorkOrderApiRequest get() {
    // Providers are asked left to right in the order of the NetModule method's parameters, so the
    // Context is obtained first and the dispatcher provider last. If one provider throws, the ones
    // after it are not called.
    return providesWorkOrderApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), jobSiteSyncProvider.get(), jobSiteDbHelperProvider.get(), workOrderMediaDbHelperProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static twin of the constructor, taking the same eight providers in the same order.
   */
  public static NetModule_ProvidesWorkOrderApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<JobSiteSync> jobSiteSyncProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesWorkOrderApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, jobSiteSyncProvider, jobSiteDbHelperProvider, workOrderMediaDbHelperProvider, parserUtilsProvider, dispatcherProvider);
  }

  /**
   * Usable without providers: it forwards the eight values unchanged and applies the same non-null
   * check as get().
   */
  public static WorkOrderApiRequest providesWorkOrderApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, JobSiteSync jobSiteSync,
      JobSiteDbHelper jobSiteDbHelper, WorkOrderMediaDbHelper workOrderMediaDbHelper,
      ParserUtils parserUtils, CoroutineDispatcherProvider dispatcher) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesWorkOrderApiRequest(context, okHttpHelper, gson, jobSiteSync, jobSiteDbHelper, workOrderMediaDbHelper, parserUtils, dispatcher));
  }
}

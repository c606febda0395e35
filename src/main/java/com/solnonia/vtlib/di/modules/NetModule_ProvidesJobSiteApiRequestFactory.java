/*
 * Dagger factory for JobSiteApiRequest. get() obtains a Context, an OkHttpHelper, the Gson and a
 * CoroutineDispatcherProvider from its four providers, in that order, and passes them to
 * NetModule.providesJobSiteApiRequest. checkNotNullFromProvides turns a null return into a
 * NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesJobSiteApiRequestFactory implements Factory<JobSiteApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get() runs; each
   * must be non-null because get() calls all four.
   */
  public NetModule_ProvidesJobSiteApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public JobSiteApiRequest get() {
    return providesJobSiteApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesJobSiteApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesJobSiteApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  /**
   * Entry point for callers that already hold the dependencies. The parameter named dispatcher is
   * the CoroutineDispatcherProvider itself, not a single dispatcher.
   */
  public static JobSiteApiRequest providesJobSiteApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesJobSiteApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}

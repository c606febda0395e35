/*
 * Assembles a DriverDailyApiRequest from a Context, an OkHttpHelper, a Gson, a
 * FailedResourceSyncDbHelper and a CoroutineDispatcherProvider. Construction and create() only
 * keep the five providers. get() resolves each one and passes the values to the static
 * providesDriverDailyApiRequest, which forwards them to NetModule and refuses a null result.
 * Nothing is cached here, so each get() asks NetModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesDriverDailyApiRequestFactory implements Factory<DriverDailyApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // Supplies the FailedResourceSyncDbHelper, the one dependency not shared with the status and
  // VBus request factories in this package.
  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverDailyApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverDailyApiRequest get() {
    // Each provider is queried on every call. If any provider throws, NetModule is never reached
    // and no request is built.
    return providesDriverDailyApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), failedResourceSyncDbHelperProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  // Same effect as the constructor; the providers are held but not resolved.
  public static NetModule_ProvidesDriverDailyApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverDailyApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDbHelperProvider, coroutineDispatcherProviderProvider);
  }

  public static DriverDailyApiRequest providesDriverDailyApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, FailedResourceSyncDbHelper failedResourceSyncDbHelper, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // A null from NetModule becomes a NullPointerException here instead of a null binding passed
    // to consumers.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyApiRequest(context, okHttpHelper, gson, failedResourceSyncDbHelper, coroutineDispatcherProvider));
  }
}

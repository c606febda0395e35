/*
 * Provides a VbusDataApiRequest from a Context, an OkHttpHelper, a Gson and a
 * CoroutineDispatcherProvider. get() resolves the four providers on each call and passes the
 * values through the static providesVbusDataApiRequest to NetModule, rejecting a null result.
 * Nothing is cached between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesVbusDataApiRequestFactory implements Factory<VbusDataApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // Like the other provider fields, it is resolved lazily inside get() rather than at
  // construction.
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesVbusDataApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public VbusDataApiRequest get() {
    // Arguments follow the parameter order of the static method below. Each call fetches a new set
    // of values from the providers.
    return providesVbusDataApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  // Same result as the constructor; the providers are held, not invoked.
  public static NetModule_ProvidesVbusDataApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesVbusDataApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static VbusDataApiRequest providesVbusDataApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // A null from NetModule becomes a NullPointerException here instead of a null
    // VbusDataApiRequest reaching consumers.
    return Preconditions.checkNotNullFromProvides(NetModule.providesVbusDataApiRequest(context, okHttpHelper, gson, coroutineDispatcherProvider));
  }
}

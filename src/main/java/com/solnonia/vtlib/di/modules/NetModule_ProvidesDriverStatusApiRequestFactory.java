/*
 * Supplies a DriverStatusApiRequest built from four dependencies: a Context, an OkHttpHelper, a
 * Gson and a CoroutineDispatcherProvider. get() resolves each provider and passes the values
 * through the static providesDriverStatusApiRequest to NetModule, rejecting a null result. No
 * instance is retained, so repeated get() calls reach NetModule each time.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesDriverStatusApiRequestFactory implements Factory<DriverStatusApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // This provider is read inside get() only, like the other three.
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverStatusApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverStatusApiRequest get() {
    // Resolves all four providers on every call; no value is reused between calls.
    return providesDriverStatusApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  // Equivalent to calling the constructor with the same four providers.
  public static NetModule_ProvidesDriverStatusApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverStatusApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static DriverStatusApiRequest providesDriverStatusApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // checkNotNullFromProvides throws a NullPointerException if NetModule returns null, so
    // consumers never receive a null DriverStatusApiRequest.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverStatusApiRequest(context, okHttpHelper, gson, coroutineDispatcherProvider));
  }
}

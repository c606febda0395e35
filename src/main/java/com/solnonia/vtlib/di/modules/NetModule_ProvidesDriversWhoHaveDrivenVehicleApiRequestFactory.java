/*
 * Produces a DriversWhoHaveDrivenVehicleApiRequest from a Context, a CoroutineDispatcherProvider,
 * a Gson and an OkHttpHelper. These are the same kinds of dependency as the status request, but
 * the dispatcher comes second and the OkHttpHelper last. get() resolves the four providers in that
 * order, forwards them through the static method to NetModule and returns the non-null result
 * without caching it.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory implements Factory<DriversWhoHaveDrivenVehicleApiRequest> {
  private final Provider<Context> contextProvider;

  // Declared before the Gson and OkHttpHelper providers, matching NetModule's parameter order for
  // this request rather than the order used by the sibling factories.
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  public NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(Provider<Context> contextProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public DriversWhoHaveDrivenVehicleApiRequest get() {
    // The argument order differs from the other factories here, yet it must still follow the
    // static method's signature. Since all four types are distinct, a mismatch would not compile.
    return providesDriversWhoHaveDrivenVehicleApiRequest(contextProvider.get(), coroutineDispatcherProviderProvider.get(), gsonProvider.get(), okHttpHelperProvider.get());
  }

  // Stores the providers through the constructor without resolving them.
  public static NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory create(Provider<Context> contextProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(contextProvider, coroutineDispatcherProviderProvider, gsonProvider, okHttpHelperProvider);
  }

  public static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(Context context, CoroutineDispatcherProvider coroutineDispatcherProvider, Gson gson, OkHttpHelper okHttpHelper) {
    // A null from NetModule is converted into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriversWhoHaveDrivenVehicleApiRequest(context, coroutineDispatcherProvider, gson, okHttpHelper));
  }
}

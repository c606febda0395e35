/*
 * Builds a DriverCalcApiRequest from seven dependencies: a Context, an OkHttpHelper, a Gson, an
 * ApplicationState, a DriverHistoryDbHelper, a DriverHistorySync and a
 * CoroutineDispatcherProvider. The constructor and create() only store the seven providers, and
 * nothing is resolved until get() runs. get() then pulls one value from each provider and hands
 * them to the static providesDriverCalcApiRequest, which delegates to NetModule and rejects a null
 * result. The class caches no result, so whether callers share one request depends on NetModule or
 * on scoping outside this class.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.sync.DriverHistorySync;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesDriverCalcApiRequestFactory implements Factory<DriverCalcApiRequest> {
  // The provider fields are read only inside get(), so each dependency is looked up again on every
  // call rather than once at construction.
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverHistorySync> driverHistorySyncProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverCalcApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<ApplicationState> applicationStateProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<DriverHistorySync> driverHistorySyncProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverHistorySyncProvider = driverHistorySyncProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverCalcApiRequest get() {
    // Arguments follow the parameter order of the static method below. Every argument here has a
    // distinct type, so swapping two of them would fail to compile rather than silently miswire.
    return providesDriverCalcApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), applicationStateProvider.get(), driverHistoryDbHelperProvider.get(), driverHistorySyncProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  // Equivalent to the constructor: it keeps the providers without calling any of them.
  public static NetModule_ProvidesDriverCalcApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<ApplicationState> applicationStateProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<DriverHistorySync> driverHistorySyncProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverCalcApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, applicationStateProvider, driverHistoryDbHelperProvider, driverHistorySyncProvider, coroutineDispatcherProviderProvider);
  }

  public static DriverCalcApiRequest providesDriverCalcApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, ApplicationState applicationState, DriverHistoryDbHelper driverHistoryDbHelper, DriverHistorySync driverHistorySync, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // checkNotNullFromProvides turns a null from NetModule into a NullPointerException, so no null
    // DriverCalcApiRequest reaches an injection site. An exception thrown inside NetModule passes
    // through unchanged.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverCalcApiRequest(context, okHttpHelper, gson, applicationState, driverHistoryDbHelper, driverHistorySync, coroutineDispatcherProvider));
  }
}

/*
 * Creates a DriverHistoryApiRequest from a Context, an OkHttpHelper, a Gson, an AssetDbHelper and
 * a CoroutineDispatcherProvider. The constructor and create() store the five providers unresolved.
 * Each get() resolves them and calls the static providesDriverHistoryApiRequest, which delegates
 * to NetModule and throws if the result is null. The factory holds no cached request.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesDriverHistoryApiRequestFactory implements Factory<DriverHistoryApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // Provides the AssetDbHelper. The ELD malfunction factory in this package also receives this
  // dependency.
  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverHistoryApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverHistoryApiRequest get() {
    // Provider values are taken in the parameter order of the static method. Any exception from a
    // provider stops the build before NetModule is called.
    return providesDriverHistoryApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDbHelperProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  // Returns a new factory over the same providers and calls none of them.
  public static NetModule_ProvidesDriverHistoryApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverHistoryApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, coroutineDispatcherProviderProvider);
  }

  public static DriverHistoryApiRequest providesDriverHistoryApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Direct path for callers that already hold the five dependencies; it skips the providers but
    // still applies the null check.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverHistoryApiRequest(context, okHttpHelper, gson, assetDbHelper, coroutineDispatcherProvider));
  }
}

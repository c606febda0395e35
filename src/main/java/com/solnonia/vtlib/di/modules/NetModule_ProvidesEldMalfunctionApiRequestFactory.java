/*
 * Builds an EldMalfunctionApiRequest from a Context, an OkHttpHelper, a Gson, an AssetDbHelper, an
 * AssetSync and a CoroutineDispatcherProvider. The constructor and create() store the six
 * providers. get() resolves each one and hands the values through the static
 * providesEldMalfunctionApiRequest to NetModule, which must not return null. The factory keeps no
 * request of its own, so sharing is decided by NetModule or by scoping outside this class.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.AssetSync;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesEldMalfunctionApiRequestFactory implements Factory<EldMalfunctionApiRequest> {
  // Named appContextProvider, unlike the contextProvider fields elsewhere, but it has the same
  // Provider<Context> type and is passed as NetModule's appContext argument.
  private final Provider<Context> appContextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  // Supplies the AssetSync. This factory takes both the asset sync and AssetDbHelper, while the
  // driver history factory takes only the helper.
  private final Provider<AssetSync> assetSyncProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesEldMalfunctionApiRequestFactory(Provider<Context> appContextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetSync> assetSyncProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetSyncProvider = assetSyncProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public EldMalfunctionApiRequest get() {
    // Six providers are queried per call, in the order the static method expects.
    return providesEldMalfunctionApiRequest(appContextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDbHelperProvider.get(), assetSyncProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  // Only constructs the factory; no dependency is resolved here.
  public static NetModule_ProvidesEldMalfunctionApiRequestFactory create(Provider<Context> appContextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetSync> assetSyncProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesEldMalfunctionApiRequestFactory(appContextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, assetSyncProvider, coroutineDispatcherProviderProvider);
  }

  public static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(Context appContext, OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper, AssetSync assetSync, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // checkNotNullFromProvides throws a NullPointerException if NetModule yields null, so a null
    // EldMalfunctionApiRequest is never handed out.
    return Preconditions.checkNotNullFromProvides(NetModule.providesEldMalfunctionApiRequest(appContext, okHttpHelper, gson, assetDbHelper, assetSync, coroutineDispatcherProvider));
  }
}

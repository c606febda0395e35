/*
 * Supplies AssetStatusUtil by handing AppModule.provideAssetStatusUtil a Context, two storage
 * routes for asset data (the AssetDbHelper and the AssetStatusDao), the asset status API request,
 * a CoroutineScope and the dispatcher provider. Each dependency is held as a Provider and resolved
 * only when get() runs, in the order the parameters are listed. The static provideAssetStatusUtil
 * does the module call and throws NullPointerException on a null result, so get() and direct
 * callers share that check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.util.AssetStatusUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAssetStatusUtilFactory implements Factory<AssetStatusUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<AssetStatusDao> assetStatusDaoProvider;

  private final Provider<AssetStatusApiRequest> assetStatusApiRequestProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  // Keeps the six providers unresolved; none of them is called until get().
  public AppModule_ProvideAssetStatusUtilFactory(Provider<Context> contextProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetStatusDao> assetStatusDaoProvider, Provider<AssetStatusApiRequest> assetStatusApiRequestProvider, Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetStatusDaoProvider = assetStatusDaoProvider;
    this.assetStatusApiRequestProvider = assetStatusApiRequestProvider;
    this.scopeProvider = scopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public AssetStatusUtil get() {
    // Resolves all six providers on every call and asks the module again, so each call produces a
    // new AssetStatusUtil unless the module or the holder of this factory caches one.
    return provideAssetStatusUtil(contextProvider.get(), assetDbHelperProvider.get(), assetStatusDaoProvider.get(), assetStatusApiRequestProvider.get(), scopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvideAssetStatusUtilFactory create(Provider<Context> contextProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetStatusDao> assetStatusDaoProvider, Provider<AssetStatusApiRequest> assetStatusApiRequestProvider, Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvideAssetStatusUtilFactory(contextProvider, assetDbHelperProvider, assetStatusDaoProvider, assetStatusApiRequestProvider, scopeProvider, dispatcherProviderProvider);
  }

  public static AssetStatusUtil provideAssetStatusUtil(Context context, AssetDbHelper assetDbHelper, AssetStatusDao assetStatusDao, AssetStatusApiRequest assetStatusApiRequest, CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider) {
    // Callers that already hold the six instances can use this static method and still get the
    // null check.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAssetStatusUtil(context, assetDbHelper, assetStatusDao, assetStatusApiRequest, scope, dispatcherProvider));
  }
}

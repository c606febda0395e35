/*
 * Builds an AssetApiRequest from seven collaborators: a Context, an OkHttpHelper, a Gson, a
 * DvirFormDbHelper, a DvirFormTemplateSync, a TerminalDao and a CoroutineDispatcherProvider. The
 * constructor stores only providers. get() resolves them in that order and calls the static
 * providesAssetApiRequest. That method forwards to NetModule.providesAssetApiRequest and turns a
 * null result into NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesAssetApiRequestFactory implements Factory<AssetApiRequest> {
  // Context provider, queried first on every get().
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // DvirFormDbHelper and DvirFormTemplateSync providers, resolved only inside get().
  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider;

  // TerminalDao comes after the two Dvir types and before the dispatcher provider in every
  // parameter list of this class.
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesAssetApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider, Provider<TerminalDao> terminalDaoProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirFormTemplateSyncProvider = dvirFormTemplateSyncProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public AssetApiRequest get() {
    // Seven provider lookups per call, left to right; if one throws, the rest are skipped and no
    // AssetApiRequest is built.
    return providesAssetApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirFormDbHelperProvider.get(), dvirFormTemplateSyncProvider.get(), terminalDaoProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvidesAssetApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider, Provider<TerminalDao> terminalDaoProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    // Static counterpart of the constructor with identical argument order.
    return new NetModule_ProvidesAssetApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirFormDbHelperProvider, dvirFormTemplateSyncProvider, terminalDaoProvider, coroutineDispatcherProviderProvider);
  }

  public static AssetApiRequest providesAssetApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, DvirFormDbHelper dvirFormDbHelper, DvirFormTemplateSync dvirFormTemplateSync, TerminalDao terminalDao, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Can be called with ready instances, bypassing the providers; the null check still applies.
    return Preconditions.checkNotNullFromProvides(NetModule.providesAssetApiRequest(context, okHttpHelper, gson, dvirFormDbHelper, dvirFormTemplateSync, terminalDao, coroutineDispatcherProvider));
  }
}

/*
 * Builds a DvirApiRequest from a Context, an OkHttpHelper, a Gson, a FailedResourceSyncDbHelper, a
 * CoroutineDispatcherProvider and a ParserUtils. The constructor and create() only record the six
 * providers. get() resolves them and passes the values through the static providesDvirApiRequest
 * to NetModule, which must return a non-null request. The factory itself holds no request between
 * calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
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
public final class NetModule_ProvidesDvirApiRequestFactory implements Factory<DvirApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // Same FailedResourceSyncDbHelper dependency as the daily request factory; here it is combined
  // with ParserUtils.
  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  // ParserUtils comes last in this request's parameter list, whereas the daily document and DVIR
  // form factories take it before the dispatcher.
  private final Provider<ParserUtils> parserUtilsProvider;

  public NetModule_ProvidesDvirApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<ParserUtils> parserUtilsProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.parserUtilsProvider = parserUtilsProvider;
  }

  @Override
  public DvirApiRequest get() {
    // Six providers are resolved per call, in the order the static method expects. A failure in
    // any provider aborts construction before NetModule runs.
    return providesDvirApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), failedResourceSyncDbHelperProvider.get(), coroutineDispatcherProviderProvider.get(), parserUtilsProvider.get());
  }

  // Returns a factory wrapping the given providers; none of them is invoked yet.
  public static NetModule_ProvidesDvirApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<ParserUtils> parserUtilsProvider) {
    return new NetModule_ProvidesDvirApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDbHelperProvider, coroutineDispatcherProviderProvider, parserUtilsProvider);
  }

  public static DvirApiRequest providesDvirApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, FailedResourceSyncDbHelper failedResourceSyncDbHelper, CoroutineDispatcherProvider coroutineDispatcherProvider, ParserUtils parserUtils) {
    // The null check ensures that a null DvirApiRequest from NetModule throws here rather than
    // surfacing later at a use site.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirApiRequest(context, okHttpHelper, gson, failedResourceSyncDbHelper, coroutineDispatcherProvider, parserUtils));
  }
}

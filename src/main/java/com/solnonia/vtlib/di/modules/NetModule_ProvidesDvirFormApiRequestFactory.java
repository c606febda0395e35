/*
 * Creates a DvirFormApiRequest from a Context, an OkHttpHelper, a Gson, a DvirPointMediaDbHelper,
 * a ParserUtils and a CoroutineDispatcherProvider. create() and the constructor keep the providers
 * unresolved. get() fetches one value from each and calls the static providesDvirFormApiRequest,
 * which delegates to NetModule and throws on a null result. There is no caching, so each get()
 * reaches NetModule.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesDvirFormApiRequestFactory implements Factory<DvirFormApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // Provides the DvirPointMediaDbHelper, which comes from the form_helper package rather than the
  // helper package the other db helpers use.
  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  // Passed to NetModule ahead of the dispatcher, matching the parameter order of the static method
  // below.
  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDvirFormApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider, Provider<ParserUtils> parserUtilsProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DvirFormApiRequest get() {
    // All six dependencies are resolved on each call, left to right.
    return providesDvirFormApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirPointMediaDbHelperProvider.get(), parserUtilsProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  // Equivalent to the constructor; the providers are stored, not called.
  public static NetModule_ProvidesDvirFormApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider, Provider<ParserUtils> parserUtilsProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDvirFormApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirPointMediaDbHelperProvider, parserUtilsProvider, coroutineDispatcherProviderProvider);
  }

  public static DvirFormApiRequest providesDvirFormApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, DvirPointMediaDbHelper dvirPointMediaDbHelper, ParserUtils parserUtils, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Callers holding the six dependencies can use this method directly. It still turns a null
    // from NetModule into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirFormApiRequest(context, okHttpHelper, gson, dvirPointMediaDbHelper, parserUtils, coroutineDispatcherProvider));
  }
}

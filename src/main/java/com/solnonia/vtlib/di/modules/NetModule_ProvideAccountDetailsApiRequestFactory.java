/*
 * Builds an AccountDetailsApiRequest from a Context, an OkHttpHelper, a Gson instance and a
 * CoroutineDispatcherProvider. Each get() resolves the four providers and passes the values to
 * NetModule.provideAccountDetailsApiRequest, then rejects a null result. The factory keeps no
 * instance between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideAccountDetailsApiRequestFactory implements Factory<AccountDetailsApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // A single-level provider of the CoroutineDispatcherProvider type. The doubled suffix comes from
  // that type's name, not from a provider nested inside a provider.
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideAccountDetailsApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public AccountDetailsApiRequest get() {
    // Arguments are evaluated left to right, from the Context provider to the dispatcher provider.
    // A throwing provider stops the later lookups, and no request object is made.
    return provideAccountDetailsApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideAccountDetailsApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvideAccountDetailsApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static AccountDetailsApiRequest provideAccountDetailsApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideAccountDetailsApiRequest(context, okHttpHelper, gson, coroutineDispatcherProvider));
  }
}

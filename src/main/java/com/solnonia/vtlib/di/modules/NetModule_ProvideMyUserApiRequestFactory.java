/*
 * Produces a MyUserApiRequest for the dependency graph from six collaborators: a Context, an
 * OkHttpHelper, a TerminalDao, a TerminalSync, a Gson and a CoroutineDispatcherProvider. Each is
 * held as a Provider and resolved only when get() is called. The static provideMyUserApiRequest
 * then forwards the instances unchanged to NetModule and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideMyUserApiRequestFactory implements Factory<MyUserApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  // The TerminalDao and TerminalSync providers are resolved together with the network ones on
  // every get(), so every MyUserApiRequest built here receives both.
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideMyUserApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public MyUserApiRequest get() {
    // Six provider lookups happen per call, in argument order from Context to
    // CoroutineDispatcherProvider; whether any of them return shared instances depends on how
    // those bindings are scoped, not on this factory.
    return provideMyUserApiRequest(contextProvider.get(), okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideMyUserApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    // Static counterpart of the constructor, taking the same six providers in the same order.
    return new NetModule_ProvideMyUserApiRequestFactory(contextProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static MyUserApiRequest provideMyUserApiRequest(Context context, OkHttpHelper okHttpHelper, TerminalDao terminalDao, TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Delegates to NetModule.provideMyUserApiRequest and throws NullPointerException if it yields
    // null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideMyUserApiRequest(context, okHttpHelper, terminalDao, terminalSync, gson, coroutineDispatcherProvider));
  }
}

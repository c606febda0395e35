/*
 * Produces a UserApiRequest from seven collaborators: a Context, an AccountGeneral helper, an
 * OkHttpHelper, a TerminalDao, a TerminalSync, a Gson and a CoroutineDispatcherProvider. The
 * constructor only stores their providers. get() resolves all of them in that order and passes the
 * instances to the static provideUserApiRequest, which delegates to NetModule and throws if the
 * module returns null. Compared with the MyUserApiRequest factory in this package, the only extra
 * input is the AccountGeneral helper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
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
public final class NetModule_ProvideUserApiRequestFactory implements Factory<UserApiRequest> {
  private final Provider<Context> contextProvider;

  // Placed second in every parameter list, between the Context and the OkHttpHelper; the
  // constructor, create, get and both static methods all follow this order.
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  // The TerminalDao and TerminalSync providers are resolved only when get() runs.
  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideUserApiRequestFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public UserApiRequest get() {
    // There is one lookup per provider on each call; nothing from an earlier call is reused by
    // this factory.
    return provideUserApiRequest(contextProvider.get(), accountGeneralProvider.get(), okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideUserApiRequestFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    // Static counterpart of the constructor with identical argument order.
    return new NetModule_ProvideUserApiRequestFactory(contextProvider, accountGeneralProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static UserApiRequest provideUserApiRequest(Context context, AccountGeneral accountGeneral, OkHttpHelper okHttpHelper, TerminalDao terminalDao, TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // NullPointerException is raised here if NetModule.provideUserApiRequest returns null, so the
    // failure surfaces when the request is first injected.
    return Preconditions.checkNotNullFromProvides(NetModule.provideUserApiRequest(context, accountGeneral, okHttpHelper, terminalDao, terminalSync, gson, coroutineDispatcherProvider));
  }
}

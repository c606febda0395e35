/*
 * Produces a SyncHelper from a Context, an AccountGeneral, a CoroutineScope and a
 * CoroutineDispatcherProvider. get() resolves all four providers and passes them through the
 * static providesSyncHelper to AppModule.providesSyncHelper, which must not return null. The same
 * SyncHelper type is a dependency of the splash ViewModel, user-session and worker factories.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesSyncHelperFactory implements Factory<SyncHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  public AppModule_ProvidesSyncHelperFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.scopeProvider = scopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public SyncHelper get() {
    // Resolves each provider once per call, in declaration order. No SyncHelper is cached here, so
    // reuse across calls depends on the providers and on AppModule.
    return providesSyncHelper(contextProvider.get(), accountGeneralProvider.get(), scopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesSyncHelperFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesSyncHelperFactory(contextProvider, accountGeneralProvider, scopeProvider, dispatcherProviderProvider);
  }

  // Forwards the four arguments unchanged. The null check turns a null module result into a
  // NullPointerException at this point rather than a later failure in a consumer.
  public static SyncHelper providesSyncHelper(Context context, AccountGeneral accountGeneral, CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesSyncHelper(context, accountGeneral, scope, dispatcherProvider));
  }
}

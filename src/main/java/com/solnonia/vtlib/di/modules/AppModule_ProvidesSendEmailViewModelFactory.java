/*
 * Builds the ViewModel returned by AppModule.providesSendEmailViewModel, typed only as the
 * ViewModel base class, from nine dependencies held as providers. The constructor and create()
 * only store the providers. Nothing is resolved until get(), which calls each provider once and
 * then delegates to the static providesSendEmailViewModel. No instance is cached here, so whether
 * repeated get() calls share any objects depends on the providers supplied. The Factory<ViewModel>
 * type matches the Provider<ViewModel> values of the map taken by
 * AppModule_ProvidesViewModelFactoryFactory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesSendEmailViewModelFactory implements Factory<ViewModel> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  // The CoroutineScope and CoroutineDispatcherProvider are only forwarded to the module; this
  // class launches no coroutines itself.
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<EmailUtil> emailUtilProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // The argument order must match the order used by create() and by get(). Every parameter has a
  // distinct Provider type, so a misplaced argument fails to compile rather than being swapped
  // silently.
  public AppModule_ProvidesSendEmailViewModelFactory(Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<CoroutineScope> scopeProvider, Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.scopeProvider = scopeProvider;
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.emailUtilProvider = emailUtilProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // Java evaluates the nine provider.get() calls left to right before the module method runs. An
    // exception from any provider therefore stops construction before AppModule is reached.
    return providesSendEmailViewModel(accountGeneralProvider.get(), accountPropertyUtilProvider.get(), scopeProvider.get(), contextProvider.get(), applicationStateProvider.get(), dispatcherProviderProvider.get(), emailUtilProvider.get(), okHttpHelperProvider.get(), userUtilsProvider.get());
  }

  // Static counterpart of the constructor with the same parameter order, returning a new factory
  // on each call.
  public static AppModule_ProvidesSendEmailViewModelFactory create(Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<CoroutineScope> scopeProvider, Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesSendEmailViewModelFactory(accountGeneralProvider, accountPropertyUtilProvider, scopeProvider, contextProvider, applicationStateProvider, dispatcherProviderProvider, emailUtilProvider, okHttpHelperProvider, userUtilsProvider);
  }

  // Usable directly when all nine dependencies are already in hand. The null check throws
  // NullPointerException if the module returns null, so a caller never receives a null ViewModel
  // from here.
  public static ViewModel providesSendEmailViewModel(AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, CoroutineScope scope, Context context, ApplicationState applicationState, CoroutineDispatcherProvider dispatcherProvider, EmailUtil emailUtil, OkHttpHelper okHttpHelper, UserUtils userUtils) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesSendEmailViewModel(accountGeneral, accountPropertyUtil, scope, context, applicationState, dispatcherProvider, emailUtil, okHttpHelper, userUtils));
  }
}

/*
 * Builds the ViewModel returned by AppModule.providesSplashFragmentViewModel from ten
 * dependencies. These are application state, account helpers, user and account-property utilities,
 * a Context, a user-preference database helper, device preferences, a dispatcher provider and a
 * SyncHelper. The providers are stored at construction and resolved only inside get(), once per
 * call. The resulting objects go to the static providesSplashFragmentViewModel, which forwards
 * them to AppModule and rejects a null result. Nothing is cached, so each get() asks AppModule for
 * a ViewModel again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesSplashFragmentViewModelFactory implements Factory<ViewModel> {
  // Each field is a Provider rather than the object itself, so no dependency is created until
  // get() is called.
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  // SyncHelper is the same type that AppModule_ProvidesSyncHelperFactory produces, so this
  // dependency carries its own four inputs: Context, AccountGeneral, scope and dispatcher
  // provider.
  private final Provider<SyncHelper> syncHelperProvider;

  // The ten parameters are stored in the order they arrive. All Provider types differ, so the
  // compiler rejects any reordering that pairs a provider with the wrong field.
  public AppModule_ProvidesSplashFragmentViewModelFactory(Provider<ApplicationState> applicationStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider, Provider<AccountCreator> accountCreatorProvider, Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<SyncHelper> syncHelperProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public ViewModel get() {
    // Calls every provider exactly once per get(), left to right, then delegates. If a provider
    // throws, no ViewModel is built and the exception propagates to the caller.
    return providesSplashFragmentViewModel(applicationStateProvider.get(), accountGeneralProvider.get(), userUtilsProvider.get(), accountCreatorProvider.get(), contextProvider.get(), accountPropertyUtilProvider.get(), userPreferenceDbHelperProvider.get(), vtDevicePreferencesProvider.get(), dispatcherProviderProvider.get(), syncHelperProvider.get());
  }

  // Static counterpart of the constructor; it takes the same ten providers in the same order.
  public static AppModule_ProvidesSplashFragmentViewModelFactory create(Provider<ApplicationState> applicationStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider, Provider<AccountCreator> accountCreatorProvider, Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvidesSplashFragmentViewModelFactory(applicationStateProvider, accountGeneralProvider, userUtilsProvider, accountCreatorProvider, contextProvider, accountPropertyUtilProvider, userPreferenceDbHelperProvider, vtDevicePreferencesProvider, dispatcherProviderProvider, syncHelperProvider);
  }

  // Direct path for callers that already hold resolved dependencies.
  // Preconditions.checkNotNullFromProvides throws NullPointerException when AppModule returns
  // null, so the declared ViewModel result is never null.
  public static ViewModel providesSplashFragmentViewModel(ApplicationState applicationState, AccountGeneral accountGeneral, UserUtils userUtils, AccountCreator accountCreator, Context context, AccountPropertyUtil accountPropertyUtil, UserPreferenceDbHelper userPreferenceDbHelper, VtDevicePreferences vtDevicePreferences, CoroutineDispatcherProvider dispatcherProvider, SyncHelper syncHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesSplashFragmentViewModel(applicationState, accountGeneral, userUtils, accountCreator, context, accountPropertyUtil, userPreferenceDbHelper, vtDevicePreferences, dispatcherProvider, syncHelper));
  }
}

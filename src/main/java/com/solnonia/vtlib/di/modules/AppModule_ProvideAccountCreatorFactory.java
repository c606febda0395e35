/*
 * Supplies the dependency graph's AccountCreator by calling AppModule.provideAccountCreator with
 * eleven collaborators, among them the server authenticator, four API request objects, the user
 * database helper and the sync helper. Construction only stores one Provider per collaborator, and
 * nothing is resolved until get() runs. get() fetches each collaborator in turn and passes them to
 * the static provideAccountCreator. That static method is the single route to the module, so get()
 * and any caller holding ready instances go through the same null check. Each get() asks the
 * module again, and whether the result is reused is decided by whoever holds this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so the graph can treat it as a Provider of AccountCreator.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAccountCreatorFactory implements Factory<AccountCreator> {
  // Providers, not instances, are kept so that building this factory never forces its
  // collaborators to be created.
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<MyUserApiRequest> myUserApiRequestProvider;

  private final Provider<UserApiRequest> userApiRequestProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  // provideAuthenticator in AppModule_ProvideAuthenticatorFactory builds this same type from a
  // Context, AppUtils and OkHttpHelper.
  private final Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  // Stores the providers as given without checking them for null; a null provider only fails
  // later, when get() calls it.
  public AppModule_ProvideAccountCreatorFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<ApplicationState> applicationStateProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider, Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider, Provider<MyUserApiRequest> myUserApiRequestProvider, Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider, Provider<SyncHelper> syncHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.accountDetailsApiRequestProvider = accountDetailsApiRequestProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.solnoNiaServerAuthenticatorProvider = solnoNiaServerAuthenticatorProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public AccountCreator get() {
    // Resolves the providers left to right in parameter order. If one throws, the ones after it
    // are not asked and the module method never runs.
    return provideAccountCreator(contextProvider.get(), accountGeneralProvider.get(), applicationStateProvider.get(), vtDevicePreferencesProvider.get(), accountDetailsApiRequestProvider.get(), accountPropertyApiRequestProvider.get(), myUserApiRequestProvider.get(), userApiRequestProvider.get(), userDbHelperProvider.get(), solnoNiaServerAuthenticatorProvider.get(), syncHelperProvider.get());
  }

  // Builds the same factory as the constructor, for callers that use a static entry point.
  public static AppModule_ProvideAccountCreatorFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<ApplicationState> applicationStateProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider, Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider, Provider<MyUserApiRequest> myUserApiRequestProvider, Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider, Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideAccountCreatorFactory(contextProvider, accountGeneralProvider, applicationStateProvider, vtDevicePreferencesProvider, accountDetailsApiRequestProvider, accountPropertyApiRequestProvider, myUserApiRequestProvider, userApiRequestProvider, userDbHelperProvider, solnoNiaServerAuthenticatorProvider, syncHelperProvider);
  }

  public static AccountCreator provideAccountCreator(Context context, AccountGeneral accountGeneral, ApplicationState applicationState, VtDevicePreferences vtDevicePreferences, AccountDetailsApiRequest accountDetailsApiRequest, AccountPropertyApiRequest accountPropertyApiRequest, MyUserApiRequest myUserApiRequest, UserApiRequest userApiRequest, UserDbHelper userDbHelper, SolnoNiaServerAuthenticator solnoNiaServerAuthenticator, SyncHelper syncHelper) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // never hands a null AccountCreator to the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAccountCreator(context, accountGeneral, applicationState, vtDevicePreferences, accountDetailsApiRequest, accountPropertyApiRequest, myUserApiRequest, userApiRequest, userDbHelper, solnoNiaServerAuthenticator, syncHelper));
  }
}

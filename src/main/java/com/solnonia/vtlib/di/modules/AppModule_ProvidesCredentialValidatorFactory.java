package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for AppModule.providesCredentialValidator, in the style of the generated factories above.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesCredentialValidatorFactory implements Factory<CredentialValidator> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider;

  public AppModule_ProvidesCredentialValidatorFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider, Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.solnoNiaServerAuthenticatorProvider = solnoNiaServerAuthenticatorProvider;
  }

  @Override
  public CredentialValidator get() {
    return providesCredentialValidator(contextProvider.get(), accountGeneralProvider.get(), vtDevicePreferencesProvider.get(), userPreferenceDbHelperProvider.get(), solnoNiaServerAuthenticatorProvider.get());
  }

  public static AppModule_ProvidesCredentialValidatorFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider, Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider) {
    return new AppModule_ProvidesCredentialValidatorFactory(contextProvider, accountGeneralProvider, vtDevicePreferencesProvider, userPreferenceDbHelperProvider, solnoNiaServerAuthenticatorProvider);
  }

  public static CredentialValidator providesCredentialValidator(Context context, AccountGeneral accountGeneral, VtDevicePreferences vtDevicePreferences, UserPreferenceDbHelper userPreferenceDbHelper, SolnoNiaServerAuthenticator solnoNiaServerAuthenticator) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesCredentialValidator(context, accountGeneral, vtDevicePreferences, userPreferenceDbHelper, solnoNiaServerAuthenticator));
  }
}

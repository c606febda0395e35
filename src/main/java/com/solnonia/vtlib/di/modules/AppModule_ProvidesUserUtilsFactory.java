/*
 * Produces UserUtils from a UserDbHelper and an AccountGeneral through
 * AppModule.providesUserUtils. Both providers are resolved only inside get(), once per call, and
 * the result is checked for null before it is returned. UserUtils is in turn an input of the
 * send-email, splash and user-session factories.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesUserUtilsFactory implements Factory<UserUtils> {
  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  public AppModule_ProvidesUserUtilsFactory(Provider<UserDbHelper> userDbHelperProvider, Provider<AccountGeneral> accountGeneralProvider) {
    this.userDbHelperProvider = userDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public UserUtils get() {
    // Database helper first, then account helper; nothing is cached, so each call asks AppModule
    // again.
    return providesUserUtils(userDbHelperProvider.get(), accountGeneralProvider.get());
  }

  public static AppModule_ProvidesUserUtilsFactory create(Provider<UserDbHelper> userDbHelperProvider, Provider<AccountGeneral> accountGeneralProvider) {
    return new AppModule_ProvidesUserUtilsFactory(userDbHelperProvider, accountGeneralProvider);
  }

  // Direct entry point for resolved arguments. A null module result becomes a NullPointerException
  // here.
  public static UserUtils providesUserUtils(UserDbHelper userDbHelper, AccountGeneral accountGeneral) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserUtils(userDbHelper, accountGeneral));
  }
}

/*
 * Produces an AccountGeneral from a Context and an AccountManager. get() pulls both from their
 * providers on every call and hands them to AppModule.providesAccountGeneral. A caller that
 * already holds both objects can use the static providesAccountGeneral instead; both routes apply
 * the same null check to the result.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesAccountGeneralFactory implements Factory<AccountGeneral> {
  private final Provider<Context> contextProvider;

  // The AccountManager is itself supplied by a provider, so whatever its binding does to produce
  // one runs each time get() is called.
  private final Provider<AccountManager> accountManagerProvider;

  public AppModule_ProvidesAccountGeneralFactory(Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AccountGeneral get() {
    return providesAccountGeneral(contextProvider.get(), accountManagerProvider.get());
  }

  public static AppModule_ProvidesAccountGeneralFactory create(Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new AppModule_ProvidesAccountGeneralFactory(contextProvider, accountManagerProvider);
  }

  public static AccountGeneral providesAccountGeneral(Context context, AccountManager accountManager) {
    // Throws a NullPointerException if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountGeneral(context, accountManager));
  }
}

/*
 * Supplies an AccountManager built from a Context alone. get() resolves the Context through
 * contextProvider, passes it to AppModule.providesAccountManager and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesAccountManagerFactory implements Factory<AccountManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesAccountManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    // The Context is looked up fresh on each call, so nothing from an earlier call is reused.
    return providesAccountManager(contextProvider.get());
  }

  public static AppModule_ProvidesAccountManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesAccountManagerFactory(contextProvider);
  }

  public static AccountManager providesAccountManager(Context context) {
    // A null from AppModule raises a NullPointerException instead of reaching dependents.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountManager(context));
  }
}

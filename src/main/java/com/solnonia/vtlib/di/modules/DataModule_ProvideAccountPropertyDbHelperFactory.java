/*
 * Supplies an AccountPropertyDbHelper to a Dagger graph. It takes a Context from its provider,
 * passes it to DataModule.provideAccountPropertyDbHelper and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideAccountPropertyDbHelperFactory implements Factory<AccountPropertyDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideAccountPropertyDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountPropertyDbHelper get() {
    // The Context is fetched again on each get() and nothing is cached here, so each call reaches
    // DataModule again.
    return provideAccountPropertyDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideAccountPropertyDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideAccountPropertyDbHelperFactory(contextProvider);
  }

  // Static entry point for callers that already hold a Context. It throws NullPointerException if
  // DataModule returns null.
  public static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertyDbHelper(context));
  }
}

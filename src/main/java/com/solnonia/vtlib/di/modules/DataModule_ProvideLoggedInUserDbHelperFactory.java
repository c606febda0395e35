/*
 * Produces a LoggedInUserDbHelper by taking a Context from its provider and passing it to
 * DataModule.provideLoggedInUserDbHelper. create builds the factory, and the static provide method
 * can be called directly with a Context.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideLoggedInUserDbHelperFactory implements Factory<LoggedInUserDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideLoggedInUserDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoggedInUserDbHelper get() {
    return provideLoggedInUserDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideLoggedInUserDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideLoggedInUserDbHelperFactory(contextProvider);
  }

  public static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
    // Throws NullPointerException if the module method returns null, so a null helper never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(DataModule.provideLoggedInUserDbHelper(context));
  }
}

/*
 * Supplies a UserPreferenceDbHelper by resolving a Context and passing it to
 * DataModule.provideUserPreferenceDbHelper. The same helper type is one of the inputs that
 * DataModule_ProvideUserPreferenceSyncFactory asks for.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideUserPreferenceDbHelperFactory implements Factory<UserPreferenceDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideUserPreferenceDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserPreferenceDbHelper get() {
    // Nothing is cached, so each call runs the module method again with a newly resolved Context.
    return provideUserPreferenceDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideUserPreferenceDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideUserPreferenceDbHelperFactory(contextProvider);
  }

  public static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context context) {
    // A null result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceDbHelper(context));
  }
}

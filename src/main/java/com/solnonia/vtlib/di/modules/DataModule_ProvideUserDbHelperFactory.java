/*
 * Produces a UserDbHelper by resolving the Context provider and passing the value to
 * DataModule.provideUserDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideUserDbHelperFactory implements Factory<UserDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideUserDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserDbHelper get() {
    // Resolves the Context again on every call.
    return provideUserDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideUserDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideUserDbHelperFactory(contextProvider);
  }

  public static UserDbHelper provideUserDbHelper(Context context) {
    // Throws NullPointerException when the module method returns null, so injected UserDbHelper
    // references are never null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserDbHelper(context));
  }
}

/*
 * Supplies a FailedResourceSyncDbHelper built from a Context. get() takes the Context from the
 * held provider and passes it to DataModule.provideFailedResourceSyncDbHelper through the static
 * provide method. Callers that already hold a Context can call that static method directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideFailedResourceSyncDbHelperFactory implements Factory<FailedResourceSyncDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideFailedResourceSyncDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FailedResourceSyncDbHelper get() {
    // Each call asks for a fresh Context and runs the module method again, because this class
    // keeps no instance between calls.
    return provideFailedResourceSyncDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideFailedResourceSyncDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideFailedResourceSyncDbHelperFactory(contextProvider);
  }

  public static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideFailedResourceSyncDbHelper(context));
  }
}

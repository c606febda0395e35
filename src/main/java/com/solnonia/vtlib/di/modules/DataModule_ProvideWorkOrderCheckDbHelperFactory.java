/*
 * Adapts DataModule.provideWorkOrderCheckDbHelper to Dagger's Factory interface. Each get() takes
 * a Context from the provider, builds a new helper through the module, and rejects a null result
 * with NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderCheckDbHelperFactory implements Factory<WorkOrderCheckDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideWorkOrderCheckDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkOrderCheckDbHelper get() {
    // The Context is fetched again on every call, and so is the helper built from it.
    return provideWorkOrderCheckDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideWorkOrderCheckDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideWorkOrderCheckDbHelperFactory(contextProvider);
  }

  public static WorkOrderCheckDbHelper provideWorkOrderCheckDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderCheckDbHelper(context));
  }
}

/*
 * Supplies WorkOrderMediaDbHelper instances to the dependency graph: get() takes a Context from
 * the injected provider and passes it to DataModule.provideWorkOrderMediaDbHelper, while the
 * static create() and provide methods build the factory or call the module directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderMediaDbHelperFactory implements Factory<WorkOrderMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideWorkOrderMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkOrderMediaDbHelper get() {
    return provideWorkOrderMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideWorkOrderMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideWorkOrderMediaDbHelperFactory(contextProvider);
  }

  public static WorkOrderMediaDbHelper provideWorkOrderMediaDbHelper(Context context) {
    // A null from the module method raises an exception instead of being handed to consumers.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderMediaDbHelper(context));
  }
}

/*
 * Adapts DataModule.provideWorkOrderDbHelper to Dagger's Factory interface. The factory holds
 * providers for the Context and the media helper. Each get() asks both providers for a value,
 * passes the two to the module, and rejects a null result with NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderDbHelperFactory implements Factory<WorkOrderDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  public DataModule_ProvideWorkOrderDbHelperFactory(Provider<Context> contextProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
  }

  @Override
  public WorkOrderDbHelper get() {
    // The Context is read before the media helper, and both are fetched anew each time, so each
    // work order helper gets its own media helper.
    return provideWorkOrderDbHelper(contextProvider.get(), workOrderMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideWorkOrderDbHelperFactory create(
      Provider<Context> contextProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider) {
    return new DataModule_ProvideWorkOrderDbHelperFactory(contextProvider, workOrderMediaDbHelperProvider);
  }

  public static WorkOrderDbHelper provideWorkOrderDbHelper(Context context,
      WorkOrderMediaDbHelper workOrderMediaDbHelper) {
    // Calls the module directly with the given objects; callers that already hold both can use
    // this without a factory.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderDbHelper(context, workOrderMediaDbHelper));
  }
}

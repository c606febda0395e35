/*
 * Supplies a CheckUtil by resolving a WorkOrderDbHelper and then a WorkOrderCheckDbHelper on every
 * get() call. It passes both to AppModule.providesCheckUtil and throws if the module returns null.
 * No instance is kept between calls.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesCheckUtilFactory implements Factory<CheckUtil> {
  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider;

  public AppModule_ProvidesCheckUtilFactory(
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider) {
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.workOrderCheckDbHelperProvider = workOrderCheckDbHelperProvider;
  }

  @Override
  public CheckUtil get() {
    // Both helpers are fetched fresh from their providers on every call, in argument order.
    // Whether the two calls return the same helper objects as before depends on how those bindings
    // are scoped.
    return providesCheckUtil(workOrderDbHelperProvider.get(), workOrderCheckDbHelperProvider.get());
  }

  public static AppModule_ProvidesCheckUtilFactory create(
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider) {
    return new AppModule_ProvidesCheckUtilFactory(workOrderDbHelperProvider, workOrderCheckDbHelperProvider);
  }

  public static CheckUtil providesCheckUtil(WorkOrderDbHelper workOrderDbHelper,
      WorkOrderCheckDbHelper workOrderCheckDbHelper) {
    // A null from AppModule.providesCheckUtil becomes a NullPointerException here rather than
    // reaching the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCheckUtil(workOrderDbHelper, workOrderCheckDbHelper));
  }
}

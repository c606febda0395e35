/*
 * Builds a StateBoundariesUtil from a Context and a SchedulerProvider. get() resolves both through
 * the stored providers and passes them to AppModule.provideStateBoundariesUtil, and the result is
 * null-checked before it is returned. No instance is kept, so every get() call returns whatever
 * AppModule returns for that call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideStateBoundariesUtilFactory implements Factory<StateBoundariesUtil> {
  // The provider is held and not resolved at construction, so the Context is obtained only when
  // get() runs.
  private final Provider<Context> contextProvider;

  private final Provider<SchedulerProvider> schedulerProviderProvider;

  public AppModule_ProvideStateBoundariesUtilFactory(Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProviderProvider = schedulerProviderProvider;
  }

  @Override
  public StateBoundariesUtil get() {
    // Java evaluates arguments left to right, so the Context is resolved before the
    // SchedulerProvider; if the first provider throws, the second is never asked.
    return provideStateBoundariesUtil(contextProvider.get(), schedulerProviderProvider.get());
  }

  public static AppModule_ProvideStateBoundariesUtilFactory create(Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
    return new AppModule_ProvideStateBoundariesUtilFactory(contextProvider, schedulerProviderProvider);
  }

  public static StateBoundariesUtil provideStateBoundariesUtil(Context context, SchedulerProvider schedulerProvider) {
    // A null from AppModule becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.provideStateBoundariesUtil(context, schedulerProvider));
  }
}

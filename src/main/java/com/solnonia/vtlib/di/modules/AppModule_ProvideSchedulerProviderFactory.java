/*
 * Supplies a SchedulerProvider by delegating to AppModule.provideSchedulerProvider. It takes no
 * inputs, so it stores no providers, and each get() call asks AppModule again instead of keeping
 * an earlier result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.rxjava.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideSchedulerProviderFactory implements Factory<SchedulerProvider> {
  public AppModule_ProvideSchedulerProviderFactory() {
  }

  @Override
  public SchedulerProvider get() {
    return provideSchedulerProvider();
  }

  public static AppModule_ProvideSchedulerProviderFactory create() {
    return new AppModule_ProvideSchedulerProviderFactory();
  }

  public static SchedulerProvider provideSchedulerProvider() {
    // checkNotNullFromProvides throws a NullPointerException if AppModule returns null, so the
    // failure happens here rather than at first use.
    return Preconditions.checkNotNullFromProvides(AppModule.provideSchedulerProvider());
  }
}

/*
 * Supplies a DriverDailyDbHelper to a Dagger graph by passing the Context from the stored provider
 * to DataModule.provideDriverDailyDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverDailyDbHelperFactory implements Factory<DriverDailyDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverDailyDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverDailyDbHelper get() {
    // Looks up the Context each time. No helper is kept, so each call reaches DataModule.
    return provideDriverDailyDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverDailyDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverDailyDbHelperFactory(contextProvider);
  }

  // Can be called with a ready Context; throws NullPointerException if DataModule returns null.
  public static DriverDailyDbHelper provideDriverDailyDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDbHelper(context));
  }
}

/*
 * Supplies a DriverHistoryDbHelper to a Dagger graph. DataModule builds it from a Context taken
 * from the stored provider. The DriverCalcSync and DriverHistorySync factories both take this same
 * helper type as an input.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverHistoryDbHelperFactory implements Factory<DriverHistoryDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverHistoryDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverHistoryDbHelper get() {
    // The Context is fetched on each call, and no helper is cached here.
    return provideDriverHistoryDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverHistoryDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverHistoryDbHelperFactory(contextProvider);
  }

  // Throws NullPointerException if DataModule returns null.
  public static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistoryDbHelper(context));
  }
}

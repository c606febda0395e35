/*
 * Supplies a DriverCalcDbHelper to a Dagger graph. It hands a provided Context to
 * DataModule.provideDriverCalcDbHelper and returns its non-null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverCalcDbHelperFactory implements Factory<DriverCalcDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverCalcDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverCalcDbHelper get() {
    // The Context is looked up on each call, and no result is cached in this factory.
    return provideDriverCalcDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverCalcDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverCalcDbHelperFactory(contextProvider);
  }

  // Can be called directly with a ready Context. A null result from DataModule raises
  // NullPointerException.
  public static DriverCalcDbHelper provideDriverCalcDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcDbHelper(context));
  }
}

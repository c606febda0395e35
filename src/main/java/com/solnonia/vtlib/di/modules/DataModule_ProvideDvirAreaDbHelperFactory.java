/*
 * Supplies a DvirAreaDbHelper by fetching a Context and a DvirPointDbHelper from their providers
 * and handing both to DataModule.provideDvirAreaDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirAreaDbHelperFactory implements Factory<DvirAreaDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

  public DataModule_ProvideDvirAreaDbHelperFactory(Provider<Context> contextProvider, Provider<DvirPointDbHelper> dvirPointDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirPointDbHelperProvider = dvirPointDbHelperProvider;
  }

  @Override
  public DvirAreaDbHelper get() {
    // Arguments are evaluated left to right, so the Context provider is queried before the
    // DvirPointDbHelper provider, and both are queried on every call.
    return provideDvirAreaDbHelper(contextProvider.get(), dvirPointDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirAreaDbHelperFactory create(Provider<Context> contextProvider, Provider<DvirPointDbHelper> dvirPointDbHelperProvider) {
    return new DataModule_ProvideDvirAreaDbHelperFactory(contextProvider, dvirPointDbHelperProvider);
  }

  // Callable directly with ready instances; a null from the module method makes
  // checkNotNullFromProvides throw a NullPointerException instead of letting null reach
  // dependents.
  public static DvirAreaDbHelper provideDvirAreaDbHelper(Context context, DvirPointDbHelper dvirPointDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirAreaDbHelper(context, dvirPointDbHelper));
  }
}

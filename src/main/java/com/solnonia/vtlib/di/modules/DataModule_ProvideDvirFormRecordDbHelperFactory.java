/*
 * Supplies a DvirFormRecordDbHelper from a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper, each pulled from a provider stored at construction and forwarded to
 * DataModule.provideDvirFormRecordDbHelper. Its inputs match those of the form and template helper
 * factories, but the module method it calls is its own.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirFormRecordDbHelperFactory implements Factory<DvirFormRecordDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  // Providers are kept as given and not resolved until get, so building the factory never touches
  // the helpers they supply.
  public DataModule_ProvideDvirFormRecordDbHelperFactory(Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormRecordDbHelper get() {
    // Resolution runs left to right, Context, then the area helper, then the media helper, on each
    // call.
    return provideDvirFormRecordDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormRecordDbHelperFactory create(Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormRecordDbHelperFactory(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
  }

  public static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context context, DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}

/*
 * Supplies a DvirFormTemplateDbHelper by resolving a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper and passing them to DataModule.provideDvirFormTemplateDbHelper. The value
 * get returns and the value the static method returns differ only in where the arguments come
 * from: the stored providers or the caller.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirFormTemplateDbHelperFactory implements Factory<DvirFormTemplateDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  // The three provider types differ, so a mix-up in argument order fails to compile rather than
  // wiring the wrong dependency.
  public DataModule_ProvideDvirFormTemplateDbHelperFactory(Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormTemplateDbHelper get() {
    // Each call queries all three providers afresh, Context first, and calls the module method
    // again.
    return provideDvirFormTemplateDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormTemplateDbHelperFactory create(Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormTemplateDbHelperFactory(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
  }

  public static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(Context context, DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
    // A null from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}

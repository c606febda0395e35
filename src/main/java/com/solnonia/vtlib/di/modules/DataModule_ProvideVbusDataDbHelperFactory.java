/*
 * Supplies a VbusDataDbHelper by resolving a Context from the held provider and passing it to
 * DataModule.provideVbusDataDbHelper. The same helper type is also an input of
 * DataModule_ProvideVbusDataSyncFactory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideVbusDataDbHelperFactory implements Factory<VbusDataDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideVbusDataDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VbusDataDbHelper get() {
    // Each call resolves the Context and runs the module method again; no instance is kept.
    return provideVbusDataDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideVbusDataDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideVbusDataDbHelperFactory(contextProvider);
  }

  public static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
    // A null result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataDbHelper(context));
  }
}

/*
 * Supplies an EldMalfunctionDbHelper by resolving a Context and passing it to
 * DataModule.provideEldMalfunctionDbHelper, with a null result rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideEldMalfunctionDbHelperFactory implements Factory<EldMalfunctionDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideEldMalfunctionDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EldMalfunctionDbHelper get() {
    // Each call fetches the Context again and calls the module method again; this class holds no
    // instance.
    return provideEldMalfunctionDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideEldMalfunctionDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideEldMalfunctionDbHelperFactory(contextProvider);
  }

  public static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
    // A null return from the module method throws a NullPointerException instead of reaching
    // callers.
    return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfunctionDbHelper(context));
  }
}

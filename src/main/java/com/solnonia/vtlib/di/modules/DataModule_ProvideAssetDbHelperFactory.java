/*
 * Supplies an AssetDbHelper to a Dagger graph. get() takes a Context from the stored provider and
 * passes it to DataModule.provideAssetDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideAssetDbHelperFactory implements Factory<AssetDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideAssetDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AssetDbHelper get() {
    // Nothing is cached here; each call fetches the Context again and calls DataModule once.
    return provideAssetDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideAssetDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideAssetDbHelperFactory(contextProvider);
  }

  // Throws NullPointerException instead of returning null if DataModule yields null.
  public static AssetDbHelper provideAssetDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetDbHelper(context));
  }
}

/*
 * Supplies an AssetStatusDao by resolving an AppDatabase from the held provider and passing it to
 * DataModule.providesAssetDao through the static providesAssetDao method.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvidesAssetDaoFactory implements Factory<AssetStatusDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvidesAssetDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public AssetStatusDao get() {
    // A fresh database lookup and module call happen on every invocation.
    return providesAssetDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvidesAssetDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvidesAssetDaoFactory(appDatabaseProvider);
  }

  public static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
    // A null result raises NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(DataModule.providesAssetDao(appDatabase));
  }
}

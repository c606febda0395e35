/*
 * Supplies a WebPageCacheInfoDao by resolving an AppDatabase from the held provider and passing it
 * to DataModule.provideWebPageCacheInfoDao. The result is checked for null before it is handed
 * out.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideWebPageCacheInfoDaoFactory implements Factory<WebPageCacheInfoDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideWebPageCacheInfoDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public WebPageCacheInfoDao get() {
    // Runs the lookup, the module method and the null check on each call; no DAO is cached in this
    // class.
    return provideWebPageCacheInfoDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideWebPageCacheInfoDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    // Wraps the provider without resolving it.
    return new DataModule_ProvideWebPageCacheInfoDaoFactory(appDatabaseProvider);
  }

  public static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWebPageCacheInfoDao(appDatabase));
  }
}

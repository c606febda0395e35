/*
 * Supplies a DriverDailyDocumentDao to a Dagger graph. DataModule builds it from an AppDatabase,
 * the only input, rather than from a Context.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverDailyDocumentDaoFactory implements Factory<DriverDailyDocumentDao> {
  // Kept as a provider, so the AppDatabase is obtained only when get() runs.
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentDao get() {
    // Resolves the AppDatabase on each call and returns DataModule's DAO; nothing is cached here.
    return provideDriverDailyDocumentDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentDaoFactory(appDatabaseProvider);
  }

  // A null DAO from DataModule triggers NullPointerException.
  public static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentDao(appDatabase));
  }
}

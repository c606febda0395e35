/*
 * Supplies a DriverDailyDocumentWithMediaDao to a Dagger graph. DataModule obtains it from an
 * AppDatabase fetched through the stored provider.
 * DataModule_ProvideDriverDailyDocumentSyncFactory consumes this same DAO type.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory implements Factory<DriverDailyDocumentWithMediaDao> {
  // AppDatabase source, resolved only inside get().
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentWithMediaDao get() {
    // Repeats the lookup and the DataModule call on every get(); nothing is cached.
    return provideDriverDailyDocumentWithMediaDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(appDatabaseProvider);
  }

  // Throws NullPointerException if DataModule returns null.
  public static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentWithMediaDao(appDatabase));
  }
}

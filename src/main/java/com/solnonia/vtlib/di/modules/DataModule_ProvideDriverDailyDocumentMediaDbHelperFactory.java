/*
 * Supplies a DriverDailyDocumentMediaDao to a Dagger graph. get() pulls an AppDatabase from its
 * provider and returns what DataModule.provideDriverDailyDocumentMediaDbHelper builds from it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory implements Factory<DriverDailyDocumentMediaDao> {
  // Resolved lazily: the AppDatabase is not touched until get() is called.
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentMediaDao get() {
    // Each call repeats the AppDatabase lookup and the DataModule call; no DAO is stored.
    return provideDriverDailyDocumentMediaDbHelper(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(appDatabaseProvider);
  }

  // Static form that takes an AppDatabase directly. A null from DataModule raises
  // NullPointerException.
  public static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentMediaDbHelper(appDatabase));
  }
}

/*
 * Creates the AppDatabase that the DAO factories in this package take through their
 * Provider<AppDatabase> fields. It resolves a Context and passes it to
 * DataModule.provideRoomDatabase.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.room.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideRoomDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideRoomDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // No instance is kept here, so every get() call runs the module method again with a freshly
    // resolved Context.
    return provideRoomDatabase(contextProvider.get());
  }

  public static DataModule_ProvideRoomDatabaseFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideRoomDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideRoomDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideRoomDatabase(context));
  }
}

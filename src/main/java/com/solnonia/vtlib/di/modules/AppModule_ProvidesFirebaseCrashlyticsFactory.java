/*
 * Supplies the FirebaseCrashlytics object from AppModule's no-argument provides method. The class
 * holds no dependencies, so get() and the static method follow the same single path.
 */
package com.solnonia.vtlib.di.modules;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  public AppModule_ProvidesFirebaseCrashlyticsFactory() {
  }

  @Override
  public FirebaseCrashlytics get() {
    return providesFirebaseCrashlytics();
  }

  public static AppModule_ProvidesFirebaseCrashlyticsFactory create() {
    return new AppModule_ProvidesFirebaseCrashlyticsFactory();
  }

  // Throws NullPointerException if AppModule returns null, so no caller of this factory ever
  // receives null.
  public static FirebaseCrashlytics providesFirebaseCrashlytics() {
    return Preconditions.checkNotNullFromProvides(AppModule.providesFirebaseCrashlytics());
  }
}

/*
 * Assembles an AccountPropertyUtil from four inputs: a Context, an AccountPropertyDbHelper, a
 * FirebaseCrashlytics instance and a Gson. Each get() call resolves them from their providers in
 * that order. The resolved objects go straight to AppModule.providesAccountPropertyUtil, and the
 * result is null-checked before it is returned. create() and the constructor build the same
 * factory. A caller that already holds the four objects can use the static
 * providesAccountPropertyUtil.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesAccountPropertyUtilFactory implements Factory<AccountPropertyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider;

  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<Gson> gsonProvider;

  // Stores the four providers without calling or null-checking them, so a null provider passed
  // here fails only when get() first calls it.
  public AppModule_ProvidesAccountPropertyUtilFactory(Provider<Context> contextProvider, Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyDbHelperProvider = accountPropertyDbHelperProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AccountPropertyUtil get() {
    // The argument order must match providesAccountPropertyUtil's parameters: Context, db helper,
    // Crashlytics, Gson. The arguments are resolved in that same left-to-right order.
    return providesAccountPropertyUtil(contextProvider.get(), accountPropertyDbHelperProvider.get(), firebaseCrashlyticsProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvidesAccountPropertyUtilFactory create(Provider<Context> contextProvider, Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvidesAccountPropertyUtilFactory(contextProvider, accountPropertyDbHelperProvider, firebaseCrashlyticsProvider, gsonProvider);
  }

  public static AccountPropertyUtil providesAccountPropertyUtil(Context context, AccountPropertyDbHelper accountPropertyDbHelper, FirebaseCrashlytics firebaseCrashlytics, Gson gson) {
    // Throws a NullPointerException if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountPropertyUtil(context, accountPropertyDbHelper, firebaseCrashlytics, gson));
  }
}

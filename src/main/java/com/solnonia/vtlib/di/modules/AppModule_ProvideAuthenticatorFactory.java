/*
 * Supplies SolnoNiaServerAuthenticator from a Context, AppUtils and OkHttpHelper through
 * AppModule.provideAuthenticator. The three providers are stored at construction and resolved in
 * that order only when get() runs. A null result from the module throws NullPointerException
 * instead of reaching the graph. AccountCreator's factory takes this type as one of its inputs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AppUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAuthenticatorFactory implements Factory<SolnoNiaServerAuthenticator> {
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  public AppModule_ProvideAuthenticatorFactory(Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public SolnoNiaServerAuthenticator get() {
    // Every call resolves the three providers again and builds through the module anew; reusing
    // one authenticator is up to the module or the holder.
    return provideAuthenticator(contextProvider.get(), appUtilsProvider.get(), okHttpHelperProvider.get());
  }

  public static AppModule_ProvideAuthenticatorFactory create(Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new AppModule_ProvideAuthenticatorFactory(contextProvider, appUtilsProvider, okHttpHelperProvider);
  }

  public static SolnoNiaServerAuthenticator provideAuthenticator(Context context, AppUtils appUtils, OkHttpHelper okHttpHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideAuthenticator(context, appUtils, okHttpHelper));
  }
}

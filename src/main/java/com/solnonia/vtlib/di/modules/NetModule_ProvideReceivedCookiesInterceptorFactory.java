/*
 * Supplies an OkHttp Interceptor built from an AccountGeneral helper. get() resolves the helper
 * and calls NetModule.provideReceivedCookiesInterceptor, which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideReceivedCookiesInterceptorFactory implements Factory<Interceptor> {
  // This is the only dependency, and it is resolved afresh on each get().
  private final Provider<AccountGeneral> accountGeneralHelperProvider;

  public NetModule_ProvideReceivedCookiesInterceptorFactory(Provider<AccountGeneral> accountGeneralHelperProvider) {
    this.accountGeneralHelperProvider = accountGeneralHelperProvider;
  }

  @Override
  public Interceptor get() {
    // The binding is typed as the general okhttp3.Interceptor, so the concrete behaviour comes
    // from whatever NetModule returns.
    return provideReceivedCookiesInterceptor(accountGeneralHelperProvider.get());
  }

  public static NetModule_ProvideReceivedCookiesInterceptorFactory create(Provider<AccountGeneral> accountGeneralHelperProvider) {
    return new NetModule_ProvideReceivedCookiesInterceptorFactory(accountGeneralHelperProvider);
  }

  public static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneralHelper) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideReceivedCookiesInterceptor(accountGeneralHelper));
  }
}

/*
 * Supplies an OkHttp Interceptor built by NetModule.provideAuthenticationInterceptor from a
 * Context, an AccountGeneral and a SolnoNiaExceptionParser, rejecting a null result. Its declared
 * type is the plain Interceptor, the same as NetModule_ProvideDataUsageInterceptorFactory. Nothing
 * in this class's type therefore tells the two interceptor factories apart.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideAuthenticationInterceptorFactory implements Factory<Interceptor> {
  private final Provider<Context> contextProvider;

  // Holds the AccountGeneral provider, whose value is passed as the module's second argument.
  private final Provider<AccountGeneral> accountGeneralHelperProvider;

  private final Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider;

  public NetModule_ProvideAuthenticationInterceptorFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralHelperProvider, Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralHelperProvider = accountGeneralHelperProvider;
    this.solnoNiaExceptionParserProvider = solnoNiaExceptionParserProvider;
  }

  @Override
  public Interceptor get() {
    // Resolves the three providers left to right on each call and runs the module method again. No
    // interceptor is cached here.
    return provideAuthenticationInterceptor(contextProvider.get(), accountGeneralHelperProvider.get(), solnoNiaExceptionParserProvider.get());
  }

  public static NetModule_ProvideAuthenticationInterceptorFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralHelperProvider, Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider) {
    return new NetModule_ProvideAuthenticationInterceptorFactory(contextProvider, accountGeneralHelperProvider, solnoNiaExceptionParserProvider);
  }

  public static Interceptor provideAuthenticationInterceptor(Context context, AccountGeneral accountGeneralHelper, SolnoNiaExceptionParser solnoNiaExceptionParser) {
    return Preconditions.checkNotNullFromProvides(NetModule.provideAuthenticationInterceptor(context, accountGeneralHelper, solnoNiaExceptionParser));
  }
}

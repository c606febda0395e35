/*
 * Assembles an OkHttpHelper, the type the request factories in this package take as a dependency,
 * from seven inputs. These are a Context, an OkHttpClient, the platform AccountManager, an
 * AccountGeneral helper, VtDevicePreferences, a SolnoNiaExceptionParser and a
 * CoroutineDispatcherProvider. get() resolves each provider once per call and passes the instances
 * to the static provideOkHttpHelper. That method defers to NetModule.provideOkHttpHelper and
 * refuses a null result. The SolnoNiaExceptionParser input is of the same type that the
 * parameterless parser factory in this package produces.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideOkHttpHelperFactory implements Factory<OkHttpHelper> {
  private final Provider<Context> contextProvider;

  // The OkHttpClient arrives ready-built through its provider; this factory does not configure it
  // and only passes it on.
  private final Provider<OkHttpClient> okHttpClientProvider;

  // The android.accounts.AccountManager from the platform is passed through untouched, alongside
  // the AccountGeneral helper below.
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountGeneral> accountGeneralHelperProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  // Holds the provider for the exception parser; it is queried only when get() runs, in the same
  // pass as the other inputs.
  private final Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideOkHttpHelperFactory(Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<AccountManager> accountManagerProvider, Provider<AccountGeneral> accountGeneralHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accountGeneralHelperProvider = accountGeneralHelperProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.solnoNiaExceptionParserProvider = solnoNiaExceptionParserProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public OkHttpHelper get() {
    // There are seven lookups per call, evaluated left to right from contextProvider to
    // coroutineDispatcherProviderProvider; a provider that throws stops the call before NetModule
    // is reached.
    return provideOkHttpHelper(contextProvider.get(), okHttpClientProvider.get(), accountManagerProvider.get(), accountGeneralHelperProvider.get(), vtDevicePreferencesProvider.get(), solnoNiaExceptionParserProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideOkHttpHelperFactory create(Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<AccountManager> accountManagerProvider, Provider<AccountGeneral> accountGeneralHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvideOkHttpHelperFactory(contextProvider, okHttpClientProvider, accountManagerProvider, accountGeneralHelperProvider, vtDevicePreferencesProvider, solnoNiaExceptionParserProvider, coroutineDispatcherProviderProvider);
  }

  public static OkHttpHelper provideOkHttpHelper(Context context, OkHttpClient okHttpClient, AccountManager accountManager, AccountGeneral accountGeneralHelper, VtDevicePreferences vtDevicePreferences, SolnoNiaExceptionParser solnoNiaExceptionParser, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // checkNotNullFromProvides guarantees a non-null OkHttpHelper to every caller of this method,
    // throwing NullPointerException otherwise.
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpHelper(context, okHttpClient, accountManager, accountGeneralHelper, vtDevicePreferences, solnoNiaExceptionParser, coroutineDispatcherProvider));
  }
}

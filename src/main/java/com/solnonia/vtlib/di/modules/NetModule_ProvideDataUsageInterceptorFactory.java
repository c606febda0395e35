/*
 * Supplies an OkHttp Interceptor made by NetModule.provideDataUsageInterceptor from a
 * RequestDataMetricDao and VtDevicePreferences. It resolves both providers on each get() and
 * rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideDataUsageInterceptorFactory implements Factory<Interceptor> {
  // Supplies the RequestDataMetricDao passed as the module's first argument. Its type matches what
  // DataModule_ProvideRequestDataMetricDaoFactory returns.
  private final Provider<RequestDataMetricDao> requestDataMetricsApiProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  public NetModule_ProvideDataUsageInterceptorFactory(Provider<RequestDataMetricDao> requestDataMetricsApiProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    this.requestDataMetricsApiProvider = requestDataMetricsApiProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  @Override
  public Interceptor get() {
    // The DAO provider is called before the preferences provider; if the first throws, the second
    // is not asked.
    return provideDataUsageInterceptor(requestDataMetricsApiProvider.get(), vtDevicePreferencesProvider.get());
  }

  public static NetModule_ProvideDataUsageInterceptorFactory create(Provider<RequestDataMetricDao> requestDataMetricsApiProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    return new NetModule_ProvideDataUsageInterceptorFactory(requestDataMetricsApiProvider, vtDevicePreferencesProvider);
  }

  public static Interceptor provideDataUsageInterceptor(RequestDataMetricDao requestDataMetricsApi, VtDevicePreferences vtDevicePreferences) {
    // A null from the module method becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDataUsageInterceptor(requestDataMetricsApi, vtDevicePreferences));
  }
}

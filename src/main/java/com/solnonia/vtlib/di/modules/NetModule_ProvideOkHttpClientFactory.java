/*
 * Dagger factory for the OkHttpClient. get() reads the map of interceptors keyed by class from its
 * single provider and passes it to NetModule.provideOkHttpClient, and checkNotNullFromProvides
 * rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Map<Class<?>, Interceptor>> interceptorsProvider;

  public NetModule_ProvideOkHttpClientFactory(
      Provider<Map<Class<?>, Interceptor>> interceptorsProvider) {
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(interceptorsProvider.get());
  }

  public static NetModule_ProvideOkHttpClientFactory create(
      Provider<Map<Class<?>, Interceptor>> interceptorsProvider) {
    return new NetModule_ProvideOkHttpClientFactory(interceptorsProvider);
  }

  /**
   * Forwards the interceptor map unchanged; how its entries are applied to the client is decided
   * inside NetModule.
   */
  public static OkHttpClient provideOkHttpClient(Map<Class<?>, Interceptor> interceptors) {
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpClient(interceptors));
  }
}

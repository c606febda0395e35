/*
 * Supplies an FmcsaApiRequest to the dependency graph through the Dagger Factory interface. get()
 * pulls a Context, an OkHttpHelper, a Gson and VtDevicePreferences from their providers and hands
 * them to NetModule.provideFmcsaApiRequest, whose result must not be null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideFmcsaApiRequestFactory implements Factory<FmcsaApiRequest> {
  // Providers are held rather than instances, so nothing is resolved until get() runs, and each
  // provider's own scope decides whether repeated calls see the same object.
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  public NetModule_ProvideFmcsaApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  @Override
  public FmcsaApiRequest get() {
    // Arguments are evaluated left to right, so the four providers are queried in this order on
    // every call, and the factory keeps no copy of the result.
    return provideFmcsaApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), vtDevicePreferencesProvider.get());
  }

  public static NetModule_ProvideFmcsaApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    return new NetModule_ProvideFmcsaApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, vtDevicePreferencesProvider);
  }

  public static FmcsaApiRequest provideFmcsaApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, VtDevicePreferences vtDevicePreferences) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers of this static path never receive null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideFmcsaApiRequest(context, okHttpHelper, gson, vtDevicePreferences));
  }
}

/*
 * Produces a DriverDailyDocumentDtoApiRequest from a Context, an OkHttpHelper, a Gson, a
 * DriverDailyDocumentMediaDao, a ParserUtils and a CoroutineDispatcherProvider. The factory's type
 * is the DTO request, even though the methods are named providesDriverDailyDocumentApiRequest.
 * This DTO request is also the single input of
 * NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory. get() resolves all six
 * providers, calls NetModule through the static method and returns its non-null result, keeping no
 * state besides the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesDriverDailyDocumentApiRequestFactory implements Factory<DriverDailyDocumentDtoApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // Source of the DriverDailyDocumentMediaDao. It is a Room DAO rather than one of the db helper
  // classes the sibling factories receive.
  private final Provider<DriverDailyDocumentMediaDao> driverDailyDocumentMediaDaoProvider;

  // ParserUtils is handed to NetModule together with Gson; this factory itself never uses either
  // one.
  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverDailyDocumentApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<DriverDailyDocumentMediaDao> driverDailyDocumentMediaDaoProvider, Provider<ParserUtils> parserUtilsProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.driverDailyDocumentMediaDaoProvider = driverDailyDocumentMediaDaoProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverDailyDocumentDtoApiRequest get() {
    // The six values are fetched in the order the static method declares them, and a fresh set is
    // fetched on each call.
    return providesDriverDailyDocumentApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), driverDailyDocumentMediaDaoProvider.get(), parserUtilsProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  // Only wraps the providers in a new factory; no dependency is created at this point.
  public static NetModule_ProvidesDriverDailyDocumentApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<DriverDailyDocumentMediaDao> driverDailyDocumentMediaDaoProvider, Provider<ParserUtils> parserUtilsProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverDailyDocumentApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, driverDailyDocumentMediaDaoProvider, parserUtilsProvider, coroutineDispatcherProviderProvider);
  }

  public static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, DriverDailyDocumentMediaDao driverDailyDocumentMediaDao, ParserUtils parserUtils, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // The result is checked for null before it is returned. A null from NetModule raises a
    // NullPointerException rather than reaching the DriverDailyDocumentWithMediaApiRequest factory
    // or other consumers.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentApiRequest(context, okHttpHelper, gson, driverDailyDocumentMediaDao, parserUtils, coroutineDispatcherProvider));
  }
}

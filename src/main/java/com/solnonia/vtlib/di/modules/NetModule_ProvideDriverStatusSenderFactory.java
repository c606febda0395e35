/*
 * Builds a DriverStatusSender from twelve inputs: a Context, a CoroutineScope,
 * AccountPropertyUtil, a CoroutineDispatcherProvider, the DriverStatusApiRequest,
 * VtDevicePreferences, AssetDbHelper, NetworkUtils, a DriverStatusDao, UserDbHelper, an
 * IntegrationPointsPublisher and VbusEvents. Each get() resolves all twelve providers and passes
 * them, in constructor order, to NetModule.provideDriverStatusSender, whose result is checked for
 * null. The factory holds only providers and no built sender. Whether one sender is shared across
 * injections therefore depends on the module method or on whatever wraps this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideDriverStatusSenderFactory implements Factory<DriverStatusSender> {
  // Named appContextProvider, but typed as a plain Context provider like the contextProvider
  // fields in the other factories.
  private final Provider<Context> appContextProvider;

  // Supplies the CoroutineScope passed to the module as its second argument; this class never
  // starts or cancels it.
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  // Provider of the CoroutineDispatcherProvider type, passed fourth, right after the
  // AccountPropertyUtil.
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<DriverStatusApiRequest> driverStatusApiProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  // Supplies the DriverStatusDao, passed ninth, between NetworkUtils and UserDbHelper.
  private final Provider<DriverStatusDao> driverStatusDaoProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  // Supplies the VbusEvents passed as the last module argument.
  private final Provider<VbusEvents> vbusEventsProvider;

  // Stores all twelve providers without resolving any; nothing is looked up until get().
  public NetModule_ProvideDriverStatusSenderFactory(Provider<Context> appContextProvider, Provider<CoroutineScope> coroutineScopeProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<DriverStatusApiRequest> driverStatusApiProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<DriverStatusDao> driverStatusDaoProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.appContextProvider = appContextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.driverStatusApiProvider = driverStatusApiProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.driverStatusDaoProvider = driverStatusDaoProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DriverStatusSender get() {
    // Arguments are evaluated left to right, so appContextProvider is called first and
    // vbusEventsProvider last. An exception from any provider stops the remaining lookups, and no
    // sender is built.
    return provideDriverStatusSender(appContextProvider.get(), coroutineScopeProvider.get(), accountPropertyUtilProvider.get(), coroutineDispatcherProviderProvider.get(), driverStatusApiProvider.get(), vtDevicePreferencesProvider.get(), assetDbHelperProvider.get(), networkUtilsProvider.get(), driverStatusDaoProvider.get(), userDbHelperProvider.get(), integrationPointsPublisherProvider.get(), vbusEventsProvider.get());
  }

  public static NetModule_ProvideDriverStatusSenderFactory create(Provider<Context> appContextProvider, Provider<CoroutineScope> coroutineScopeProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<DriverStatusApiRequest> driverStatusApiProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<DriverStatusDao> driverStatusDaoProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Static entry point taking the same twelve providers, in the same order, as the constructor.
    return new NetModule_ProvideDriverStatusSenderFactory(appContextProvider, coroutineScopeProvider, accountPropertyUtilProvider, coroutineDispatcherProviderProvider, driverStatusApiProvider, vtDevicePreferencesProvider, assetDbHelperProvider, networkUtilsProvider, driverStatusDaoProvider, userDbHelperProvider, integrationPointsPublisherProvider, vbusEventsProvider);
  }

  public static DriverStatusSender provideDriverStatusSender(Context appContext, CoroutineScope coroutineScope, AccountPropertyUtil accountPropertyUtil, CoroutineDispatcherProvider coroutineDispatcherProvider, DriverStatusApiRequest driverStatusApi, VtDevicePreferences vtDevicePreferences, AssetDbHelper assetDbHelper, NetworkUtils networkUtils, DriverStatusDao driverStatusDao, UserDbHelper userDbHelper, IntegrationPointsPublisher integrationPointsPublisher, VbusEvents vbusEvents) {
    // Throws NullPointerException when the module method returns null, so an injection site never
    // receives a null DriverStatusSender.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDriverStatusSender(appContext, coroutineScope, accountPropertyUtil, coroutineDispatcherProvider, driverStatusApi, vtDevicePreferences, assetDbHelper, networkUtils, driverStatusDao, userDbHelper, integrationPointsPublisher, vbusEvents));
  }
}

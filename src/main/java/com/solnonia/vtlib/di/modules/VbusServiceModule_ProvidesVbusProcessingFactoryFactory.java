/*
 * Dagger factory that builds a VbusProcessingFactory from eighteen injected dependencies. These
 * are a CoroutineScope and dispatcher provider; database helpers for assets, connection status,
 * driver history, malfunctions and vbus data; a DAO; sync and DVIR helpers; several event-related
 * types; device preferences; and the user session. get() resolves every provider in parameter
 * order and passes the values through the static providesVbusProcessingFactory to
 * VbusServiceModule.providesVbusProcessingFactory, which must not return null. The factory keeps
 * only providers, so it holds no processing state and each get() repeats the whole build.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VbusServiceModule_ProvidesVbusProcessingFactoryFactory implements Factory<VbusProcessingFactory> {
  // Passed through unchanged; this class never launches work in the scope or cancels it.
  private final Provider<CoroutineScope> serviceScopeProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> dmConnStatusDbHelperProvider;

  // Holds a javax Provider of a CoroutineDispatcherProvider, hence the doubled word in the field
  // name. Its get() returns the dispatcher provider itself, not a dispatcher.
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  // Named malfunctionDbHelperProvider here, but bound to the same EldMalfunctionDbHelper type that
  // the manager factory takes as eldMalfunctionDbHelperProvider. The field name does not change
  // which binding is used; the type does.
  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  // Comes from the com.solnonia.hos_integration package rather than vtlib, so this factory ties
  // the two packages together; otherwise it is passed through like the rest.
  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider;

  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  // VbusProcessingDvirHelper lives in the same service_vbus package as the VbusProcessingFactory
  // it helps build.
  private final Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  // VbusEvents is also taken by the data reader and manager factories. Whether they all get the
  // same instance depends on how that binding is scoped, since each factory calls get() on its own
  // provider.
  private final Provider<VbusEvents> vbusEventsProvider;

  // Stores all eighteen providers without calling any of them. The order of these assignments does
  // not matter, because nothing is resolved until get().
  public VbusServiceModule_ProvidesVbusProcessingFactoryFactory(Provider<CoroutineScope> serviceScopeProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DeviceManagerConnectionStatusDbHelper> dmConnStatusDbHelperProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<SyncHelper> syncHelperProvider, Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider, Provider<IUserSession> userSessionProvider, Provider<VbusDataDbHelper> vbusDataDbHelperProvider, Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.serviceScopeProvider = serviceScopeProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dmConnStatusDbHelperProvider = dmConnStatusDbHelperProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.unassignedInterEventDaoProvider = unassignedInterEventDaoProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.vbusProcessingDvirHelperProvider = vbusProcessingDvirHelperProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusProcessingFactory get() {
    // All eighteen providers are resolved left to right before the module method runs. If, say,
    // the sync helper provider throws, the eleven providers before it have already been asked for
    // values and the module is never called.
    return providesVbusProcessingFactory(serviceScopeProvider.get(), assetDbHelperProvider.get(), dmConnStatusDbHelperProvider.get(), dispatcherProviderProvider.get(), devicePrefsProvider.get(), driverHistoryDbHelperProvider.get(), eldEventActionsProvider.get(), malfunctionDbHelperProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointsPublisherProvider.get(), syncHelperProvider.get(), unassignedInterEventDaoProvider.get(), userSessionProvider.get(), vbusDataDbHelperProvider.get(), vbusProcessingDvirHelperProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get());
  }

  // Returns a new factory on each call, with the providers in constructor order.
  public static VbusServiceModule_ProvidesVbusProcessingFactoryFactory create(Provider<CoroutineScope> serviceScopeProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DeviceManagerConnectionStatusDbHelper> dmConnStatusDbHelperProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<SyncHelper> syncHelperProvider, Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider, Provider<IUserSession> userSessionProvider, Provider<VbusDataDbHelper> vbusDataDbHelperProvider, Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingFactoryFactory(serviceScopeProvider, assetDbHelperProvider, dmConnStatusDbHelperProvider, dispatcherProviderProvider, devicePrefsProvider, driverHistoryDbHelperProvider, eldEventActionsProvider, malfunctionDbHelperProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, syncHelperProvider, unassignedInterEventDaoProvider, userSessionProvider, vbusDataDbHelperProvider, vbusProcessingDvirHelperProvider, vehicleEventsProvider, vbusEventsProvider);
  }

  public static VbusProcessingFactory providesVbusProcessingFactory(CoroutineScope serviceScope, AssetDbHelper assetDbHelper, DeviceManagerConnectionStatusDbHelper dmConnStatusDbHelper, CoroutineDispatcherProvider dispatcherProvider, VtDevicePreferences devicePrefs, DriverHistoryDbHelper driverHistoryDbHelper, EldEventActions eldEventActions, EldMalfunctionDbHelper malfunctionDbHelper, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory, IntegrationPointsPublisher integrationPointsPublisher, SyncHelper syncHelper, UnassignedInterEventDao unassignedInterEventDao, IUserSession userSession, VbusDataDbHelper vbusDataDbHelper, VbusProcessingDvirHelper vbusProcessingDvirHelper, VehicleEvents vehicleEvents, VbusEvents vbusEvents) {
    // Public and static, so code that already holds the eighteen values can get a processing
    // factory without any providers. The null check still applies: a null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingFactory(serviceScope, assetDbHelper, dmConnStatusDbHelper, dispatcherProvider, devicePrefs, driverHistoryDbHelper, eldEventActions, malfunctionDbHelper, eventFactory, activityInitializerFactory, integrationPointsPublisher, syncHelper, unassignedInterEventDao, userSession, vbusDataDbHelper, vbusProcessingDvirHelper, vehicleEvents, vbusEvents));
  }
}

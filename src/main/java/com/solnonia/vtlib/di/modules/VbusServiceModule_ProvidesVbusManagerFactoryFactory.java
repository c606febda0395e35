/*
 * Dagger factory that assembles a VbusManagerFactory from ten injected dependencies. Among them
 * are a kotlinx CoroutineScope and a CoroutineDispatcherProvider, two database helpers, device
 * preferences, the data reader factory, an event factory and two event streams. get() resolves
 * every provider, then calls the static providesVbusManagerFactory. That method forwards the
 * values to VbusServiceModule.providesVbusManagerFactory and fails on a null result. The static
 * create and providesVbusManagerFactory let a component build this factory, or call the module
 * directly with values it already holds.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VbusServiceModule_ProvidesVbusManagerFactoryFactory implements Factory<VbusManagerFactory> {
  private final Provider<IUserSession> userSessionProvider;

  // Supplies the scope the module receives as serviceScope. This class only passes it through and
  // neither launches work in it nor cancels it.
  private final Provider<CoroutineScope> serviceScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> dmConnStatusDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<VbusDataReaderFactory> vbusDataReaderFactoryProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Only stores the ten providers. No dependency is created until get() runs, so the graph can
  // build this factory before the service scope or the database helpers have been created.
  public VbusServiceModule_ProvidesVbusManagerFactoryFactory(Provider<IUserSession> userSessionProvider, Provider<CoroutineScope> serviceScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DeviceManagerConnectionStatusDbHelper> dmConnStatusDbHelperProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<VbusDataReaderFactory> vbusDataReaderFactoryProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.userSessionProvider = userSessionProvider;
    this.serviceScopeProvider = serviceScopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.dmConnStatusDbHelperProvider = dmConnStatusDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.vbusDataReaderFactoryProvider = vbusDataReaderFactoryProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.unidentifiedDriverEventsProvider = unidentifiedDriverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusManagerFactory get() {
    // Resolves all ten providers on every call, in argument order. A second get() therefore makes
    // a second module call, with new or shared instances depending on how each provider is scoped.
    return providesVbusManagerFactory(userSessionProvider.get(), serviceScopeProvider.get(), dispatcherProviderProvider.get(), dmConnStatusDbHelperProvider.get(), devicePrefsProvider.get(), vbusDataReaderFactoryProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), unidentifiedDriverEventsProvider.get(), vbusEventsProvider.get());
  }

  // Returns a new factory on every call; it never reuses an earlier one.
  public static VbusServiceModule_ProvidesVbusManagerFactoryFactory create(Provider<IUserSession> userSessionProvider, Provider<CoroutineScope> serviceScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DeviceManagerConnectionStatusDbHelper> dmConnStatusDbHelperProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<VbusDataReaderFactory> vbusDataReaderFactoryProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusManagerFactoryFactory(userSessionProvider, serviceScopeProvider, dispatcherProviderProvider, dmConnStatusDbHelperProvider, devicePrefsProvider, vbusDataReaderFactoryProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, unidentifiedDriverEventsProvider, vbusEventsProvider);
  }

  public static VbusManagerFactory providesVbusManagerFactory(IUserSession userSession, CoroutineScope serviceScope, CoroutineDispatcherProvider dispatcherProvider, DeviceManagerConnectionStatusDbHelper dmConnStatusDbHelper, VtDevicePreferences devicePrefs, VbusDataReaderFactory vbusDataReaderFactory, EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory, UnidentifiedDriverEvents unidentifiedDriverEvents, VbusEvents vbusEvents) {
    // A null from the module method throws NullPointerException here, so the manager factory
    // handed to injection sites is never null.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusManagerFactory(userSession, serviceScope, dispatcherProvider, dmConnStatusDbHelper, devicePrefs, vbusDataReaderFactory, eldMalfunctionDbHelper, eventFactory, unidentifiedDriverEvents, vbusEvents));
  }
}

/*
 * Supplies EventFactory from a CoroutineScope, the dispatcher provider, and the DriverEvents and
 * VbusEvents streams through AppModule.provideEventFactory. The four providers are kept unresolved
 * until get(), which fetches them in that order and passes them to the static provideEventFactory.
 * There, a null result throws NullPointerException. EventFactory is taken by
 * HosAlgUpdateManagerFactory, UserSessionFactory, and the broadcast-handler and PositionCoreUtil
 * providers.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideEventFactoryFactory implements Factory<EventFactory> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<DriverEvents> driverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvideEventFactoryFactory(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.scopeProvider = scopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EventFactory get() {
    // Each call resolves all four providers and asks the module again; whether one EventFactory is
    // shared is settled outside this class.
    return provideEventFactory(scopeProvider.get(), dispatcherProviderProvider.get(), driverEventsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvideEventFactoryFactory create(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvideEventFactoryFactory(scopeProvider, dispatcherProviderProvider, driverEventsProvider, vbusEventsProvider);
  }

  public static EventFactory provideEventFactory(CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider, DriverEvents driverEvents, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideEventFactory(scope, dispatcherProvider, driverEvents, vbusEvents));
  }
}

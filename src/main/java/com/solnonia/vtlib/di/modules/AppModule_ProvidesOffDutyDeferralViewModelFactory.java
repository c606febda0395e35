/*
 * Builds the ViewModel that AppModule.providesOffDutyDeferralViewModel returns from five
 * dependencies: application state, DriverDailyUtil, EventFactory, a CoroutineScope and VbusEvents.
 * The constructor and create() store the providers. get() resolves them in order and passes them
 * to the static method, which delegates to AppModule and rejects a null result. The caller
 * receives only the base ViewModel type.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.DriverDailyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Compile-time warning suppression; no run-time effect.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesOffDutyDeferralViewModelFactory implements Factory<ViewModel> {
  // Queried afresh on each get(), like the other four provider fields.
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  // Supplies the CoroutineScope passed to the ViewModel; its lifetime depends on the binding, not
  // on this factory.
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Assigns the five providers without invoking them, so no dependency is built until get().
  public AppModule_ProvidesOffDutyDeferralViewModelFactory(Provider<ApplicationState> applicationStateProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<CoroutineScope> scopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.scopeProvider = scopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Providers run left to right; an exception from one prevents the later ones and the
    // ViewModel. No instance is cached between calls.
    return providesOffDutyDeferralViewModel(applicationStateProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), scopeProvider.get(), vbusEventsProvider.get());
  }

  // Returns a new factory each call, identical in effect to the constructor.
  public static AppModule_ProvidesOffDutyDeferralViewModelFactory create(Provider<ApplicationState> applicationStateProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<CoroutineScope> scopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesOffDutyDeferralViewModelFactory(applicationStateProvider, driverDailyUtilProvider, eventFactoryProvider, scopeProvider, vbusEventsProvider);
  }

  // Direct path for callers with ready objects; it throws NullPointerException if AppModule
  // returns null.
  public static ViewModel providesOffDutyDeferralViewModel(ApplicationState applicationState, DriverDailyUtil driverDailyUtil, EventFactory eventFactory, CoroutineScope scope, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesOffDutyDeferralViewModel(applicationState, driverDailyUtil, eventFactory, scope, vbusEvents));
  }
}

/*
 * Builds the ViewModel that AppModule.providesLogFragmentViewModel returns from eight
 * provider-held dependencies. Creating the factory stores the providers only. get() resolves all
 * eight in field order and hands them to the static method, which calls AppModule and rejects
 * null. The result is typed as the base ViewModel class.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Silences generic warnings at compile time only.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesLogFragmentViewModelFactory implements Factory<ViewModel> {
  // Each provider field is asked again on every get(), so nothing resolved earlier is reused by
  // this class.
  private final Provider<ApplicationState> applicationStateProvider;

  // Comes second here, unlike in the other ViewModel factories, and the order must match
  // AppModule's parameter list. Every parameter has its own type, so a mismatch would not compile.
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // Supplies the DriverStatusSender, a dependency this ViewModel takes while the history change
  // dialog ViewModel in this package does not.
  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Assigns the eight providers without calling any, so constructing the factory cannot fail on a
  // dependency.
  public AppModule_ProvidesLogFragmentViewModelFactory(Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.scopeProvider = scopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments are evaluated left to right. If any provider throws, the rest are skipped and no
    // ViewModel is created, and each successful call creates a new one through AppModule.
    return providesLogFragmentViewModel(applicationStateProvider.get(), scopeProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eldEventActionsProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  // Same as the constructor; each call returns a separate factory.
  public static AppModule_ProvidesLogFragmentViewModelFactory create(Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesLogFragmentViewModelFactory(applicationStateProvider, scopeProvider, driverDailyUtilProvider, driverStatusSenderProvider, eldEventActionsProvider, eventFactoryProvider, syncHelperProvider, vbusEventsProvider);
  }

  // Lets callers pass eight ready objects directly; it throws NullPointerException if AppModule
  // returns null.
  public static ViewModel providesLogFragmentViewModel(ApplicationState applicationState, CoroutineScope scope, DriverDailyUtil driverDailyUtil, DriverStatusSender driverStatusSender, EldEventActions eldEventActions, EventFactory eventFactory, SyncHelper syncHelper, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesLogFragmentViewModel(applicationState, scope, driverDailyUtil, driverStatusSender, eldEventActions, eventFactory, syncHelper, vbusEvents));
  }
}

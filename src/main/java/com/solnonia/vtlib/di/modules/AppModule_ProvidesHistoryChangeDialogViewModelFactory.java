/*
 * Builds the ViewModel that AppModule.providesHistoryChangeDialogViewModel returns, from twelve
 * dependencies held as providers. The constructor or create() only stores the providers. Nothing
 * is resolved until get() runs, which asks every provider once and passes the results straight to
 * the static provides method. That method can also be called directly with ready objects, and both
 * paths reject a null result. The declared result is the base ViewModel type, so callers see no
 * concrete subclass and must cast if they need one.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Only silences compile-time generic warnings; it has no effect at run time.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesHistoryChangeDialogViewModelFactory implements Factory<ViewModel> {
  // Stored, not resolved. Each get() call asks this and every other provider field again, so the
  // objects passed along are whatever each binding yields at that moment.
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  // Supplies the StateBoundariesUtil handed on unchanged to AppModule; this class never calls it
  // itself.
  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  // Supplies the CoroutineScope given to the ViewModel factory method; which scope that is depends
  // on the binding behind this provider.
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Assigns the twelve providers without calling any of them, so building the factory has no side
  // effects. A null provider is not caught here and only fails with NullPointerException when
  // get() calls it.
  public AppModule_ProvidesHistoryChangeDialogViewModelFactory(Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<StateBoundariesUtil> stateBoundariesUtilProvider, Provider<SyncHelper> syncHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<EventFactory> eventFactoryProvider, Provider<CoroutineScope> scopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.scopeProvider = scopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in field order, context
    // first and vbusEvents last. If one throws, the later ones are never queried and no ViewModel
    // is built. Nothing is cached, so two get() calls mean two calls into AppModule.
    return providesHistoryChangeDialogViewModel(contextProvider.get(), applicationStateProvider.get(), driverDailyUtilProvider.get(), accountPropertyUtilProvider.get(), eldEventActionsProvider.get(), equipmentUtilProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get(), vtDevicePreferencesProvider.get(), eventFactoryProvider.get(), scopeProvider.get(), vbusEventsProvider.get());
  }

  // Returns a new factory on every call; no instance is shared or reused.
  public static AppModule_ProvidesHistoryChangeDialogViewModelFactory create(Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<StateBoundariesUtil> stateBoundariesUtilProvider, Provider<SyncHelper> syncHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<EventFactory> eventFactoryProvider, Provider<CoroutineScope> scopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesHistoryChangeDialogViewModelFactory(contextProvider, applicationStateProvider, driverDailyUtilProvider, accountPropertyUtilProvider, eldEventActionsProvider, equipmentUtilProvider, stateBoundariesUtilProvider, syncHelperProvider, vtDevicePreferencesProvider, eventFactoryProvider, scopeProvider, vbusEventsProvider);
  }

  // Usable without a factory instance when all twelve objects are already at hand. It delegates
  // straight to AppModule and throws NullPointerException if that method returns null.
  public static ViewModel providesHistoryChangeDialogViewModel(Context context, ApplicationState applicationState, DriverDailyUtil driverDailyUtil, AccountPropertyUtil accountPropertyUtil, EldEventActions eldEventActions, EquipmentUtil equipmentUtil, StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper, VtDevicePreferences vtDevicePreferences, EventFactory eventFactory, CoroutineScope scope, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesHistoryChangeDialogViewModel(context, applicationState, driverDailyUtil, accountPropertyUtil, eldEventActions, equipmentUtil, stateBoundariesUtil, syncHelper, vtDevicePreferences, eventFactory, scope, vbusEvents));
  }
}

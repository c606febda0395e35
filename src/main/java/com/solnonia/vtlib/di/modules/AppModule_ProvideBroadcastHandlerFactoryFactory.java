/*
 * Supplies BroadcastHandlerFactory by passing sixteen collaborators to
 * AppModule.provideBroadcastHandlerFactory: the application state and scope, database helpers for
 * assets, logged-in users and driver history, utilities for accounts, equipment, driver dailies,
 * asset status and users, an EventFactory, a Gson instance, the sync helper and the VbusEvents
 * stream. Each is held as a Provider and only resolved inside get(), so building this factory
 * creates none of them. AssetStatusUtil and EventFactory are the types produced by other factories
 * in this package, and those factories themselves take the scope and the dispatcher provider. A
 * null result from the module throws NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.gson.Gson;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

/**
 * As a Dagger Factory it is also a Provider of BroadcastHandlerFactory, so the graph can pass it
 * wherever that provider is needed.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideBroadcastHandlerFactoryFactory implements Factory<BroadcastHandlerFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  // Same CoroutineScope type that AppModule_ProvideApplicationCoroutineScopeFactory supplies. It
  // reaches the handler factory as an object, not a provider, so it is fixed when get() runs.
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // The Gson instance comes from the graph as a parameter rather than being made in the module
  // call, so any configuration it carries comes from its own binding.
  private final Provider<Gson> gsonProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  // EventFactory's own provider also takes a VbusEvents, so this type feeds the handler factory
  // directly here and also serves as an input to EventFactory.
  private final Provider<VbusEvents> vbusEventsProvider;

  // Stores the sixteen providers in the same order as the parameters; none is called here.
  public AppModule_ProvideBroadcastHandlerFactoryFactory(Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.scopeProvider = scopeProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.gsonProvider = gsonProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public BroadcastHandlerFactory get() {
    // Resolves the providers left to right. Each get() resolves all sixteen again and calls the
    // module again, and a provider that throws stops the chain before any later one is asked.
    return provideBroadcastHandlerFactory(contextProvider.get(), applicationStateProvider.get(), scopeProvider.get(), accountPropertyUtilProvider.get(), assetDbHelperProvider.get(), loggedInUserDbHelperProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), appUtilsProvider.get(), assetStatusUtilProvider.get(), userUtilsProvider.get(), gsonProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvideBroadcastHandlerFactoryFactory create(Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Static twin of the constructor, taking the same sixteen providers in the same order.
    return new AppModule_ProvideBroadcastHandlerFactoryFactory(contextProvider, applicationStateProvider, scopeProvider, accountPropertyUtilProvider, assetDbHelperProvider, loggedInUserDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, appUtilsProvider, assetStatusUtilProvider, userUtilsProvider, gsonProvider, syncHelperProvider, vbusEventsProvider);
  }

  public static BroadcastHandlerFactory provideBroadcastHandlerFactory(Context context, ApplicationState applicationState, CoroutineScope scope, AccountPropertyUtil accountPropertyUtil, AssetDbHelper assetDbHelper, LoggedInUserDbHelper loggedInUserDbHelper, EquipmentUtil equipmentUtil, EventFactory eventFactory, DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper, AppUtils appUtils, AssetStatusUtil assetStatusUtil, UserUtils userUtils, Gson gson, SyncHelper syncHelper, VbusEvents vbusEvents) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException, so get()
    // either returns a handler factory or throws.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBroadcastHandlerFactory(context, applicationState, scope, accountPropertyUtil, assetDbHelper, loggedInUserDbHelper, equipmentUtil, eventFactory, driverDailyUtil, driverHistoryDbHelper, appUtils, assetStatusUtil, userUtils, gson, syncHelper, vbusEvents));
  }
}

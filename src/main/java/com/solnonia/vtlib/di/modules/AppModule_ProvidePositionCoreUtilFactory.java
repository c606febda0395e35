/*
 * Supplies PositionCoreUtil through AppModule.providePositionCoreUtil from eight inputs: a
 * Context, a CoroutineScope, the application state, account properties, the EventFactory, the
 * ActivityInitializerFactory, the TerminalDao and the VbusEvents stream. Each is stored as a
 * Provider and only fetched when get() runs, in the listed order. The inputs are then handed to
 * the static providePositionCoreUtil, which throws NullPointerException if the module returns
 * null. Like the broadcast handler factory, it takes VbusEvents both directly and as an input of
 * EventFactory's own provider.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Being a Dagger Factory makes it a Provider of PositionCoreUtil that the graph can hand out as
 * is.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidePositionCoreUtilFactory implements Factory<PositionCoreUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  // ActivityInitializerFactory is the same type HosAlgUpdateManagerFactory passes to each
  // DriverHosAlgUpdateManager.
  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  // TerminalDao is the only DAO this factory takes; the other data inputs are utilities, state and
  // event streams.
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Stores the eight providers in parameter order without calling any.
  public AppModule_ProvidePositionCoreUtilFactory(Provider<Context> contextProvider, Provider<CoroutineScope> scopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public PositionCoreUtil get() {
    // Resolves all eight providers left to right and calls the module again on every get(), so
    // reusing one PositionCoreUtil is up to the module or the holder of this factory.
    return providePositionCoreUtil(contextProvider.get(), scopeProvider.get(), applicationStateProvider.get(), accountPropertyUtilProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), terminalDaoProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidePositionCoreUtilFactory create(Provider<Context> contextProvider, Provider<CoroutineScope> scopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidePositionCoreUtilFactory(contextProvider, scopeProvider, applicationStateProvider, accountPropertyUtilProvider, eventFactoryProvider, activityInitializerFactoryProvider, terminalDaoProvider, vbusEventsProvider);
  }

  public static PositionCoreUtil providePositionCoreUtil(Context context, CoroutineScope scope, ApplicationState applicationState, AccountPropertyUtil accountPropertyUtil, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory, TerminalDao terminalDao, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providePositionCoreUtil(context, scope, applicationState, accountPropertyUtil, eventFactory, activityInitializerFactory, terminalDao, vbusEvents));
  }
}

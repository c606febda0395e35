/*
 * Builds the ViewModel returned by AppModule.providesSwitchYardMovesViewModel from five
 * dependencies, including the ApplicationComponent itself. get() resolves the five providers in
 * order and passes the results to the static providesSwitchYardMovesViewModel, which forwards them
 * to AppModule and rejects a null result. The factory keeps only providers and caches nothing.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesSwitchYardMovesViewModelFactory implements Factory<ViewModel> {
  // The dependency graph's own ApplicationComponent is supplied as a dependency, giving AppModule
  // access to the component object when it builds this ViewModel.
  private final Provider<ApplicationComponent> applicationComponentProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesSwitchYardMovesViewModelFactory(Provider<ApplicationComponent> applicationComponentProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationComponentProvider = applicationComponentProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.scopeProvider = scopeProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // The five provider.get() calls run left to right before the module is invoked. An exception
    // from any one of them aborts creation.
    return providesSwitchYardMovesViewModel(applicationComponentProvider.get(), applicationStateProvider.get(), scopeProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesSwitchYardMovesViewModelFactory create(Provider<ApplicationComponent> applicationComponentProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesSwitchYardMovesViewModelFactory(applicationComponentProvider, applicationStateProvider, scopeProvider, eventFactoryProvider, vbusEventsProvider);
  }

  // Entry point for callers that already hold the five objects. It throws NullPointerException
  // instead of returning null if AppModule yields null.
  public static ViewModel providesSwitchYardMovesViewModel(ApplicationComponent applicationComponent, ApplicationState applicationState, CoroutineScope scope, EventFactory eventFactory, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesSwitchYardMovesViewModel(applicationComponent, applicationState, scope, eventFactory, vbusEvents));
  }
}

/*
 * Produces a ViewModel through AppModule.providesEventMissingLocationViewModel from a Context, the
 * ApplicationComponent, EldEventActions, ApplicationState and a CoroutineScope. get() resolves all
 * five providers in that order and hands them on; the static helper throws NullPointerException if
 * the module returns null. The value is exposed only as the ViewModel base type.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EldEventActions;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesEventMissingLocationViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> contextProvider;

  // The ApplicationComponent itself is a dependency here, so the module method receives the
  // component object alongside the individual services.
  private final Provider<ApplicationComponent> applicationComponentProvider;

  // If EldEventActions is bound through its AppModule factory, resolving it in get() builds all
  // thirteen of its dependencies first.
  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public AppModule_ProvidesEventMissingLocationViewModelFactory(Provider<Context> contextProvider, Provider<ApplicationComponent> applicationComponentProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ViewModel get() {
    // AppModule is invoked on each call with freshly requested dependencies; nothing is cached in
    // this class.
    return providesEventMissingLocationViewModel(contextProvider.get(), applicationComponentProvider.get(), eldEventActionsProvider.get(), applicationStateProvider.get(), scopeProvider.get());
  }

  public static AppModule_ProvidesEventMissingLocationViewModelFactory create(Provider<Context> contextProvider, Provider<ApplicationComponent> applicationComponentProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider) {
    return new AppModule_ProvidesEventMissingLocationViewModelFactory(contextProvider, applicationComponentProvider, eldEventActionsProvider, applicationStateProvider, scopeProvider);
  }

  public static ViewModel providesEventMissingLocationViewModel(Context context, ApplicationComponent applicationComponent, EldEventActions eldEventActions, ApplicationState applicationState, CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEventMissingLocationViewModel(context, applicationComponent, eldEventActions, applicationState, scope));
  }
}

/*
 * Dagger factory that supplies the IUserSession binding. get() reads the ApplicationState provider
 * and passes it to VbusServiceModule.providesVtAccount, so the session comes from the application
 * state rather than being built here. The method name says account while the type is IUserSession.
 * Nothing is cached, and a null result throws NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.IUserSession;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VbusServiceModule_ProvidesVtAccountFactory implements Factory<IUserSession> {
  private final Provider<ApplicationState> appStateProvider;

  public VbusServiceModule_ProvidesVtAccountFactory(Provider<ApplicationState> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  @Override
  public IUserSession get() {
    return providesVtAccount(appStateProvider.get());
  }

  public static VbusServiceModule_ProvidesVtAccountFactory create(Provider<ApplicationState> appStateProvider) {
    return new VbusServiceModule_ProvidesVtAccountFactory(appStateProvider);
  }

  public static IUserSession providesVtAccount(ApplicationState appState) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVtAccount(appState));
  }
}

/*
 * Dagger factory that supplies a Handler. get() takes a HandlerThread from the injected provider
 * and passes it to VbusServiceModule.providesHandler. The static create and providesHandler let
 * callers build the factory or call the module method directly. Nothing is cached, so each get()
 * asks the thread provider again.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VbusServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> handlerThreadProvider;

  public VbusServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> handlerThreadProvider) {
    this.handlerThreadProvider = handlerThreadProvider;
  }

  @Override
  public Handler get() {
    return providesHandler(handlerThreadProvider.get());
  }

  public static VbusServiceModule_ProvidesHandlerFactory create(Provider<HandlerThread> handlerThreadProvider) {
    return new VbusServiceModule_ProvidesHandlerFactory(handlerThreadProvider);
  }

  public static Handler providesHandler(HandlerThread handlerThread) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandler(handlerThread));
  }
}

/*
 * Dagger factory with no inputs that supplies a HandlerThread by calling
 * VbusServiceModule.providesHandlerThread on every get(). checkNotNullFromProvides turns a null
 * result into a NullPointerException instead of passing it on.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VbusServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  public VbusServiceModule_ProvidesHandlerThreadFactory() {
  }

  @Override
  public HandlerThread get() {
    return providesHandlerThread();
  }

  public static VbusServiceModule_ProvidesHandlerThreadFactory create() {
    return new VbusServiceModule_ProvidesHandlerThreadFactory();
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandlerThread());
  }
}

/*
 * Dagger factory for a VbusDataReaderFactory. get() resolves the context, device preferences, user
 * session and vbus events providers and passes them to
 * VbusServiceModule.providesVbusDataReaderFactory through the static
 * providesVbusDataReaderFactory. Each get() repeats the lookups and the module call, since this
 * class keeps no result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VbusServiceModule_ProvidesVbusDataReaderFactoryFactory implements Factory<VbusDataReaderFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<IUserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusDataReaderFactory get() {
    // The four providers are read in the module's parameter order. The Context is whatever the
    // graph binds for Context; this factory does not choose between application and activity
    // context.
    return providesVbusDataReaderFactory(contextProvider.get(), devicePrefsProvider.get(), userSessionProvider.get(), vbusEventsProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusDataReaderFactoryFactory create(Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<IUserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(contextProvider, devicePrefsProvider, userSessionProvider, vbusEventsProvider);
  }

  public static VbusDataReaderFactory providesVbusDataReaderFactory(Context context, VtDevicePreferences devicePrefs, IUserSession userSession, VbusEvents vbusEvents) {
    // A null from the module method becomes a NullPointerException here rather than reaching
    // whoever injected the reader factory.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusDataReaderFactory(context, devicePrefs, userSession, vbusEvents));
  }
}

/*
 * Supplies a SolnoNiaExceptionParser that needs no inputs, so the factory holds no fields and
 * get() simply calls the static provider.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideSolnoNiaExceptionParserFactory implements Factory<SolnoNiaExceptionParser> {
  public NetModule_ProvideSolnoNiaExceptionParserFactory() {
  }

  @Override
  public SolnoNiaExceptionParser get() {
    return provideSolnoNiaExceptionParser();
  }

  public static NetModule_ProvideSolnoNiaExceptionParserFactory create() {
    // Takes no arguments, since there are no providers to store.
    return new NetModule_ProvideSolnoNiaExceptionParserFactory();
  }

  public static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
    // Throws NullPointerException if NetModule.provideSolnoNiaExceptionParser returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideSolnoNiaExceptionParser());
  }
}

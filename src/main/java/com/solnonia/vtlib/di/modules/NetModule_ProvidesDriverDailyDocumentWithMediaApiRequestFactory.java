/*
 * Builds a DriverDailyDocumentWithMediaApiRequest from a DriverDailyDocumentDtoApiRequest, the
 * same type that NetModule_ProvidesDriverDailyDocumentApiRequestFactory produces. get() resolves
 * that single provider and passes the object to NetModule, whose non-null result is returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory implements Factory<DriverDailyDocumentWithMediaApiRequest> {
  // This provider is the only dependency. It is queried on every get(), so whether the inner DTO
  // request is shared depends on the binding behind it.
  private final Provider<DriverDailyDocumentDtoApiRequest> driverDailyDocumentApiRequestProvider;

  public NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(Provider<DriverDailyDocumentDtoApiRequest> driverDailyDocumentApiRequestProvider) {
    this.driverDailyDocumentApiRequestProvider = driverDailyDocumentApiRequestProvider;
  }

  @Override
  public DriverDailyDocumentWithMediaApiRequest get() {
    return providesDriverDailyDocumentWithMediaApiRequest(driverDailyDocumentApiRequestProvider.get());
  }

  public static NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory create(Provider<DriverDailyDocumentDtoApiRequest> driverDailyDocumentApiRequestProvider) {
    return new NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(driverDailyDocumentApiRequestProvider);
  }

  public static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(DriverDailyDocumentDtoApiRequest driverDailyDocumentApiRequest) {
    // As in the other factories, a null returned by NetModule throws here instead of being handed
    // out.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentWithMediaApiRequest(driverDailyDocumentApiRequest));
  }
}

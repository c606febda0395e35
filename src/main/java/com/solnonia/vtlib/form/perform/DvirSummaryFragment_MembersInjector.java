/*
 * A Dagger members injector that sets the eventFactory field of DvirSummaryFragment, asking the
 * provider for a value on each injectMembers call.
 */
package com.solnonia.vtlib.form.perform;

import com.solnonia.vtlib.events.EventFactory;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class DvirSummaryFragment_MembersInjector implements MembersInjector<DvirSummaryFragment> {
  private final Provider<EventFactory> eventFactoryProvider;

  public DvirSummaryFragment_MembersInjector(Provider<EventFactory> eventFactoryProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
  }

  @Override
  public void injectMembers(DvirSummaryFragment instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
  }

  public static void injectEventFactory(DvirSummaryFragment instance, EventFactory eventFactory) {
    // The field is assigned directly, so it cannot be private in DvirSummaryFragment.
    instance.eventFactory = eventFactory;
  }
}

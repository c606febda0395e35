/*
 * Sets the eventFactory field of a HosPreferenceFragment from a Provider when Dagger calls
 * injectMembers, taking one instance from the provider per call. The static injectEventFactory
 * performs only the assignment, so it also accepts an EventFactory obtained another way.
 */
package com.solnonia.vtlib.preferences;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HosPreferenceFragment_MembersInjector implements MembersInjector<HosPreferenceFragment> {
  private final Provider<EventFactory> eventFactoryProvider;

  public HosPreferenceFragment_MembersInjector(Provider<EventFactory> eventFactoryProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
  }

  public static MembersInjector<HosPreferenceFragment> create(
      Provider<EventFactory> eventFactoryProvider) {
    return new HosPreferenceFragment_MembersInjector(eventFactoryProvider);
  }

  @Override
  public void injectMembers(HosPreferenceFragment instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
  }

  public static void injectEventFactory(HosPreferenceFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}

/*
 * Fills four injected fields of an AddOrEditDocumentFragment from Dagger providers held since
 * construction. injectMembers resolves the view-model factory, the event factory, the
 * state-boundaries helper and the equipment helper in that order, each through get(), and hands
 * every value to a matching static setter.
 */
package com.solnonia.drivertraq.driver_documents.addoredit;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddOrEditDocumentFragment_MembersInjector implements MembersInjector<AddOrEditDocumentFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  private final Provider<EventFactory> eventFactoryProvider;
  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;
  private final Provider<EquipmentUtil> equipmentUtilProvider;

  /**
   * Stores providers, not values, so nothing is resolved until injectMembers runs.
   */
  public AddOrEditDocumentFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<EventFactory> eventFactoryProvider, Provider<StateBoundariesUtil> stateBoundariesUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  @Override
  public void injectMembers(AddOrEditDocumentFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectEventFactory(instance, eventFactoryProvider.get());
    injectStateBoundariesUtil(instance, stateBoundariesUtilProvider.get());
    injectEquipmentUtil(instance, equipmentUtilProvider.get());
  }

  public static void injectViewModelFactory(AddOrEditDocumentFragment fragment, ViewModelProvider.Factory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }
  
  public static void injectEventFactory(AddOrEditDocumentFragment fragment, EventFactory eventFactory) {
    fragment.eventFactory = eventFactory;
  }
  
  public static void injectStateBoundariesUtil(AddOrEditDocumentFragment fragment, StateBoundariesUtil stateBoundariesUtil) {
    fragment.stateBoundariesUtil = stateBoundariesUtil;
  }
  
  /**
   * Like the other setters, it assigns the field directly with no null check. Because it is public
   * and static, it can be called on its own to set just this one field.
   */
  public static void injectEquipmentUtil(AddOrEditDocumentFragment fragment, EquipmentUtil equipmentUtil) {
    fragment.equipmentUtil = equipmentUtil;
  }
}

package com.solnonia.drivertraq.driver_documents.addoredit;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

/**
 * Field injectors for the add-or-edit document fragment. Each one only assigns the field, so the
 * fragment must not use any of these fields before injection.
 */
public final class AddOrEditDocumentFragment_MembersInjector implements MembersInjector<AddOrEditDocumentFragment> {
  public static void injectViewModelFactory(AddOrEditDocumentFragment fragment, ViewModelProvider.Factory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }
  
  public static void injectEventFactory(AddOrEditDocumentFragment fragment, EventFactory eventFactory) {
    fragment.eventFactory = eventFactory;
  }
  
  public static void injectStateBoundariesUtil(AddOrEditDocumentFragment fragment, StateBoundariesUtil stateBoundariesUtil) {
    fragment.stateBoundariesUtil = stateBoundariesUtil;
  }
  
  public static void injectEquipmentUtil(AddOrEditDocumentFragment fragment, EquipmentUtil equipmentUtil) {
    fragment.equipmentUtil = equipmentUtil;
  }
}

package com.solnonia.drivertraq.dvir;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.model.IUserSession;

/**
 * Loads DVIR form history for the session user around the given time.
 */
public interface DvirHistoryContract$Presenter {
  void retrieveDvirFormHistory(IUserSession userSession, DateTime dateTime);
}

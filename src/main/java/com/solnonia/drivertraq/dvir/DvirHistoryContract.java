package com.solnonia.drivertraq.dvir;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.model.IUserSession;

import java.util.List;

/**
 * The DVIR history screen: the view shows the rows and the progress, the presenter loads them.
 */
public interface DvirHistoryContract {

  /**
   * Implemented by the fragment and called back by the presenter.
   */
  interface View {
    void startProgressSpinner();

    void stopProgressSpinner();

    void showErrorMessage(String message);

    void setDvirFormHistoryVMList(List<DvirFormHistoryViewModel> dvirFormHistoryVMList);
  }

/**
 * Loads DVIR form history for the session user around the given time.
 */
public interface Presenter {
  /**
   * dateTime is the time the history is taken around; the fragment passes the current time.
   */
  void retrieveDvirFormHistory(IUserSession userSession, DateTime dateTime);
}
}

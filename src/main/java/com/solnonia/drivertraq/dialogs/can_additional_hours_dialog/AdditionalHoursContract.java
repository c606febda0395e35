/*
 * Pairs a view that can only close itself with a presenter that checks, then records, a span given
 * by start and end times, four durations and a flag.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog;

import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.Duration;

/**
 * The Canadian additional-hours dialog: the view closes itself, the presenter checks and records the hours.
 */
public interface AdditionalHoursContract {

  interface View {
    void dismissDialog();
  }

public interface Presenter {
  boolean isValidAdlHours(DateTime startDateTime, DateTime endDateTime, Duration firstDuration, Duration secondDuration, Duration thirdDuration, Duration fourthDuration, boolean flag);
  
  /**
   * Takes the same arguments as isValidAdlHours, plus the driver history to record the event
   * against.
   */
  void publishAdlHoursEvent(IDriverHistory driverHistory, DateTime startDateTime, DateTime endDateTime, Duration firstDuration, Duration secondDuration, Duration thirdDuration, Duration fourthDuration, boolean flag);
}
}

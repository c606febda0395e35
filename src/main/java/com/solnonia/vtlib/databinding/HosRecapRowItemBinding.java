/*
 * Gives typed access to the views of one hos_recap_row_item row. inflate creates the row, adds it
 * to a parent if asked, and passes it to bind, which looks each view up once by id. bind is
 * private, so inflate is the only way to get an instance.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of hos_recap_row_item: one day of the cycle recap.
 */
public final class HosRecapRowItemBinding {
  private final LinearLayout rootView;

  /**
   * Kept as a plain View because bind passes the findViewById result on without a cast, so any
   * view type under currentDayBarView is accepted.
   */
  public final View currentDayBarView;
  public final TextView tvRecapDay;
  public final TextView tvRecapLastDays;
  public final TextView tvRecapHoursWorked;
  public final TextView tvRecapAddlHoursWorked;
  public final TextView tvRecapAvailableTime;
  public final TextView tvRecapGainTime;
  /**
   * Both LinearLayout fields give callers a handle on a whole container, separate from the label
   * and cycle-reset TextViews.
   */
  public final LinearLayout llTotalHoursWorkPreviousDays;
  public final TextView tvTotalHoursWorkPreviousDaysLabel;
  public final LinearLayout llRecapCycleReset;
  public final TextView tvRecapCycleReset;

  private HosRecapRowItemBinding(LinearLayout rootView, View currentDayBarView, TextView tvRecapDay, TextView tvRecapLastDays, TextView tvRecapHoursWorked, TextView tvRecapAddlHoursWorked, TextView tvRecapAvailableTime, TextView tvRecapGainTime, LinearLayout llTotalHoursWorkPreviousDays, TextView tvTotalHoursWorkPreviousDaysLabel, LinearLayout llRecapCycleReset, TextView tvRecapCycleReset) {
    this.rootView = rootView;
    this.currentDayBarView = currentDayBarView;
    this.tvRecapDay = tvRecapDay;
    this.tvRecapLastDays = tvRecapLastDays;
    this.tvRecapHoursWorked = tvRecapHoursWorked;
    this.tvRecapAddlHoursWorked = tvRecapAddlHoursWorked;
    this.tvRecapAvailableTime = tvRecapAvailableTime;
    this.tvRecapGainTime = tvRecapGainTime;
    this.llTotalHoursWorkPreviousDays = llTotalHoursWorkPreviousDays;
    this.tvTotalHoursWorkPreviousDaysLabel = tvTotalHoursWorkPreviousDaysLabel;
    this.llRecapCycleReset = llRecapCycleReset;
    this.tvRecapCycleReset = tvRecapCycleReset;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static HosRecapRowItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The row is inflated against parent so that its LayoutParams match the parent's type, even
    // when it is not attached.
    View root = inflater.inflate(R.layout.hos_recap_row_item, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private static HosRecapRowItemBinding bind(View rootView) {
    // The root cast needs a LinearLayout at the top of the row layout. An id missing from the
    // layout leaves its field null rather than failing here, and a wrong view type fails its cast.
    return new HosRecapRowItemBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.currentDayBarView),
        (TextView) rootView.findViewById(R.id.tvRecapDay),
        (TextView) rootView.findViewById(R.id.tvRecapLastDays),
        (TextView) rootView.findViewById(R.id.tvRecapHoursWorked),
        (TextView) rootView.findViewById(R.id.tvRecapAddlHoursWorked),
        (TextView) rootView.findViewById(R.id.tvRecapAvailableTime),
        (TextView) rootView.findViewById(R.id.tvRecapGainTime),
        (LinearLayout) rootView.findViewById(R.id.llTotalHoursWorkPreviousDays),
        (TextView) rootView.findViewById(R.id.tvTotalHoursWorkPreviousDaysLabel),
        (LinearLayout) rootView.findViewById(R.id.llRecapCycleReset),
        (TextView) rootView.findViewById(R.id.tvRecapCycleReset));
  }
}

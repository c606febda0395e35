/*
 * Binds the cycle recap dialog layout. It keeps the days column, the additional-hours recap text,
 * the container LinearLayout and the OK button in final fields. inflate builds the view and bind
 * fills the fields once.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of dialog_hos_recap: the cycle recap, one row per previous day.
 */
public final class DialogHosRecapBinding {
  private final LinearLayout rootView;

  public final TextView lastDaysColumn;
  public final TextView additionalHoursRecap;
  public final LinearLayout previousDaysRecapContainerLL;
  public final Button recapCycleOkBtn;

  private DialogHosRecapBinding(LinearLayout rootView, TextView lastDaysColumn, TextView additionalHoursRecap, LinearLayout previousDaysRecapContainerLL, Button recapCycleOkBtn) {
    this.rootView = rootView;
    this.lastDaysColumn = lastDaysColumn;
    this.additionalHoursRecap = additionalHoursRecap;
    this.previousDaysRecapContainerLL = previousDaysRecapContainerLL;
    this.recapCycleOkBtn = recapCycleOkBtn;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates against the parent for its layout params without attaching. With attachToParent true,
   * the parent must be non-null or addView throws.
   */
  public static DialogHosRecapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_hos_recap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private static DialogHosRecapBinding bind(View rootView) {
    // The cast requires a LinearLayout root, and ids absent from the layout give null fields.
    return new DialogHosRecapBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.lastDaysColumn),
        (TextView) rootView.findViewById(R.id.additionalHoursRecap),
        (LinearLayout) rootView.findViewById(R.id.previousDaysRecapContainerLL),
        (Button) rootView.findViewById(R.id.recapCycleOkBtn));
  }
}
